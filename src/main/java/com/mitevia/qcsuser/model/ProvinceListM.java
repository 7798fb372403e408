/*
 * A list of areas, each with a code and a name plus a select flag. Only the flag can change, so a
 * picker can mark the chosen area on the entry itself.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class ProvinceListM {

    private List<AreaBean> data;

    public List<AreaBean> getData() {
        return data;
    }

    public static class AreaBean {
        private String areaCode;
        private String areaName;
        private boolean select;

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
