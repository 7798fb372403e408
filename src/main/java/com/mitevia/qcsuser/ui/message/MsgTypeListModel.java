/*
 * Gson-style holder for a list of message types, each carrying an unread count, a type name, a
 * type code and a type count, all kept as strings.
 */
package com.mitevia.qcsuser.ui.message;

import java.util.List;

/**
 * 消息 类型列表 model
 */

public class MsgTypeListModel  {

    /**
     * Stays null when the source JSON has no data field.
     */
    private List<RespMsgType> data;

    public List<RespMsgType> getData() {
        return data;
    }

    public void setData(List<RespMsgType> data) {
        this.data = data;
    }


    /**
     * One message-type entry; the unread and type counts are strings, so callers must parse them
     * before doing arithmetic.
     */
    public static class RespMsgType {
        private String unreadNum;
        private String msgTypeName;
        private String msgTypeCode;
        private String msgTypeNum;

        public String getUnreadNum() {
            return unreadNum;
        }

        public void setUnreadNum(String unreadNum) {
            this.unreadNum = unreadNum;
        }

        public String getMsgTypeName() {
            return msgTypeName;
        }

        public void setMsgTypeName(String msgTypeName) {
            this.msgTypeName = msgTypeName;
        }

        public String getMsgTypeCode() {
            return msgTypeCode;
        }

        public void setMsgTypeCode(String msgTypeCode) {
            this.msgTypeCode = msgTypeCode;
        }

        public String getMsgTypeNum() {
            return msgTypeNum;
        }

        public void setMsgTypeNum(String msgTypeNum) {
            this.msgTypeNum = msgTypeNum;
        }
    }
}
