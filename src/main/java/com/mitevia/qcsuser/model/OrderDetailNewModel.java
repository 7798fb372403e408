/*
 * Holds an order-detail payload: the outer object wraps one DataBean. DataBean carries the order's
 * text fields plus nested groups for contacts, a quote with line items, acceptance pictures,
 * insurance entries, attribute groups with key/value rows, a worker card and two acceptance
 * buttons. Nearly every field is public and also has a plain getter and setter that read or write
 * it directly. Either path sees the same value, and lists pass by reference, not as copies. In
 * DataBean only isUseZcyStoreFlag is private, and orderStatusCode is its lone int.
 */
package com.mitevia.qcsuser.model;

import java.util.List;

/**
 * Wrapper whose only state is data; getData returns exactly the DataBean that setData stored, or
 * null before any set.
 */
public class OrderDetailNewModel {

    /**
     * Public as well as wrapped by accessors, so direct writes and setData overwrite the same
     * slot.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One order's detail; the static nested classes below can be built on their own, without a
     * DataBean instance.
     */
    public static class DataBean {
        /**
         * 物业 公司
         */
        public String deputyCompany;


        /**
         * Kept as text, like every identifier in this class.
         */
        public String orderId;
        public String constructTime;
        public String storeName;
        public String brandName;
        /**
         * Each entry is an InsuranceInfoBean with title, content and jumpUrl; a null list and an
         * empty list are both possible states.
         */
        public List<InsuranceInfoBean> insuranceInfo;
        /**
         * 存优惠券
         */
        public String orderCouponInfo;


        public String workStartTime;
        public String workMaxHeight;
        /**
         * A plain list of strings, unlike the other lists here, which hold objects.
         */
        public List<String> acceptRequire;
        public PrincipalInfo principalInfo;
        /**
         * A single quote object; its line items sit in its own nested list, not in DataBean.
         */
        public CyQuote cyQuote;
        public List<AcceptPicInfo> acceptPicInfo;


        public String workAddress;
        public String provinceCityArea;

        /**
         * Two levels deep: DataBean holds attribute groups, and each group holds its own list of
         * key/value rows.
         */
        public List<OrderAttrListBean> orderAttrList;
        public String orderType;
        public String orderTypeName;
        public String orderStatusName;
        /**
         * The only int here, so a DataBean that was never filled reports 0 rather than null.
         */
        public int orderStatusCode;
        public String remarks;
        /**
         * Stored as a String, so getSecond returns the raw text and any arithmetic needs a parse
         * first.
         */
        public String second;
        public String banCertInfo;
        public WorkerCard workerCard;
        public String smByQuote;
        public String tip;
        public String disputeStatus;
        /**
         * The two button entries have no getters or setters in DataBean and are reached only as
         * public fields.
         */
        public OrderDetailsModel.AcceptanceButtonVO acceptanceButtonVO1;
        public OrderDetailsModel.AcceptanceButtonVO acceptanceButtonVO2;
        public String createVersion;
        public String exceptionOrderId;
        public String exceptionOrderFlag;
        /**
         * Unlike its neighbours this field is private, so code outside must go through the two
         * accessors below.
         */
        private String isUseZcyStoreFlag;

        public String getIsUseZcyStoreFlag() {
            return isUseZcyStoreFlag;
        }

        public void setIsUseZcyStoreFlag(String useZcyStoreFlag) {
            // The parameter name differs from the field, so the assignment needs no this prefix.
            isUseZcyStoreFlag = useZcyStoreFlag;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getDisputeStatus() {
            return disputeStatus;
        }

        public void setDisputeStatus(String disputeStatus) {
            this.disputeStatus = disputeStatus;
        }

        /**
         * 创建 版本
         */

        public String getCreateVersion() {
            // Returns the public field as is, so a direct write to createVersion shows up here
            // too.
            return createVersion;
        }

        public void setCreateVersion(String createVersion) {
            this.createVersion = createVersion;
        }

        public String getExceptionOrderFlag() {
            return exceptionOrderFlag;
        }

        public void setExceptionOrderFlag(String exceptionOrderFlag) {
            this.exceptionOrderFlag = exceptionOrderFlag;
        }

        public String getExceptionOrderId() {
            return exceptionOrderId;
        }

        public void setExceptionOrderId(String exceptionOrderId) {
            this.exceptionOrderId = exceptionOrderId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getOrderCouponInfo() {
            return orderCouponInfo;
        }

        public void setOrderCouponInfo(String orderCouponInfo) {
            this.orderCouponInfo = orderCouponInfo;
        }

        public String getSmByQuote() {
            return smByQuote;
        }

        public void setSmByQuote(String smByQuote) {
            this.smByQuote = smByQuote;
        }

        public WorkerCard getWorkerCard() {
            return workerCard;
        }

        public void setWorkerCard(WorkerCard workerCard) {
            this.workerCard = workerCard;
        }

        public int getOrderStatusCode() {
            return orderStatusCode;
        }

        public void setOrderStatusCode(int orderStatusCode) {
            this.orderStatusCode = orderStatusCode;
        }

        public String getSecond() {
            return second;
        }


        public void setSecond(String second) {
            this.second = second;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        /**
         * Hands out the stored list itself; adding or removing entries through it changes this
         * bean.
         */
        public List<InsuranceInfoBean> getInsuranceInfo() {
            return insuranceInfo;
        }

        public void setInsuranceInfo(List<InsuranceInfoBean> insuranceInfo) {
            // Keeps the caller's list rather than a copy, so later edits to that list are visible
            // here.
            this.insuranceInfo = insuranceInfo;
        }

        public String getConstructTime() {
            return constructTime;
        }

        public void setConstructTime(String constructTime) {
            this.constructTime = constructTime;
        }


        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getProvinceCityArea() {
            return provinceCityArea;
        }

        public void setProvinceCityArea(String provinceCityArea) {
            this.provinceCityArea = provinceCityArea;
        }

        public String getOrderTypeName() {
            return orderTypeName;
        }

        public void setOrderTypeName(String orderTypeName) {
            this.orderTypeName = orderTypeName;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public void setOrderStatusName(String orderStatusName) {
            this.orderStatusName = orderStatusName;
        }


        public String getWorkAddress() {
            return workAddress;
        }

        public void setWorkAddress(String workAddress) {
            this.workAddress = workAddress;
        }

        public String getOrderType() {
            return orderType;
        }


        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getBanCertInfo() {
            return banCertInfo;
        }

        public void setBanCertInfo(String banCertInfo) {
            this.banCertInfo = banCertInfo;
        }


        /**
         * Same reference rule: the returned groups and their inner row lists are the live objects.
         */
        public List<OrderAttrListBean> getOrderAttrList() {
            return orderAttrList;
        }

        public void setOrderAttrList(List<OrderAttrListBean> orderAttrList) {
            this.orderAttrList = orderAttrList;
        }

        public String getWorkStartTime() {
            return workStartTime;
        }

        public void setWorkStartTime(String workStartTime) {
            this.workStartTime = workStartTime;
        }

        public String getDeputyCompany() {
            return deputyCompany;
        }

        public void setDeputyCompany(String deputyCompany) {
            this.deputyCompany = deputyCompany;
        }


        public String getWorkMaxHeight() {
            return workMaxHeight;
        }

        public void setWorkMaxHeight(String workMaxHeight) {
            this.workMaxHeight = workMaxHeight;
        }

        public List<String> getAcceptRequire() {
            // Returns the live list; changes by the caller change this bean.
            return acceptRequire;
        }

        public void setAcceptRequire(List<String> acceptRequire) {
            this.acceptRequire = acceptRequire;
        }

        public PrincipalInfo getPrincipalInfo() {
            return principalInfo;
        }

        public void setPrincipalInfo(PrincipalInfo principalInfo) {
            this.principalInfo = principalInfo;
        }

        public CyQuote getCyQuote() {
            return cyQuote;
        }

        public void setCyQuote(CyQuote cyQuote) {
            this.cyQuote = cyQuote;
        }


        public List<AcceptPicInfo> getAcceptPicInfo() {
            // The stored picture list itself, not a copy.
            return acceptPicInfo;
        }

        public void setAcceptPicInfo(List<AcceptPicInfo> acceptPicInfo) {
            this.acceptPicInfo = acceptPicInfo;
        }

        /**
         * Two name/phone pairs, one prefixed local; the accessors only read and write, with no
         * checks or formatting.
         */
        public static class PrincipalInfo {

            public String localPrincipalName;
            public String localPrincipalTel;
            public String principalName;
            public String principalTel;

            public String getLocalPrincipalName() {
                return localPrincipalName;
            }

            public void setLocalPrincipalName(String localPrincipalName) {
                this.localPrincipalName = localPrincipalName;
            }

            public String getLocalPrincipalTel() {
                return localPrincipalTel;
            }

            public void setLocalPrincipalTel(String localPrincipalTel) {
                this.localPrincipalTel = localPrincipalTel;
            }

            public String getPrincipalName() {
                return principalName;
            }

            public void setPrincipalName(String principalName) {
                this.principalName = principalName;
            }

            public String getPrincipalTel() {
                return principalTel;
            }

            public void setPrincipalTel(String principalTel) {
                this.principalTel = principalTel;
            }
        }

        /**
         * Totals stay as strings and nothing here sums quoteItems, so totalPrice is taken as given
         * and need not match the rows.
         */
        public static class CyQuote {
            /**
             * affirmFlag (0：确认\1：待确认)
             */

            public String totalPrice;
            public String quoteId;
            /**
             * Held as text, so the flag values arrive as the strings "0" or "1", not numbers.
             */
            public String affirmFlag;
            /**
             * Each entry is one QuoteItems key/value pair.
             */
            public List<QuoteItems> quoteItems;


            public String getAffirmFlag() {
                return affirmFlag;
            }

            public void setAffirmFlag(String affirmFlag) {
                this.affirmFlag = affirmFlag;
            }

            public String getQuoteId() {
                return quoteId;
            }

            public void setQuoteId(String quoteId) {
                this.quoteId = quoteId;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(String totalPrice) {
                this.totalPrice = totalPrice;
            }

            public List<QuoteItems> getQuoteItems() {
                return quoteItems;
            }

            public void setQuoteItems(List<QuoteItems> quoteItems) {
                this.quoteItems = quoteItems;
            }

            /**
             * One label/value pair; rows keep the order they were put in the list.
             */
            public static class QuoteItems {

                public String key;
                public String value;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }

        /**
         * Every attribute, isVideo included, is a String, so telling video from picture means
         * comparing text rather than reading a boolean.
         */
        public static class AcceptPicInfo {
            /**
             * isVideo	是否视频 （true\false）
             * fileId	文件ID
             * picName	图片名称
             * fileType	文件类型
             * bigUrl	原图URL
             * smallPic	缩略图URL
             */

            public String isVideo;
            public String fileId;
            public String picName;
            public String fileType;
            public String bigUrl;
            public String smallPic;

            public String getIsVideo() {
                return isVideo;
            }

            public void setIsVideo(String isVideo) {
                this.isVideo = isVideo;
            }

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public String getPicName() {
                return picName;
            }

            public void setPicName(String picName) {
                this.picName = picName;
            }

            public String getFileType() {
                return fileType;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }

            public String getBigUrl() {
                return bigUrl;
            }

            public void setBigUrl(String bigUrl) {
                this.bigUrl = bigUrl;
            }

            public String getSmallPic() {
                return smallPic;
            }

            public void setSmallPic(String smallPic) {
                this.smallPic = smallPic;
            }
        }

        /**
         * Three independent strings; nothing links jumpUrl to title or checks its form.
         */
        public static class InsuranceInfoBean {

            public String title;
            public String content;
            public String jumpUrl;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }
        }


        /**
         * One attribute group: a picture address, a picture flag text and the group's key/value
         * rows.
         */
        public static class OrderAttrListBean {

            public String groupId;
            public String showPicUrl;
            public String picFlagInfo;
            /**
             * Inner rows of this group; may be null or empty independently of showPicUrl.
             */
            public List<OrderAttrVosBean> orderAttrVos;

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public String getShowPicUrl() {
                return showPicUrl;
            }

            public void setShowPicUrl(String showPicUrl) {
                this.showPicUrl = showPicUrl;
            }

            public String getPicFlagInfo() {
                return picFlagInfo;
            }

            public void setPicFlagInfo(String picFlagInfo) {
                this.picFlagInfo = picFlagInfo;
            }

            public List<OrderAttrVosBean> getOrderAttrVos() {
                return orderAttrVos;
            }

            public void setOrderAttrVos(List<OrderAttrVosBean> orderAttrVos) {
                this.orderAttrVos = orderAttrVos;
            }

            /**
             * One attribute row: a key/value pair plus the two "0"/"1" text flags described above,
             * all strings.
             */
            public static class OrderAttrVosBean {
                /**
                 * 加厚 (0不加厚/1加厚)
                 * 灰 (0/1)
                 */

                public String key;
                public String value;

                public String thickening;
                public String ash;

                public String getThickening() {
                    return thickening;
                }

                public void setThickening(String thickening) {
                    this.thickening = thickening;
                }

                public String getAsh() {
                    return ash;
                }

                public void setAsh(String ash) {
                    this.ash = ash;
                }

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }

        /**
         * Public fields only, with no accessors unlike the other nested classes, so callers read
         * and write them directly.
         */
        public static class WorkerCard {

            public String photoUrl;
            public String workerName;
            public String workerTel;
            public String vIcon;
            public String flag;
            public String type;
            public String workerId;
            public String isCashDeposit;

        }

        /**
         * Declared without static, so an instance needs an enclosing DataBean; its fields are
         * private and have no accessors in this class.
         */
        public class AcceptanceButtonVO extends BaseModel {

            /**
             * 是否亮色 : 0：否;1：是
             */
            private String isLick;

            private String buttonName;
            private String identification;
            /**
             * 按钮是否没有背景色，仅保留描述性文字 1是，0否
             */
            private String isShadow = "1";
        }

    }
}
