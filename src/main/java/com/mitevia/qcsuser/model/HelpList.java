/*
 * Represents a help entry with id and title, and builds such entries from a JSON array. The data
 * field can hold child entries of the same type.
 */
package com.mitevia.qcsuser.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpList extends BaseModel {

    public String title;
    public ArrayList<HelpList> data;
    public String id;


    public static ArrayList<HelpList> parseHelp(JSONArray jsonArray) {
        ArrayList<HelpList> beans = null;
        // Null input returns null, and array elements that are not objects are skipped. Only id
        // and title are read, so data stays unset on parsed entries.
        if (jsonArray == null) {
            return beans;
        }
        beans = new ArrayList<>();
        if (isUseful(jsonArray)) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.optJSONObject(i);
                if (jObject == null) {
                    continue;
                }

                HelpList itemBean = new HelpList();
                itemBean.id = jObject.optString("id");
                itemBean.title = jObject.optString("title");
                beans.add(itemBean);
            }
        }
        return beans;
    }


}
