// Stand-in for Android-PickerView 3.x's com.bigkoo.pickerview.adapter.ArrayWheelAdapter: the items
// of a WheelView. The length argument is taken and not used.
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public Object getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }
}
