/*
 * Defines the order categories a user can publish, each pairing a numeric string code with a
 * Chinese display label and an image resource. getReleases builds the full ordered list for a
 * picker, and getReleaseByTag rebuilds a single entry from a stored code. Both hold the same ten
 * code, label and image triples, so a new category has to be added in both places for them to
 * agree.
 */
package com.mitevia.qcsuser.ui.release;

import android.text.TextUtils;

import com.mitevia.qcsuser.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能描述: 发布订单类别
 */
public class ReleaseType implements Serializable {
    /**
     * Category code as a string, such as "101"; getReleaseByTag matches on this value.
     */
    public String key;
    /**
     * Display label shown to the user for the category.
     */
    public String value;
    /**
     * Drawable resource id from R.mipmap, used as the category icon.
     */
    public int imgID;


    public ReleaseType(String key, String value, int imgID) {
        this.key = key;
        this.value = value;
        this.imgID = imgID;
    }

    /**
     * Builds a fresh list on each call, in display order rather than numeric order: codes 1, 2, 3,
     * 101, 102, 103, 303, 301, 302 and then 999 last.
     */
    public static ArrayList<ReleaseType> getReleases() {
        ArrayList<ReleaseType> releaseTypes = new ArrayList<ReleaseType>();
        ReleaseType release_hjaz = new ReleaseType("1", "货架安装", R.mipmap.ro_type_hjaz);
        ReleaseType release_bswx = new ReleaseType("2", "标识维修", R.mipmap.ro_type_bswx);
        ReleaseType release_bsaz = new ReleaseType("3", "标识安装", R.mipmap.ro_type_bsaz);
        ReleaseType release_zmaz = new ReleaseType("101", "照明安装", R.mipmap.ro_type_zmaz);
        ReleaseType release_zmwx = new ReleaseType("102", "照明维修", R.mipmap.ro_type_zmwx);
        ReleaseType release_tg = new ReleaseType("103", "调光", R.mipmap.ro_type_tg);
        ReleaseType release_dpwb = new ReleaseType("303", "店铺维保", R.mipmap.ro_type_dpwb);
        ReleaseType release_djaz = new ReleaseType("301", "道具安装", R.mipmap.ro_type_djaz);
        ReleaseType release_djwx = new ReleaseType("302", "道具维修", R.mipmap.ro_type_djwx);
        ReleaseType release_qt = new ReleaseType("999", "其他订单", R.mipmap.ro_type_qt);

        releaseTypes.add(release_hjaz);
        releaseTypes.add(release_bswx);
        releaseTypes.add(release_bsaz);
        releaseTypes.add(release_zmaz);
        releaseTypes.add(release_zmwx);
        releaseTypes.add(release_tg);
        releaseTypes.add(release_dpwb);
        releaseTypes.add(release_djaz);
        releaseTypes.add(release_djwx);

        releaseTypes.add(release_qt);
        return releaseTypes;
    }

    /**
     * Maps a code back to a new ReleaseType by comparing it against each known code. It returns
     * null for null, empty or unknown input, so callers must check the result. For example, "303"
     * yields the 店铺维保 entry, while "304" falls through every branch and yields null.
     */
    public static  ReleaseType getReleaseByTag(String type){
        ReleaseType type1=null;
        if(!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("1")) {
                type1= new ReleaseType("1", "货架安装", R.mipmap.ro_type_hjaz);
            } else if (type.equalsIgnoreCase("2")) {
                type1=new ReleaseType("2", "标识维修", R.mipmap.ro_type_bswx);
            } else if (type.equalsIgnoreCase("3")) {
                type1=new ReleaseType("3", "标识安装", R.mipmap.ro_type_bsaz);
            } else if (type.equalsIgnoreCase("101")) {
                type1=new ReleaseType("101", "照明安装", R.mipmap.ro_type_zmaz);
            } else if (type.equalsIgnoreCase("102")) {
                type1=new ReleaseType("102", "照明维修", R.mipmap.ro_type_zmwx);
            } else if (type.equalsIgnoreCase("103")) {
                type1=new ReleaseType("103", "调光", R.mipmap.ro_type_tg);
            } else if (type.equalsIgnoreCase("303")) {
                type1=new ReleaseType("303", "店铺维保", R.mipmap.ro_type_dpwb);
            } else if (type.equalsIgnoreCase("301")) {
                type1= new ReleaseType("301", "道具安装", R.mipmap.ro_type_djaz);
            } else if (type.equalsIgnoreCase("302")) {
                type1=new ReleaseType("302", "道具维修", R.mipmap.ro_type_djwx);
            } else if (type.equalsIgnoreCase("999")) {
                type1=new ReleaseType("999", "其他订单", R.mipmap.ro_type_qt);
            }
        }
         return type1;
    }


}
