/*
 * Holds a rejected order reloaded to be sent again. DataBean keeps the store, address, timing,
 * response time and budget, plus the city, the mailing flag, the detail block and the contacts.
 * Unlike OrderEditNewModel, the start time is a java.util.Date rather than a string, so whatever
 * fills it must produce a Date. Its PrincipalInfoBean inherits the four name and phone fields of
 * OrderEditNewModel's contact and adds an email.
 */
package com.mitevia.qcsuser.model;

import java.util.Date;
import java.util.List;

/**
 * An order that did not pass review, loaded to edit and send again.
 */
public class OrderNoPassEditBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String storeName;
        private String workAddress;
        /**
         * A Date rather than a String, and null until set; callers format it themselves for
         * display.
         */
        private Date workStartTime;
        /**
         * A text flag whose values are not checked anywhere in this class.
         */
        private String dayOrNight;
        /**
         * Stored next to respTimeCode as a separate string; nothing here keeps the two consistent
         * with each other.
         */
        private String respTime;
        private String respTimeCode;
        private String projectBudget;
        private CityM.DataBean cityInfo;
        private HjSendBackBean hjSendBack;
        private DetailInfoBean detailInfo;
        private PrincipalInfoBean principalInfo;

        public String getStoreName() {
            return storeName;
        }

        public String getWorkAddress() {
            return workAddress;
        }

        public Date getWorkStartTime() {
            return workStartTime;
        }

        public String getDayOrNight() {
            return dayOrNight;
        }

        public String getRespTime() {
            return respTime;
        }

        public String getRespTimeCode() {
            return respTimeCode;
        }

        public String getProjectBudget() {
            return projectBudget;
        }

        public CityM.DataBean getCityInfo() {
            return cityInfo;
        }

        public HjSendBackBean getHjSendBack() {
            return hjSendBack;
        }

        public DetailInfoBean getDetailInfo() {
            return detailInfo;
        }

        public PrincipalInfoBean getPrincipalInfo() {
            return principalInfo;
        }

        public static class HjSendBackBean {
            /**
             * A string flag, not a boolean, so callers have to compare its text.
             */
            private String isMail;

            public String getIsMail() {
                return isMail;
            }
        }

        public static class DetailInfoBean {
            private String description;
            private String dealWithCount;
            private String remarks;
            private SendPartsBean sendParts;
            /**
             * Typed as List<Object>, so entries have no fixed type and each must be inspected or
             * cast by the caller before use.
             */
            private List<Object> xczpPicList;

            public String getDescription() {
                return description;
            }

            public String getDealWithCount() {
                return dealWithCount;
            }

            public String getRemarks() {
                return remarks;
            }

            public SendPartsBean getSendParts() {
                return sendParts;
            }

            public List<Object> getXczpPicList() {
                return xczpPicList;
            }

            public static class SendPartsBean {
                /**
                 * Another string flag; SendPartsBean holds nothing else.
                 */
                private String isSend;

                public String getIsSend() {
                    return isSend;
                }
            }
        }

        /**
         * A subclass of the edit model's contact, so it can be passed wherever that type is
         * expected.
         */
        public static class PrincipalInfoBean extends OrderEditNewModel.DataBean.PrincipalInfoBean {
            private String principalEmail;

            public String getPrincipalEmail() {
                return principalEmail;
            }
        }
    }
}
