/*
 * Models the order-detail response as one tree of Gson-mapped objects. The top-level fields hold
 * the core order (BaseOrder), attributes, quote, insurance rows, express data, acceptance images,
 * assigned workers, supplier orders and button descriptors, each typed by a nested class declared
 * here. No method computes anything; apart from accessors, the only logic is in the toString
 * overrides. Most flags, statuses and prices are kept as strings, with their code meanings noted
 * beside the fields. AcceptanceBeanInOrderDetailPages is also the item type of
 * OrderDetailsSection, and BaseOrder.OrderImg is the element type of orderGraph.
 */
package com.mitevia.qcsuser.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsModel extends BaseModel {



    /**
     * Filled from the JSON key "evaluation", not from the field name.
     */
    public @SerializedName("evaluation") EvaluationToWorker evaluationToWorker;
    public ConstructTime constructTime;
    public String createVersion;
    public String exceptionOrderId;
    public String brandName;
    public BaseOrder baseOrder;
    public Attribute attribute;
    /**
     * Starts as an empty list, so a response without this key leaves an empty list rather than
     * null; elements reuse BaseOrder.OrderImg.
     */
    public ArrayList<BaseOrder.OrderImg> orderGraph = new ArrayList<>();
    public  CyQuote cyQuote;
    /**保险*/
    public List<InsuranceInfoDots> insuranceInfoDtos = new ArrayList<>();
    public ExpressInfo expressInfo;
    public AcceptanceInfo acceptanceInfo;
    public ArrayList<WorkerInfoInOrderDetailPage> workerInfoInOrderDetailPage;
    public String second;
    /**
     * The codes are strings, so a check must compare with "1", "2" or "3" rather than ints; the
     * public field and the accessors below read and write the same value.
     */
    public String assignJfCustomer;// 1：后台已分配工单     2：后台已分配但工单无效  直接把复选按钮冻结掉   3：后台未分配  可选可不选（复选按钮正常能用）

    public String getAssignJfCustomer() {
        return assignJfCustomer;
    }

    public void setAssignJfCustomer(String assignJfCustomer) {
        this.assignJfCustomer = assignJfCustomer;
    }

    public List<SupperOrderInfo> jfSupplierOrderInfos;
    public List<SupplierBtn> jfSupplierBtns;
    /**
     * Two independent slots of the same button type rather than a list; either may be null when
     * the response omits it.
     */
    public AcceptanceButtonVO acceptanceButtonVO1;
    public AcceptanceButtonVO acceptanceButtonVO2;
    public ArrayList<BaoXiuItembean>repairList;   //维修项目列表

    public String disputeStatus;  //类型（status） ：0:未申诉;1:已申诉;2:系统关闭;3:退回;4:平台取消申诉

    public String orderCouponInfo;

    public String getDisputeStatus() {
        return disputeStatus;
    }
    public void setDisputeStatus(String disputeStatus) {
        this.disputeStatus = disputeStatus;
    }

    public String getOrderCouponInfo() {
        return orderCouponInfo;
    }

    public void setOrderCouponInfo(String orderCouponInfo) {
        this.orderCouponInfo = orderCouponInfo;
    }

    public ArrayList<BaoXiuItembean> getRepairList() {
        return repairList;
    }

    public void setRepairList(ArrayList<BaoXiuItembean> repairList) {
        this.repairList = repairList;
    }

    public AcceptanceButtonVO getAcceptanceButtonVO1() {
        return acceptanceButtonVO1;
    }

    public void setAcceptanceButtonVO1(AcceptanceButtonVO acceptanceButtonVO1) {
        this.acceptanceButtonVO1 = acceptanceButtonVO1;
    }

    public AcceptanceButtonVO getAcceptanceButtonVO2() {
        return acceptanceButtonVO2;
    }

    public void setAcceptanceButtonVO2(AcceptanceButtonVO acceptanceButtonVO2) {
        this.acceptanceButtonVO2 = acceptanceButtonVO2;
    }

    public List<SupplierBtn> getJfSupplierBtns() {
        return jfSupplierBtns;
    }

    public void setJfSupplierBtns(List<SupplierBtn> jfSupplierBtns) {
        this.jfSupplierBtns = jfSupplierBtns;
    }

    public List<SupperOrderInfo> getJfSupplierOrderInfos() {
        return jfSupplierOrderInfos;
    }

    public void setJfSupplierOrderInfos(List<SupperOrderInfo> jfSupplierOrderInfos) {
        this.jfSupplierOrderInfos = jfSupplierOrderInfos;
    }

    /**
     * Carries the same six string properties as AcceptanceButtonVO, but keeps all of them private
     * behind accessors, does not extend BaseModel and gives isShadow no default.
     */
    public class SupplierBtn {
        private String fontColor;
        private String btnColor;
        private String isLick;
        private String identification;
        private String buttonName;
        private String isShadow;

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public String getBtnColor() {
            return btnColor;
        }

        public void setBtnColor(String btnColor) {
            this.btnColor = btnColor;
        }

        public String getIsLick() {
            return isLick;
        }

        public void setIsLick(String isLick) {
            this.isLick = isLick;
        }

        public String getIdentification() {
            return identification;
        }

        public void setIdentification(String identification) {
            this.identification = identification;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public String getIsShadow() {
            return isShadow;
        }

        public void setIsShadow(String isShadow) {
            this.isShadow = isShadow;
        }
    }
    /**
     * Pairs a supplier name with an order id; both are private and read through accessors.
     */
    public class SupperOrderInfo {
        private String supplierName;
        private String orderId;

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }


    /**
     * Prints ten of the fields and leaves out brandName, assignJfCustomer, disputeStatus, the
     * supplier lists, the button slots and the other plain strings, so log output will not show
     * them.
     */
    @Override
    public String toString() {
        return "OrderDetailsModel{" +
                "evaluationToWorker=" + evaluationToWorker +
                ", constructTime=" + constructTime +
                ", baseOrder=" + baseOrder +
                ", attribute=" + attribute +
                ", orderGraph=" + orderGraph +
                ", cyQuote=" + cyQuote +
                ", insuranceInfoDtos=" + insuranceInfoDtos +
                ", expressInfo=" + expressInfo +
                ", acceptanceInfo=" + acceptanceInfo +
                ", workerInfoInOrderDetailPage=" + workerInfoInOrderDetailPage +
                '}';
    }

    public  class EvaluationToWorker extends BaseModel{
        @SerializedName("eval_order_level") public int orderLevel;
        @SerializedName("eval_worker_level") public int workerLevel;
        @SerializedName("eval_followUser_level") public int serverLevel;
        public int evaluationToWorkerStartsNumber;
        @SerializedName("evel_content") public String evaluationToWorkerTextContent;

    }
    /**
     * Keeps the start time as an unparsed string and the shift code as a string, so checks against
     * the 0/1/2 codes must use strings.
     */
    public class ConstructTime  extends BaseModel{
        public String work_start_time;  //开工时间
        public  String dayOrNight;    //0:白天施工  1:夜间施工  2:周末施工
    }
    /**
     * orderStatusCode is the only numeric field here; every other flag, including
     * exceptionOrderFlag and orderType, is a string.
     */
    public  class BaseOrder extends  BaseModel{
        public String orderId;
       public String exceptionOrderFlag ; // 判断是否异常工单 1：异常工单，0：正常工单
        /**
         * A missing key leaves 0, so a status of 0 cannot be told apart from an absent status.
         */
        public int orderStatusCode;
        public String orderStatusName;
        public String workAddress;
        public String orderType;  //换 还 修
        public String provinceCityArea;
        public String expressOrderId; //物流单号
        public   ArrayList<OrderImg>orderDetailWorksitePictures = new ArrayList<>();
        public String remarks;
        public String smByQuote;//卡券可用说明

        /**
         * One image or file record; the same type fills both orderGraph on the outer model and
         * orderDetailWorksitePictures here.
         */
        public class OrderImg extends BaseModel{
            public  String picName;
            public  String smallPic;     //小图
            public  String bigUrl;
            public  String fileType;     //文件类型
        }
    }
    public  class  Attribute extends BaseModel{


        public String localPrincipalName;
        public String localPrincipalTel;
        public String principalName;
        public String principalTel;
        /**
         * Maps the singular JSON key "orderAttribute" onto the plural field.
         */
        @SerializedName("orderAttribute")
        public ArrayList<OrderAttribute>orderAttributes = new ArrayList<>();
        /**
         * A plain name/value row; this type does not fix which names can appear.
         */
        public class OrderAttribute extends BaseModel {
            public String name;
            public String value;
        }
    }
    public class AcceptanceInfo extends BaseModel
    {
        /**
         * No initializer, so this list is null when the key is absent.
         */
        public ArrayList<AcceptanceBeanInOrderDetailPages> acceptanceBeanInOrderDetailPages;

        @Override
        public String toString() {
            return "AcceptanceInfo{" +
                    "acceptanceBeanInOrderDetailPages=" + acceptanceBeanInOrderDetailPages +
                    '}';
        }
        /**
         * Item type of OrderDetailsSection. status and orderId are package-private with no
         * accessors, so Gson's reflection can fill them, but code outside this package cannot read
         * them.
         */
        public class AcceptanceBeanInOrderDetailPages extends BaseModel{
            public  int picType; //类型（根据订单类型显示前或后图片标识）
            // 安装前图片：1:施工全貌照,2:空间尺寸照(甲醛检测,主材尺寸),3:空间细节照(瑕疵,水电隐蔽,改造细节),4:机柜对应的橱柜编号照,5:机柜标准总图(平面图、合成效果图),6:其他：现场照、活动照、标牌照
            //        *验收前图片：5 验收前标识
            int status;  //上传状态 0 未上传 1已上传
            public  String isVideo;//是否视频 0不是视频 1：视频
            public  String smallPic;//视频路径 小图（jpg或视频带参数的第一帧截图）
            public  String bigPic; //视频路径 大图（jpg或视频地址）
            String orderId; //订单ID
            public int locationPoint; //轮播显示位置点
            /**
             * Unlike the field access rules, this includes the package-private status and orderId,
             * so it is one way to see them from outside the package.
             */
            @Override
            public String toString() {
                return "AcceptanceBeanInOrderDetailPages{" +
                        "picType=" + picType +
                        ", status=" + status +
                        ", isVideo='" + isVideo + '\'' +
                        ", smallPic='" + smallPic + '\'' +
                        ", bigPic='" + bigPic + '\'' +
                        ", orderId='" + orderId + '\'' +
                        ", locationPoint=" + locationPoint +
                        '}';
            }
        }

    }
    /**
     * expressOrderId here is separate from BaseOrder.expressOrderId; each is filled from its own
     * JSON object.
     */
    public  class  ExpressInfo extends BaseModel{
        public  String expressOrderId ;   //快递单号
        public  String expressCompanyName;    //快递公司名称
    }
    /**
     * All four fields are private, so reads and writes go through the accessors; totalPrice stays
     * a string and affirmFlag is compared as "0" or "1".
     */
    public  class CyQuote extends BaseModel {
        private String totalPrice;  //订单报价
        // 是否可以确认报价金额0 不可以确认 1可以确认
        private String affirmFlag;

        public String getAffirmFlag() {
            return affirmFlag;
        }

        public void setAffirmFlag(String affirmFlag) {
            this.affirmFlag = affirmFlag;
        }

        private String quoteId;

        public String getQuoteId() {
            return quoteId;
        }

        public void setQuoteId(String quoteId) {
            this.quoteId = quoteId;
        }

        /**
         * No initializer, so this is null when the response omits quoteItems; each QuoteItems row
         * is a key/value pair of strings.
         */
        private List<QuoteItems> quoteItems;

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

        public class QuoteItems extends BaseModel {
            public String key;
            public String value;
        }
    }
    //保险集合
    public class  InsuranceInfoDots extends BaseModel{
        public String title;   //标题kay
        public String content; //内容value
        // 跳转H5地址
        public String jumpUrl;
    }
    /**
     * Rate, order count and the deposit flag are all strings, so any numeric use needs parsing
     * first.
     */
    public class WorkerInfoInOrderDetailPage extends BaseModel  {
        public String workerId; //工人ID
        public String flag; //工人标签
        public String workerName; //工人姓名
        public String photoUrl; //头像
        public String rate; //好评率
        public String orderQuantity; //接单量
        public String workerTel; //电话
        public String isCashDeposit; //是否交纳保证金：1：缴纳，0：未缴纳
        public String vIcon;  //--大v图标
        /**
         * Prints six of the nine fields; workerTel, isCashDeposit and vIcon are left out.
         */
        @Override
        public String toString() {
            return "WorkerInfoInOrderDetailPage{" +
                    "flag='" + flag + '\'' +
                    ", workerName='" + workerName + '\'' +
                    ", photoUrl='" + photoUrl + '\'' +
                    ", rate='" + rate + '\'' +
                    ", orderQuantity='" + orderQuantity + '\'' +
                    ", workerId='" + workerId + '\'' +
                    '}';
        }
    }




   


    /**
     * Mixes four public fields with two private colour fields; isShadow starts as "1" for an
     * instance built with its constructor, and a value in the JSON replaces it.
     */
    public class AcceptanceButtonVO extends BaseModel{
      public   String buttonName;
        /*'是否突出显示 1 突出 0不突出*/
      public   String isLick;
        /* '按钮类型 1:验收单2:启封校验单*/
      public   String identification;
        /* '是否带有阴影 1 带有阴影 2:不带有阴影*/
      public   String isShadow="1";
        /**
         * fontColor and btnColor have no public field and can be reached only through the
         * accessors below.
         */
        private String fontColor;
        private String btnColor;

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public String getBtnColor() {
            return btnColor;
        }

        public void setBtnColor(String btnColor) {
            this.btnColor = btnColor;
        }

        public String getIsLick() {
            return isLick;
        }

        public void setIsLick(String isLick) {
            this.isLick = isLick;
        }

        public String getIdentification() {
            return identification;
        }

        public void setIdentification(String identification) {
            this.identification = identification;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public String getIsShadow() {
            return isShadow;
        }

        public void setIsShadow(String isShadow) {
            this.isShadow = isShadow;
        }
    }
}
