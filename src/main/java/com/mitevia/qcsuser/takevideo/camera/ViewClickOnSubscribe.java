/*
 * Holds a list of views registered through addOnClickListener, for use as the source of an RxJava
 * Observable of View clicks; subscribe receives the emitter for each subscriber.
 */
package com.mitevia.qcsuser.takevideo.camera;

import android.support.annotation.NonNull;
import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class ViewClickOnSubscribe implements ObservableOnSubscribe<View> {

    private List<View> clickViews = new ArrayList<>();

    public ViewClickOnSubscribe() {
    }

    /**
     * 添加需要监听click事件的view
     */
    public void addOnClickListener(@NonNull View view) {
        // Views are kept in registration order, and adding the same view twice stores it twice.
        clickViews.add(view);
    }

    @Override
    public void subscribe(ObservableEmitter<View> e) throws Exception {
    }
}
