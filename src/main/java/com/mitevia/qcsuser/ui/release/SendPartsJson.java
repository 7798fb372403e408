/*
 * Holds a parts-shipment record with an isSend flag, express code, order number and part details,
 * and serializes it to JSON with ThtGosn's Gson.
 */
package com.mitevia.qcsuser.ui.release;

import com.mitevia.qcsuser.model.ThtGosn;

import java.io.Serializable;

/**
 * 功能描述:发送配件订单
 */
public class SendPartsJson  implements Serializable {
    public int isSend;
    public String expressCode;
    public String orderNum;
    public String partsName;
    public String partsCount;

    public String toJson(){
        return ThtGosn.genGson().toJson(this);
    }
}
