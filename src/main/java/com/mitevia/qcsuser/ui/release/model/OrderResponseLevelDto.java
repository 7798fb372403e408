package com.mitevia.qcsuser.ui.release.model;

/**
 * A service response level: type is sent, levelTime is shown, remarks explain it.
 */
public class OrderResponseLevelDto {

    private String type;
    private String levelTime;
    private String remarks;

    public String getType() {
        return type;
    }

    public String getLevelTime() {
        return levelTime;
    }

    public String getRemarks() {
        return remarks;
    }
}
