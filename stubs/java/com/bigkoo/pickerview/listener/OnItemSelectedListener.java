// Stand-in for Android-PickerView 3.x's com.bigkoo.pickerview.listener.OnItemSelectedListener:
// a WheelView came to rest on a new item.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
