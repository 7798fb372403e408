/*
 * Describes one step of an order's progress timeline and parses a JSON array of such steps.
 */
package com.mitevia.qcsuser.model;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class OrderProgress extends BaseModel {
    public  int firstlast;  //第一条为1,最后一条为2
    public  String createTime;//创建时间
    public  String customerStatusName;//客户状态
    public boolean isEmpty; //是否为空

    /**
     * Returns null, not an empty list, when the text is malformed JSON, because the exception is
     * swallowed; the TypeToken keeps the element type as OrderProgress.
     */
    public ArrayList<OrderProgress> fromJsonItemArray(String jsonStr) {
        ArrayList<OrderProgress>  itemList = null ;
        try {
            //初始化一个Gson对象
            itemList = ThtGosn.genGson().fromJson(jsonStr,
                    new TypeToken<ArrayList<OrderProgress>>(){}.getType());
        } catch (JsonSyntaxException e) {

        }
        return itemList ;
    }
}
