/*
 * Holds the account's role, a URL, a service phone number, the user's name and phone, and the shop
 * list, all read-only after parsing.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import java.util.List;

/**
 * The user's shops and what the user may do with them; canAddShop "1" allows adding one.
 */
public class ShopListModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String role;
        private String url;
        private String kfTel;
        /**
         * Kept as a string, so it must be compared with "1" rather than treated as a boolean.
         */
        private String canAddShop;
        private String userName;
        private String userTel;
        /**
         * Null when the response has no shop list, so callers must check before iterating.
         */
        private List<ShopVoBean> newShopVos;

        public String getRole() {
            return role;
        }

        public String getUrl() {
            return url;
        }

        public String getKfTel() {
            return kfTel;
        }

        public String getCanAddShop() {
            return canAddShop;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserTel() {
            return userTel;
        }

        public List<ShopVoBean> getNewShopVos() {
            return newShopVos;
        }
    }
}
