/*
 * Holds hole-cutting details, the is_trepanning flag plus material and size, and serializes them
 * to JSON with the Gson from ThtGosn.
 */
package com.mitevia.qcsuser.ui.release;

import com.mitevia.qcsuser.model.ThtGosn;

import java.io.Serializable;

/**
 * 功能描述:发送开孔信息
 */
public class TrepanningJson implements Serializable {
    public int is_trepanning;
    public String trepanning_texture;
    public String trepanning_size;


    public  String toJson(){
        return ThtGosn.genGson().toJson(this);
    }
}
