package com.mitevia.qcsuser.ui.clearPriceProcess;

/**
 * One step of a quote's review; light marks the steps already reached.
 */
public class AuditQuoteProcessVo {

    private String title;
    private String content;
    private String createTime;
    private boolean light;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean getLight() {
        return light;
    }
}
