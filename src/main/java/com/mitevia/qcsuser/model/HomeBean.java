/*
 * Gives a read-only view of the home page reply: one DataBean wraps the lists of banner ads, news
 * and rolling notices, plus one record with the two market figures and two side slots. No setter
 * exists, so callers can only read. A list or the record stays null until filled, so screens
 * should check it before iterating. Ads and news share NewsBeansBean, so code that shows one kind
 * of entry can show the other.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * The home page: banner ads, news, the rolling notices and the two market figures.
 */
public class HomeBean {

    /**
     * Null until filled. Every getter below hands back the stored reference itself, not a copy.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Banner ads carry the same fields as the news entries.
         */
        private List<NewsBeansBean> advertBeans;
        private List<NewsBeansBean> newsBeans;
        private List<HomePageRollingsBean> homePageRollings;
        private HomePageRecordBean homePageRecord;

        public List<NewsBeansBean> getAdvertBeans() {
            return advertBeans;
        }

        public List<NewsBeansBean> getNewsBeans() {
            return newsBeans;
        }

        public List<HomePageRollingsBean> getHomePageRollings() {
            return homePageRollings;
        }

        public HomePageRecordBean getHomePageRecord() {
            return homePageRecord;
        }

        /**
         * One ad or news entry. Every value, including createTime and visitTimes, is kept as a
         * string, so any date or count must be parsed by the caller.
         */
        public static class NewsBeansBean {
            private String adId;
            private String adTitle;
            private String adContent;
            private String adPicUrl;
            private String adJumpUrl;
            /**
             * Kept as plain text next to adJumpUrl; its values are not interpreted or checked
             * anywhere in this class.
             */
            private String jumpType;
            private String createTime;
            private String visitTimes;

            public String getAdId() {
                return adId;
            }

            public String getAdTitle() {
                return adTitle;
            }

            public String getAdContent() {
                return adContent;
            }

            public String getAdPicUrl() {
                return adPicUrl;
            }

            public String getAdJumpUrl() {
                return adJumpUrl;
            }

            public String getJumpType() {
                return jumpType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getVisitTimes() {
                return visitTimes;
            }
        }

        /**
         * One line of the rolling notice bar with its business date, both kept as plain strings.
         */
        public static class HomePageRollingsBean {
            private String content;
            private String businessDate;

            public String getContent() {
                return content;
            }

            public String getBusinessDate() {
                return businessDate;
            }
        }

        /**
         * Besides the two market figures and remarks, the fields come in two parallel sets
         * suffixed 1 and 2: a title, ad url, jump type and link in each.
         */
        public static class HomePageRecordBean {
            /**
             * Both market figures are strings, so a value such as "1200" stays text until a caller
             * converts it.
             */
            private String leftMarketNum;
            private String rightMarketNum;
            private String remarks;
            private String title1;
            private String title2;
            private String adUrl1;
            private String adUrl2;
            private String jumpType1;
            private String jumpType2;
            private String urlLink1;
            private String urlLink2;

            public String getLeftMarketNum() {
                return leftMarketNum;
            }

            public String getRightMarketNum() {
                return rightMarketNum;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getTitle1() {
                return title1;
            }

            public String getTitle2() {
                return title2;
            }

            public String getAdUrl1() {
                return adUrl1;
            }

            public String getAdUrl2() {
                return adUrl2;
            }

            public String getJumpType1() {
                return jumpType1;
            }

            public String getJumpType2() {
                return jumpType2;
            }

            public String getUrlLink1() {
                return urlLink1;
            }

            public String getUrlLink2() {
                return urlLink2;
            }
        }
    }
}
