/*
 * Gson-bound order detail response made of a result part with code and message and a data part
 * carrying the order. DataBean groups the order's sections: base info with site pictures and start
 * time, left and right bottom buttons, workers, attribute pairs, other files, insurance entries,
 * express data, the repair list, and supplier order infos with their buttons. Every type only
 * stores values; nothing is validated or derived, and prices and counts arrive as strings. Static
 * nested types can be built alone, while the inner ones (SupperOrderInfo, SupplierBtn,
 * InsuranceInfoDots, OrderImg, ExpressInfo) need an enclosing instance when constructed in code.
 */
package com.mitevia.qcsuser.orderDetail;

import com.mitevia.qcsuser.model.BaoXiuItembean;
import com.mitevia.qcsuser.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailModel {

    /**
     * Both parts stay null when the response omits them, so callers check result before reading
     * data.
     */
    private ResultBean result;
    private DataBean data;

    /**
     * Returns the stored object itself, so changes made through it show up in this model.
     */
    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Inner class of OrderDetailModel, so direct construction needs an outer instance, as in
     * model.new SupperOrderInfo(); DataBean, being static, has no such instance of its own.
     */
    public class SupperOrderInfo {
        private String orderId;
        private String supplierName;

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
     * Same six string fields as ButtonModel and the left and right button beans, but with no
     * isShadow default, so an omitted key leaves it null.
     */
    public class SupplierBtn {
        private String btnColor;
        private String buttonName;
        private String fontColor;
        private String identification;
        private String isLick;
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

        /**
         * isLick is text; compare it as a string, since the button beans document "1" as clickable
         * and "0" as not.
         */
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
     * Static nested, so Gson or callers can create it without an OrderDetailModel; code and
     * message are kept as text, and no success value is fixed here.
     */
    public static class ResultBean {

        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Static nested holder of the order itself; its implicit no-argument constructor lets Gson run
     * field initialisers such as the default for waitMyAffirmQuoteFlag.
     */
    public static class DataBean {


        /**
         * 报修的工程量清单的编号
         */
        private ArrayList<BaoXiuItembean> repairList;

        /**
         * Reads exceptionOrderId, which is declared further down; Java lets a method use a field
         * declared later, and field order does not change the JSON mapping.
         */
        public String getExceptionOrderId() {
            return exceptionOrderId;
        }

        public void setExceptionOrderId(String exceptionOrderId) {
            this.exceptionOrderId = exceptionOrderId;
        }

        /**
         * Flag text with no default, so it is null when the key is missing.
         */
        private String isUseZcyStoreFlag;

        /**
         * Supplier order infos and their buttons are kept as two separate lists; nothing here ties
         * an entry in one list to an entry in the other.
         */
        private List<SupperOrderInfo> jfSupplierOrderInfos;
        private List<SupplierBtn> jfSupplierBtns;

        /**
         * Returns the list held, not a copy, so edits made by callers change this object.
         */
        public List<SupplierBtn> getJfSupplierBtns() {
            return jfSupplierBtns;
        }

        public void setJfSupplierBtns(List<SupplierBtn> jfSupplierBtns) {
            this.jfSupplierBtns = jfSupplierBtns;
        }

        /**
         * Null when the response has no supplier orders.
         */
        public List<SupperOrderInfo> getJfSupplierOrderInfos() {
            return jfSupplierOrderInfos;
        }

        /**
         * Stores whatever list is passed, null included, with no check.
         */
        public void setJfSupplierOrderInfos(List<SupperOrderInfo> jfSupplierOrderInfos) {
            this.jfSupplierOrderInfos = jfSupplierOrderInfos;
        }

        /**
         * 考核订单分派人信息 1:是 0：否
         */

        private String assignJfCustomer;
        /**
         * 创建版本
         */
        private String createVersion;
        /**
         * 订单的状态信息
         */
        private String orderStatusCode;

        /**
         * 工单的ID
         */
        private String orderId;

        /**
         * 保险列表
         */
        private List<InsuranceInfoDots> insuranceInfo;
        /**
         * 快递信息
         */
        private ExpressInfo expressInfo;



        /**
         * Defaults to "0" when built through the constructor, so a response without this key still
         * reads "0" rather than null.
         */
        private String waitMyAffirmQuoteFlag = "0";

        public String getIsUseZcyStoreFlag() {
            return isUseZcyStoreFlag;
        }

        public void setIsUseZcyStoreFlag(String isUseZcyStoreFlag) {
            this.isUseZcyStoreFlag = isUseZcyStoreFlag;
        }

        /**
         * Returns "0" unless a setter or the JSON has replaced it.
         */
        public String getWaitMyAffirmQuoteFlag() {
            return waitMyAffirmQuoteFlag;
        }

        public void setWaitMyAffirmQuoteFlag(String waitMyAffirmQuoteFlag) {
            this.waitMyAffirmQuoteFlag = waitMyAffirmQuoteFlag;
        }

        /**
         * Read by the accessors placed near the top of DataBean.
         */
        private  String exceptionOrderId ;
        /**
         * 订单的基本信息
         */
        private BaseInfoBean baseInfo;
        /**
         * 申请验收的图片数量
         */
        private String applyAcceptPicNum;
        /**
         * 订单的总费用
         */
        private String totalPrice;
        /**
         * 底部的左边按钮
         */
        private LeftButtonBean leftButton;
        /**
         * 底部的右边按钮
         */
        private RightButtonBean rightButton;
        /**
         * 工人的信息列表
         */
        private List<WorkerInfoListBean> workerInfoList;
        /**
         * 订单的属性字段
         */
        private List<OrderAttributeBean> orderAttribute;
        /**
         * 其他的凭证文件
         */
        private List<OrderImg> otherFile;

        /**
         * Null when no workers are sent; otherwise the list keeps the JSON order.
         */
        public List<WorkerInfoListBean> getWorkerInfoList() {
            return workerInfoList;
        }

        public void setWorkerInfoList(List<WorkerInfoListBean> workerInfoList) {
            this.workerInfoList = workerInfoList;
        }

        /**
         * Other files reuse OrderImg, an inner class, so entries built in code need a DataBean
         * instance: data.new OrderImg().
         */
        public List<OrderImg> getOtherFile() {
            return otherFile;
        }

        public void setOtherFile(List<OrderImg> otherFile) {
            this.otherFile = otherFile;
        }

        /**
         * Insurance entries, each with title, content and jumpUrl, in the order the JSON lists
         * them.
         */
        public List<InsuranceInfoDots> getInsuranceInfo() {
            return insuranceInfo;
        }

        public void setInsuranceInfo(List<InsuranceInfoDots> insuranceInfo) {
            this.insuranceInfo = insuranceInfo;
        }

        /**
         * Single express record; null when absent.
         */
        public ExpressInfo getExpressInfo() {
            return expressInfo;
        }

        public void setExpressInfo(ExpressInfo expressInfo) {
            this.expressInfo = expressInfo;
        }

        /**
         * Typed as ArrayList rather than List, so a setter caller must pass that concrete class.
         */
        public ArrayList<BaoXiuItembean> getRepairList() {
            return repairList;
        }

        public void setRepairList(ArrayList<BaoXiuItembean> repairList) {
            this.repairList = repairList;
        }

        /**
         * Text flag; the field comment gives "1" for yes and "0" for no.
         */
        public String getAssignJfCustomer() {
            return assignJfCustomer;
        }

        public void setAssignJfCustomer(String assignJfCustomer) {
            this.assignJfCustomer = assignJfCustomer;
        }

        public String getCreateVersion() {
            return createVersion;
        }

        public void setCreateVersion(String createVersion) {
            this.createVersion = createVersion;
        }

        /**
         * Status code kept as a string, so comparisons must use equals on text, not numbers.
         */
        public String getOrderStatusCode() {
            return orderStatusCode;
        }

        public void setOrderStatusCode(String orderStatusCode) {
            this.orderStatusCode = orderStatusCode;
        }

        /**
         * Order id as text; the supplier entries carry their own orderId as well.
         */
        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        /**
         * Null when baseInfo is missing, so nested reads such as getBaseInfo().getStoreName() need
         * a check first.
         */
        public BaseInfoBean getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(BaseInfoBean baseInfo) {
            this.baseInfo = baseInfo;
        }

        /**
         * Picture count held as text; turning it into a number needs a parse, and Integer.parseInt
         * rejects null or non-digits.
         */
        public String getApplyAcceptPicNum() {
            return applyAcceptPicNum;
        }

        public void setApplyAcceptPicNum(String applyAcceptPicNum) {
            this.applyAcceptPicNum = applyAcceptPicNum;
        }

        /**
         * Total kept as text, so a value such as "120.50" is held exactly as sent, trailing zero
         * included, with no float rounding.
         */
        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        /**
         * Left and right bottom buttons are separate types with the same fields; each defaults
         * isShadow to "1".
         */
        public LeftButtonBean getLeftButton() {
            return leftButton;
        }

        public void setLeftButton(LeftButtonBean leftButton) {
            this.leftButton = leftButton;
        }

        public RightButtonBean getRightButton() {
            return rightButton;
        }

        public void setRightButton(RightButtonBean rightButton) {
            this.rightButton = rightButton;
        }

        /**
         * Attribute pairs in JSON order, ready to list each name beside its value.
         */
        public List<OrderAttributeBean> getOrderAttribute() {
            return orderAttribute;
        }

        public void setOrderAttribute(List<OrderAttributeBean> orderAttribute) {
            this.orderAttribute = orderAttribute;
        }


        /**
         * Static nested block with the order's descriptive fields; the phone accessors use Tel
         * names while the fields end in Phone.
         */
        public static class BaseInfoBean {
            /**
             * 当地负责人
             */
            private String localPrincipalName;
            /**
             * 工作描述
             */
            private String workDescription;
            /**
             * 店铺名称
             */
            private String storeName;
            /**
             * 品牌名称
             */
            private String brandName;
            /**
             * 客户负责人
             */
            private String principalName;
            /**
             * 工作开始时间
             */
            private ConstructTimeBean constructTime;
            /**
             * 工作地址
             */
            private String workAddress;
            /**
             * 电子预算单的跳转地址
             */
            private String eleYsdTargetUrl;
            /**
             * 工作现场的附件
             */
            private List<WorkSitePicturesBean> workSitePictures;
            /**
             * 当地负责人电话
             */
            private String localPrincipalPhone;
            /**
             * 负责人电话
             */
            private String principalPhone;
            /**
             * 省市区街道的信息
             */
            private String provinceCityArea;
            /**
             * 订单的类型
             */
            private String orderTypeName;
            /**
             * 报修内容的数量
             */
            private String repairsContentNum;

            /**
             * URL text is stored as given; nothing checks its form.
             */
            public String getEleYsdTargetUrl() {
                return eleYsdTargetUrl;
            }

            public void setEleYsdTargetUrl(String eleYsdTargetUrl) {
                this.eleYsdTargetUrl = eleYsdTargetUrl;
            }

            /**
             * Count held as text, so "0", "" and null are all distinct values here.
             */
            public String getRepairsContentNum() {
                return repairsContentNum;
            }

            public void setRepairsContentNum(String repairsContentNum) {
                this.repairsContentNum = repairsContentNum;
            }

            /**
             * Named Tel but reads localPrincipalPhone; under Gson's default field naming the JSON
             * key is localPrincipalPhone, not localPrincipalTel.
             */
            public String getLocalPrincipalTel() {
                return localPrincipalPhone;
            }

            public void setLocalPrincipalTel(String localPrincipalTel) {
                this.localPrincipalPhone = localPrincipalTel;
            }

            /**
             * Same split as above: principalPhone is the field and JSON key, and principalTel is
             * only the accessor name.
             */
            public String getPrincipalTel() {
                return principalPhone;
            }

            public void setPrincipalTel(String principalTel) {
                this.principalPhone = principalTel;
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

            public String getWorkAddress() {
                return workAddress;
            }

            public void setWorkAddress(String workAddress) {
                this.workAddress = workAddress;
            }

            public String getWorkDescription() {
                return workDescription;
            }

            public void setWorkDescription(String workDescription) {
                this.workDescription = workDescription;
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

            public String getPrincipalName() {
                return principalName;
            }

            public void setPrincipalName(String principalName) {
                this.principalName = principalName;
            }

            public String getLocalPrincipalName() {
                return localPrincipalName;
            }

            public void setLocalPrincipalName(String localPrincipalName) {
                this.localPrincipalName = localPrincipalName;
            }

            /**
             * Start time comes as a nested object rather than a plain string.
             */
            public ConstructTimeBean getConstructTime() {
                return constructTime;
            }

            public void setConstructTime(ConstructTimeBean constructTime) {
                this.constructTime = constructTime;
            }

            public List<WorkSitePicturesBean> getWorkSitePictures() {
                return workSitePictures;
            }

            public void setWorkSitePictures(List<WorkSitePicturesBean> workSitePictures) {
                this.workSitePictures = workSitePictures;
            }

            /**
             * Holds the start time and a dayOrNight value; under default naming the underscore
             * field name work_start_time is also the JSON key.
             */
            public static class ConstructTimeBean {
                private String dayOrNight;

                /**
                 * Refers to work_start_time, declared below; its placement matters to neither Java
                 * nor Gson.
                 */
                public String getWork_start_time() {
                    return work_start_time;
                }

                public void setWork_start_time(String work_start_time) {
                    this.work_start_time = work_start_time;
                }

                private String work_start_time;

                /**
                 * dayOrNight is free text here; its allowed values are not checked.
                 */
                public String getDayOrNight() {
                    return dayOrNight;
                }

                public void setDayOrNight(String dayOrNight) {
                    this.dayOrNight = dayOrNight;
                }
            }

            /**
             * Site picture with file id, type, original and small URLs and name; unlike OrderImg
             * it also carries fileId, and it is static nested.
             */
            public static class WorkSitePicturesBean {
                private String fileType;
                private String fileId;
                private String originFileUrl;
                private String smallFileUrl;
                private String fileName;

                public String getFileId() {
                    return fileId;
                }

                public void setFileId(String fileId) {
                    this.fileId = fileId;
                }

                public String getFileType() {
                    return fileType;
                }

                public void setFileType(String fileType) {
                    this.fileType = fileType;
                }

                /**
                 * Original and small URLs are kept separately, so a view can show the small one
                 * and open the original.
                 */
                public String getOriginFileUrl() {
                    return originFileUrl;
                }

                public void setOriginFileUrl(String originFileUrl) {
                    this.originFileUrl = originFileUrl;
                }

                public String getSmallFileUrl() {
                    return smallFileUrl;
                }

                public void setSmallFileUrl(String smallFileUrl) {
                    this.smallFileUrl = smallFileUrl;
                }

                public String getFileName() {
                    return fileName;
                }

                public void setFileName(String fileName) {
                    this.fileName = fileName;
                }
            }


        }

        /**
         * Worker entry with name, photo, id, phone, vIcon and an int bzfAmount.
         */
        public static class WorkerInfoListBean {
            /**
             * 工人的名称
             */
            private String workerName;
            /**
             * 头像
             */
            private String photoUrl;
            /**
             * 工人的ID
             */
            private String workerId;
            /**
             * 工人的手机号码
             */
            private String workerTel;
            /**
             * 工人的vIcon
             */
            private String vIcon;
            /**
             * 工人的保证金
             */
            private int bzfAmount;

            /**
             * bzfAmount is an int, so a missing key gives 0, which looks the same as a real zero
             * amount.
             */
            public int getBzfAmount() {
                return bzfAmount;
            }

            public void setBzfAmount(int bzfAmount) {
                this.bzfAmount = bzfAmount;
            }

            public String getWorkerName() {
                return workerName;
            }

            public void setWorkerName(String workerName) {
                this.workerName = workerName;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }

            public String getWorkerId() {
                return workerId;
            }

            public void setWorkerId(String workerId) {
                this.workerId = workerId;
            }

            /**
             * Phone text as sent; it is not normalised.
             */
            public String getWorkerTel() {
                return workerTel;
            }

            public void setWorkerTel(String workerTel) {
                this.workerTel = workerTel;
            }

            /**
             * Accessor named VIcon for the field vIcon; Gson uses the field, so the JSON key stays
             * vIcon.
             */
            public String getVIcon() {
                return vIcon;
            }

            public void setVIcon(String vIcon) {
                this.vIcon = vIcon;
            }
        }

        /**
         * Right bottom button with public fields for name, identification, isLick and isShadow and
         * private ones for the colours, all of which have accessors too. isShadow starts as "1"
         * when the object is built through the constructor.
         */
        public static class RightButtonBean {
            /**
             * 右边的按钮名字
             */
            public String buttonName;
            /**
             * 右边按钮的id标识
             */
            public String identification;
            /**
             * 右边按钮是否可点击 1是 0否
             */
            public String isLick;
            /**
             * 右边按钮是否带阴影
             */
            public String isShadow = "1";
            /**
             * 颜色
             */
            private String btnColor;
            /**
             * 字体的颜色
             */
            private String fontColor;

            /**
             * Returns the raw text; the field comment gives "1" for clickable and "0" for not.
             */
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

            /**
             * Colour strings are stored as sent; no format is checked here.
             */
            public String getBtnColor() {
                return btnColor;
            }

            public void setBtnColor(String btnColor) {
                this.btnColor = btnColor;
            }

            /**
             * Returns "1" unless it has been replaced, matching the left button's default.
             */
            public String getIsShadow() {
                return isShadow;
            }

            public void setIsShadow(String isShadow) {
                this.isShadow = isShadow;
            }

            public String getFontColor() {
                return fontColor;
            }

            public void setFontColor(String fontColor) {
                this.fontColor = fontColor;
            }

        }

        /**
         * Same shape and isShadow default as RightButtonBean; the two are separate types, so code
         * handling both needs two paths or field copying.
         */
        public static class LeftButtonBean {
            /**
             * 左边的按钮名称
             */
            public String buttonName;
            /**
             * 左边按钮的id标识
             */
            public String identification;
            /**
             * 左边按钮是否可点击 1是 0否
             */
            public String isLick;
            /**
             * 左边按钮是否带阴影
             */
            public String isShadow = "1";
            /**
             * 颜色
             */
            private String btnColor;
            /**
             * 字体的颜色
             */
            private String fontColor;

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

            public String getBtnColor() {
                return btnColor;
            }

            public void setBtnColor(String btnColor) {
                this.btnColor = btnColor;
            }

            /**
             * Returns "1" unless replaced, since the field starts with that value.
             */
            public String getIsShadow() {
                return isShadow;
            }

            public void setIsShadow(String isShadow) {
                this.isShadow = isShadow;
            }

            public String getFontColor() {
                return fontColor;
            }

            public void setFontColor(String fontColor) {
                this.fontColor = fontColor;
            }
        }

        /**
         * One name-value pair of order attributes; the list keeps JSON order, and duplicate names
         * stay as separate entries.
         */
        public static class OrderAttributeBean {

            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Value is free text; no type is attached to it.
             */
            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
        /**
         * 保险
         */
        public class InsuranceInfoDots extends BaseModel {
            /**
             * 标题
             */
            public String title;
            /**
             * 内容
             */
            public String content;
            /**
             * 跳转的路径
             */
            public String jumpUrl;

            /**
             * InsuranceInfoDots is an inner class of DataBean, so building one in code needs
             * data.new InsuranceInfoDots(); its fields are public as well as having accessors.
             */
            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            /**
             * jumpUrl is stored as sent and is null when an entry has no link key.
             */
            public String getJumpUrl() {
                return jumpUrl;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }


        }

        /**
         * Other-file entry with original and small URLs, name and type; an inner class of DataBean
         * extending BaseModel, it lacks the fileId that WorkSitePicturesBean has.
         */
        public class OrderImg extends BaseModel {

            // 原始的图片
            public String originFileUrl;
            // 缩小的图片
            public String smallFileUrl;
            /**
             * 文件的名称
             */
            public String fileName;

            public String fileType;

            public String getOriginFileUrl() {
                return originFileUrl;
            }

            public void setOriginFileUrl(String originFileUrl) {
                this.originFileUrl = originFileUrl;
            }

            public String getSmallFileUrl() {
                return smallFileUrl;
            }

            public void setSmallFileUrl(String smallFileUrl) {
                this.smallFileUrl = smallFileUrl;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            /**
             * fileType is text; nothing here maps it to a kind of file.
             */
            public String getFileType() {
                return fileType;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }
        }

        /**
         * Express record with shipper name, express id, number and status text; as an inner class
         * of DataBean, direct construction needs data.new ExpressInfo().
         */
        public class ExpressInfo  extends BaseModel{
            /**
             * 快递物流公司
             */
            public String shipperName;
            /**
             *快递ID
             */
            public String expressId;

            /**
             * 快递编号
             */
            public String expressNum;
            /**
             * 快递信息描述
             */
            public String statusDesc;

            /**
             * Shipper name, number and status are independent fields, and any of them may be null.
             */
            public String getShipperName() {
                return shipperName;
            }

            public void setShipperName(String shipperName) {
                this.shipperName = shipperName;
            }

            /**
             * Express number is text, so leading zeros and letters are kept.
             */
            public String getExpressNum() {
                return expressNum;
            }

            public void setExpressNum(String expressNum) {
                this.expressNum = expressNum;
            }

            public String getStatusDesc() {
                return statusDesc;
            }

            public void setStatusDesc(String statusDesc) {
                this.statusDesc = statusDesc;
            }

            /**
             * expressId is separate from expressNum; both are stored as plain strings.
             */
            public String getExpressId() {
                return expressId;
            }

            public void setExpressId(String expressId) {
                this.expressId = expressId;
            }
        }


    }
}
