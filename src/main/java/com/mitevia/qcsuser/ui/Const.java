/*
 * Holds app-wide shared values: two mutable login flags, preference and broadcast key strings, a
 * run of integer codes counting up from 100, and tip key strings. Every member is static or a
 * nested constant holder, so the class is never instantiated by this code.
 */
package com.mitevia.qcsuser.ui;

public class Const {

    /**
     * A mutable static, so a value set by one screen is seen by every reader in the same process.
     */
    public static String isInitialPassword;

    public static String reminder;//0 提醒修改密码 1 首次登录，如果是0提醒修改密码，1 不提醒修改密码

    /**
     * The nested classes only group string constants, which are read as Const.Preference.sessionid
     * and Const.Broadcast.ACTION_REFRESH.
     */
    public class Preference {// SharePreference

        public final static String sessionid = "sessionid";
    }

    public class Broadcast {
        /**
         * Broadcast action strings. A sender and its receiver must use the same constant for the
         * action to match.
         */
        public static final String ACTION_OVERORDER = "action_order_over";//订单完成
        public static final String ACTION_REFRESH = "action_order_refresh";//订单刷新

    }

    /**
     * Each following code is the previous one plus one: HistoryContent is 101, OrderContent 102,
     * and so on up to hide_msg_read_point at 120. Inserting a code in the middle shifts every code
     * after it. These fields are not final, so they are not compile-time constants and cannot be
     * used as switch case labels.
     */
    public static int ScopeBusiness = 100;
    /**
     * 联系历史内容
     */
    public static int HistoryContent = ScopeBusiness + 1;

    /**
     * 运单内容
     */
    public static int OrderContent = HistoryContent + 1;

    /**
     * 时间选择器
     */
    public static int TimeSelect = OrderContent + 1;

    /**
     * 分配技师
     */
    public static int AssignmentMaset = TimeSelect + 1;

    /**
     * 提交运单界面的地址选择
     */
    public static int AddressSiteChoice = AssignmentMaset + 1;
    /**
     * 翼发布界面的站点和订单隐私选择
     */
    public static int YFBOrderChoice = AddressSiteChoice + 1;

    /**
     * 刷新服务时间
     */
    public static int RefreshServiceTime = YFBOrderChoice + 1;

    /**
     * 刷新加入网点
     */
    public static int RefreshIMJoin = RefreshServiceTime + 1;

    /**
     * 选择要跳转的业务（选择配件池或租赁配件）
     */
    public static int CompanyCenterSkip = RefreshIMJoin + 1;
    /**
     * 选择要跳转的页面（已结单或进行中）
     */
    public static int JieDdanListSkip = CompanyCenterSkip + 1;
    /**
     * 选择要跳转的页面（租赁设备或印刷宝）
     */
    public static int CompanyNoMoneySkip = JieDdanListSkip + 1;

    /**
     * 跳到到已接单（我的运单）
     */
    public static int YiFaBuSkipToYiJieDan = CompanyNoMoneySkip + 1;

    /**
     * 消息界面有个未读消息小红点
     */
    public static int MessagePointBottom = YiFaBuSkipToYiJieDan + 1;

    /**
     * 跳到首页
     */
    public static int TO_HOME_PAGE = MessagePointBottom + 1;


    /**
     * 刷新纠纷申请列表
     */
    public static int refreshDisputeList = TO_HOME_PAGE + 1;

    /**
     * 跳转到申请列表
     */
    public static int toApplyDisputePage = refreshDisputeList + 1;


    /**
     * 选完纠纷原因后回到翼发布时跳转
     */
    public static int toYFBpage = toApplyDisputePage + 1;

    /**
     * 刷新页面
     */
    public static int need_refresh = toYFBpage + 1;

    /**
     * 跳转到消息界面
     */
    public static int to_message_page = need_refresh + 1;

    /**
     * 隐藏消息在线红点
     */
    public static int hide_msg_read_point = to_message_page + 1;
    /**
     * 重置密码成功tip
     */
    public static String is_show_cgwx_tip = "cgwx";

    /**
     * 寄件物修提示tip
     */
    public static String is_show_jjwx_tip = "jjwx";
    /**
     * 安装调机提示tip
     */
    public static String is_show_azdj_tip = "azdj";

}
