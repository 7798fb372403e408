/*
 * Serializable holder for a list of AliYunResultModel, reachable through a public field and
 * accessors; serializing needs serializable elements.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import com.mitevia.qcsuser.model.AliYunResultModel;

import java.io.Serializable;
import java.util.List;

public class PicModel implements Serializable{
    public List<AliYunResultModel> list;

    public List<AliYunResultModel> getList() {
        return list;
    }

    public void setList(List<AliYunResultModel> list) {
        this.list = list;
    }
}
