// Stand-in for Android-PickerView 3.x's com.bigkoo.pickerview.model.IPickerViewData: an item that
// gives the text a wheel shows for it (other items show their toString()).
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
