package com.mitevia.qcsuser.ui.release;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A picker item: the code that is sent and the name that is shown.
 */
public class CardBean implements IPickerViewData {

    public String code;
    private String name;

    public CardBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public CardBean(int id, String name) {
        this(String.valueOf(id), name);
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
