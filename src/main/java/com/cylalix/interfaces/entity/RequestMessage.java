/*
 * Holds encoded content with an AES key string, a session id, a provider name and a transformation
 * string, each exposed through a getter and setter. needReloadKey has a setter only.
 */
package com.cylalix.interfaces.entity;

/**
 * 编码后的请求信息
 */
public class RequestMessage {
    /**
     * Has no getter, so only code that reads the field directly sees it.
     */
    private boolean needReloadKey;
    /**
     * Kept as a String, unlike Config.AES_KEY, which holds a Key object.
     */
    private String aesKey;
    private String sessionId;
    private String providerName;
    private String transformation;
    private String content;

    public void setNeedReloadKey(boolean needReloadKey) {
        this.needReloadKey = needReloadKey;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getTransformation() {
        return transformation;
    }

    public void setTransformation(String transformation) {
        this.transformation = transformation;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
