/*
 * Holds the certificate choice, the is_transCert flag plus transCertType, and serializes it to
 * JSON with ThtGosn's Gson.
 */
package com.mitevia.qcsuser.ui.release;

import com.mitevia.qcsuser.model.ThtGosn;

import java.io.Serializable;

/**
 * 功能描述:发送运输证明和施工证明
 */
public class TransCertJson implements Serializable {
    public int is_transCert;
    public String transCertType;

    public  String toJson(){
        return ThtGosn.genGson().toJson(this);
    }
}
