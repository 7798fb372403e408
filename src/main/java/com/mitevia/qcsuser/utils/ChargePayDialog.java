/*
 * Holds a context and an amount and declares no methods.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;

/**
 * des:充值
 */
public class ChargePayDialog {
    private Context context;
    private String amount;
}
