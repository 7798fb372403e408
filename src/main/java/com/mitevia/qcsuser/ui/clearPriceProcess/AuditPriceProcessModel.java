/*
 * Holds the list of price-audit steps that Gson parses from a JSON object shaped like {"data":
 * [...]}.
 */
package com.mitevia.qcsuser.ui.clearPriceProcess;

import java.util.List;

public class AuditPriceProcessModel {

    private List<AuditQuoteProcessVo> data;

    public List<AuditQuoteProcessVo> getData() {
        return data;
    }

    public void setData(List<AuditQuoteProcessVo> data) {
        this.data = data;
    }
}
