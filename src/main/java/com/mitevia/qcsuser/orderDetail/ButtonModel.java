/*
 * Describes an order-detail button: label, identification, the isLick click flag, a shadow flag
 * and two colours, all held as strings with no logic. It has the same fields as SupplierBtn and
 * the left and right button beans, but isShadow has no "1" default here, so it stays null until
 * set.
 */
package com.mitevia.qcsuser.orderDetail;

public class ButtonModel {

    private String buttonName;
    private String isLick;
    private String isShadow;
    private String identification;
    private String btnColor;
    private String fontColor;

    /**
     * isLick holds a string flag, so compare its text rather than parsing it.
     */
    public String getIsLick() {
        return isLick;
    }

    public void setIsLick(String isLick) {
        this.isLick = isLick;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getIsShadow() {
        return isShadow;
    }

    public void setIsShadow(String isShadow) {
        this.isShadow = isShadow;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }
}
