/*
 * Gson mapping target for the dispute-detail reply. The activity wraps the reply's payload under
 * "data" before parsing, so the root holds exactly one DataBean. DataBean carries the dispute's
 * own fields, an OrderData for the related order, and a list of DisputeRecord progress entries,
 * each with its own pictures. Gson fills fields by name: JSON keys without a matching field are
 * ignored, and fields missing from the JSON stay null.
 */
package com.mitevia.qcsuser.ui.dispute;

import java.util.List;

public class ApplyDisputeModel {
    /**
     * Filled from the wrapper key added by the activity; setView reads every section through this
     * field.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of one dispute. Every value is kept as the string the server sent, including status
     * and type codes, so comparisons in the activity are string comparisons.
     */
    public static class DataBean {

        public String colour;
        /**
         * Copied into the activity's typeChild and forwarded to the evidence screen.
         */
        public String disputeType;
        public String disputeTypeName;
        public String content;
        /**
         * Hint text shown under the dispute picture title, and only when picList is non-empty.
         */
        public String picTip;
        /**
         * setView compares this with "2" to hide the bottom buttons; any other value, including
         * null, leaves them visible.
         */
        public String status;
        /**
         * A null value makes setView hide the whole order block.
         */
        public OrderData resOrderListDto;
        public String processingState;
        public String disputeHandlingProgress;
        /**
         * Shown in the order received: the first entry is drawn highlighted and the last has no
         * connecting line.
         */
        public List<DisputeRecord> disputeRecord;
        /**
         * Pictures uploaded with the dispute, shown in gv_add_pic through PicAdapter.
         */
        public List<DisputePicModel> picList;

        public OrderData getResOrderListDto() {
            return resOrderListDto;
        }

        public void setResOrderListDto(OrderData resOrderListDto) {
            this.resOrderListDto = resOrderListDto;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDisputeTypeName() {
            return disputeTypeName;
        }

        public void setDisputeTypeName(String disputeTypeName) {
            this.disputeTypeName = disputeTypeName;
        }

        public List<DisputeRecord> getDisputeRecord() {
            return disputeRecord;
        }

        public void setDisputeRecord(List<DisputeRecord> disputeRecord) {
            this.disputeRecord = disputeRecord;
        }

        public String getProcessingState() {
            return processingState;
        }

        public void setProcessingState(String processingState) {
            this.processingState = processingState;
        }

        public String getDisputeHandlingProgress() {
            return disputeHandlingProgress;
        }

        public void setDisputeHandlingProgress(String disputeHandlingProgress) {
            this.disputeHandlingProgress = disputeHandlingProgress;
        }

        public String getColour() {
            return colour;
        }

        public void setColour(String colour) {
            this.colour = colour;
        }

        public String getDisputeType() {
            return disputeType;
        }

        public void setDisputeType(String disputeType) {
            this.disputeType = disputeType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPicTip() {
            return picTip;
        }

        public void setPicTip(String picTip) {
            this.picTip = picTip;
        }

        public List<DisputePicModel> getPicList() {
            return picList;
        }

        public void setPicList(List<DisputePicModel> picList) {
            this.picList = picList;
        }

        /**
         * Summary of the order the dispute belongs to. Text fields are shown only when non-empty,
         * and orderId is kept by the activity for the evidence screen.
         */
        public static class OrderData{
            public String storeName;//商家名称
            /**
             * Shown as the order-type title; an empty value clears that title.
             */
            public String type;
            public String workStartTime;//施工日期
            public String workAddress;//施工地址
            public String orderId;//订单号
            /**
             * Private unlike its siblings; Gson sets private fields by reflection, so parsing
             * fills it the same way.
             */
            private List<DisputePicModel> picList;

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getWorkAddress() {
                return workAddress;
            }

            public void setWorkAddress(String workAddress) {
                this.workAddress = workAddress;
            }

            public List<DisputePicModel> getPicList() {
                return picList;
            }

            public void setPicList(List<DisputePicModel> picList) {
                this.picList = picList;
            }

            public String getWorkStartTime() {
                return workStartTime;
            }

            public void setWorkStartTime(String workStartTime) {
                this.workStartTime = workStartTime;
            }
        }

        /**
         * One entry in the progress timeline. setProgressData inflates one row per entry and fills
         * title, time, text and pictures from these fields.
         */
        public static class DisputeRecord{
            public String name;
            /**
             * Displayed verbatim as the row's date text; the activity does not parse it.
             */
            public String times;
            public String content;
            /**
             * Pictures attached to this step, shown with ProgressPicAdapter when the list is
             * non-empty.
             */
            private List<DisputePicModel> picList;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTimes() {
                return times;
            }

            public void setTimes(String times) {
                this.times = times;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<DisputePicModel> getPicList() {
                return picList;
            }

            public void setPicList(List<DisputePicModel> picList) {
                this.picList = picList;
            }
        }
    }
}
