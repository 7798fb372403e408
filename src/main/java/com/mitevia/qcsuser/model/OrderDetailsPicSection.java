/*
 * Wraps picture entries for a sectioned list: the header constructor records hashlist, while item
 * rows built from a ValueBean keep hashlist false.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class OrderDetailsPicSection  extends SectionEntity<OrderDetailPicModel.PicTypeBean.ValueBean> {

    public boolean hashlist ;

    public OrderDetailsPicSection(boolean isHeader, String header, boolean hashlist) {
        super(isHeader, header);
        this.hashlist = hashlist;
    }

    public OrderDetailsPicSection(OrderDetailPicModel.PicTypeBean.ValueBean picTypeBean) {
        super(picTypeBean);
    }

}
