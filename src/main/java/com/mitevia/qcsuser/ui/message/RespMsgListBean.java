/*
 * Carries one message as parsed from a list response, plus two flags that the list screen keeps
 * locally. readFlag is the only parsed field with a setter, so a message can be marked read in
 * place without reloading the list.
 */
package com.mitevia.qcsuser.ui.message;

/**
 * One message of a message list; readFlag "1" is read. inEdit/select are list states.
 */
public class RespMsgListBean {

    private String id;
    private String targetId;
    private String title;
    private String content;
    /**
     * "text" or "page".
     */
    private String contentType;
    private String createTime;
    private String readFlag;
    /**
     * inEdit and select never come from the response. They start false and change only through
     * their setters.
     */
    private boolean inEdit;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
