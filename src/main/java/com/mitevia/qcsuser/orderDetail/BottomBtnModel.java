/*
 * Holds the order detail's bottom-button response: one left and one right ButtonModel plus a list
 * of extra jfSupplierBtns. Nothing here sets them, so any of the three that was never filled reads
 * as null.
 */
package com.mitevia.qcsuser.orderDetail;

import java.util.List;

/**
 * The buttons at the bottom of the order detail.
 */
public class BottomBtnModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ButtonModel leftButton;
        private ButtonModel rightButton;
        private List<ButtonModel> jfSupplierBtns;

        public ButtonModel getLeftButton() {
            return leftButton;
        }

        public ButtonModel getRightButton() {
            return rightButton;
        }

        public List<ButtonModel> getJfSupplierBtns() {
            return jfSupplierBtns;
        }
    }
}
