/*
 * Models a response as a Result of code and message plus an untyped data payload. These fields
 * have no setters, so they get values only when something fills them reflectively, such as JSON
 * parsing.
 */
package com.cylalix.interfaces.entity;

/**
 * 接口响应：{result:{code, message}, data}
 */
public class ResponseMessage {
    private Result result;
    private Object data;
    /**
     * Java serialization skips transient fields, and so does Gson by default, so this flag is set
     * afterwards through its setter.
     */
    private transient boolean needReloadKey;

    public Result getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }

    public boolean isNeedReloadKey() {
        return needReloadKey;
    }

    public void setNeedReloadKey(boolean needReloadKey) {
        this.needReloadKey = needReloadKey;
    }

    public static class Result {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
