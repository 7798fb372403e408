/*
 * Holds the workers shown on a map for an order, each with a name and a latitude and longitude
 * kept as strings, plus an isSelect flag for the screen's own choice state.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * Workers near an order, with their positions.
 */
public class WokerMapModel {

    private List<WokerBean> data;

    public List<WokerBean> getData() {
        return data;
    }

    public static class WokerBean {
        private String workerName;
        /**
         * Coordinates are kept as text, so any numeric use needs parsing first.
         */
        private String latitude;
        private String longitude;
        /**
         * Public and also written through setSelect; there is no getter, so reads go straight to
         * the field.
         */
        public boolean isSelect;

        public String getWorkerName() {
            return workerName;
        }

        public void setWorkerName(String workerName) {
            this.workerName = workerName;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
