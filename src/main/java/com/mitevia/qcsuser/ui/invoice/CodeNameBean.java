package com.mitevia.qcsuser.ui.invoice;

import com.mitevia.qcsuser.model.BaseModel;

/**
 * A code with the name shown for it (invoice content, invoice type, business type).
 */
public class CodeNameBean extends BaseModel {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
