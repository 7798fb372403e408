package com.mitevia.qcsuser.ui;

/**
 * 二级页面的基类（不带侧滑返回手势）
 */
public abstract class SwipeBackActivity extends BaseActivity {
}
