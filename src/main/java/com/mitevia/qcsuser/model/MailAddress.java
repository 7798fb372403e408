/*
 * Holds one mailing address with its recipient details and a default flag, and parses a JSON array
 * of such records through ThtGosn's Gson.
 */
package com.mitevia.qcsuser.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MailAddress extends BaseModel {

    public String mailAddressId;

    public String mailAddress;

    public String recipients;

    public String postalCode;

    public String recipientsTel;

    //缺省地址标识 0：否/1：是
    public String isDefault;


    public boolean isDefaultAddress() {
        // A null or empty flag counts as not default; "1" is matched case-insensitively.
        return !TextUtils.isEmpty(isDefault) && isDefault.equalsIgnoreCase("1");
    }

    /**
     * Returns null on malformed JSON, because the syntax exception is swallowed; the receiver's
     * own fields play no part in the result.
     */
    public ArrayList<MailAddress> fromJsonArrayChild(String json){
        ArrayList<MailAddress> items = null;
        try {
            items = ThtGosn.genGson().fromJson(json, new TypeToken<ArrayList<MailAddress>>() {
            }.getType());
        } catch (JsonSyntaxException ex) {
        }
         return items;
    }
}
