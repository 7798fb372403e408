// Stand-in for Android-PickerView 3.x's com.bigkoo.pickerview.listener.CustomListener: handed the
// inflated custom layout of a picker, to wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
