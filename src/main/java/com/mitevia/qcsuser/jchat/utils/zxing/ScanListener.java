package com.mitevia.qcsuser.jchat.utils.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * description : 二维码/条形码识别监听接口，识别结果或者异常都从此接口里获取
 */

public interface ScanListener {

    // 识别结果
    void scanResult(Result result, Bundle bundle);
    // 识别异常
    void scanError(Exception e);
}
