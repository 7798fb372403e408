/*
 * Wraps acceptance images as sectioned-list entries: header rows carry a title and the hashlist
 * flag, and image rows built from one AcceptanceBeanInOrderDetailPages leave hashlist false.
 */
package com.mitevia.qcsuser.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class OrderDetailsSection extends SectionEntity<OrderDetailsModel.AcceptanceInfo.AcceptanceBeanInOrderDetailPages> {
    public boolean hashlist ;

    public OrderDetailsSection(boolean isHeader, String header, boolean hashlist) {
        super(isHeader, header);
        this.hashlist = hashlist;
    }

    public OrderDetailsSection(OrderDetailsModel.AcceptanceInfo.AcceptanceBeanInOrderDetailPages acceptance_image) {
        super(acceptance_image);
    }
}
