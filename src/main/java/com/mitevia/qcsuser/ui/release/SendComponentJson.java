/*
 * Holds component delivery details (address, contact and the free-shipping flag isMail) and
 * serializes them to JSON with the Gson from ThtGosn.
 */
package com.mitevia.qcsuser.ui.release;

import com.mitevia.qcsuser.model.ThtGosn;

import java.io.Serializable;

/**
 * 功能描述:发送配件信息
 */
public class SendComponentJson implements Serializable {
    public String address;
    public int isMail;//是否包邮
    public String linkman_tel;
    public String linkman;

    public String toJson(){
        return ThtGosn.genGson().toJson(this);
    }

}
