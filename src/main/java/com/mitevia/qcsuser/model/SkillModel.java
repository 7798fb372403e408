package com.mitevia.qcsuser.model;

import com.mitevia.qcsuser.ui.release.ReleaseType;

import java.util.Arrays;
import java.util.List;

/**
 * A business type of the customer (the order types of ReleaseType, point being its place in
 * that list), and the express companies parts are sent with.
 */
public class SkillModel {

    public String name;
    /**
     * Drawable resource id of the icon.
     */
    public int image;
    public int point;

    /**
     * Express company codes (as the tracking service names the shipper) and, at the same index,
     * their names.
     */
    private static final List<String> expressCodes = Arrays.asList(
            "SF", "EMS", "YZPY", "YTO", "ZTO", "STO", "YD", "HTKY", "JD", "DBL");
    public static final List<String> express = Arrays.asList(
            "顺丰速运", "EMS", "邮政快递包裹", "圆通速递", "中通快递", "申通快递", "韵达速递", "百世快递", "京东快递", "德邦快递");

    /**
     * The business type at place i of ReleaseType.getReleases().
     */
    public static SkillModel getSkillModel(int i) {
        ReleaseType type = ReleaseType.getReleases().get(i);
        SkillModel skillModel = new SkillModel();
        skillModel.name = type.value;
        skillModel.image = type.imgID;
        skillModel.point = i;
        return skillModel;
    }

    /**
     * The name of a business type code, or "" for an unknown code.
     */
    public static String getSkillModel(String code) {
        ReleaseType type = ReleaseType.getReleaseByTag(code);
        return type == null ? "" : type.value;
    }

    /**
     * Maps a company code to its name and a company name to its code; "" for anything else.
     */
    public static String getExpressName(String codeOrName) {
        int i = expressCodes.indexOf(codeOrName);
        if (i >= 0) {
            return express.get(i);
        }
        i = express.indexOf(codeOrName);
        return i >= 0 ? expressCodes.get(i) : "";
    }

    /**
     * There is no logo art for the companies: 0, so the screen keeps its default image.
     */
    public static int getExpressImage(String code) {
        return 0;
    }
}
