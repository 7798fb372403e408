/*
 * Holds a list of areas, each with an area code and an area name as strings.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

public class CityM {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String areaCode;
        private String areaName;

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
