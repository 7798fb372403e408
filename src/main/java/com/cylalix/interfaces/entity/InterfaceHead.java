/*
 * Holds device, platform, login and session fields for a request header, filled only through
 * setters. There are no getters, so these values are read only by code that reads the fields
 * directly.
 */
package com.cylalix.interfaces.entity;

import java.util.Date;

/**
 * 接口请求头，随请求体一起序列化为JSON
 */
public class InterfaceHead {
    private String appVersion;
    private String os;
    private String deviceId;
    private String osVersion;
    private String model;
    private String platform;
    private String iLogin;
    private String tel;
    private String sessionId;
    /**
     * A Date rather than text, so how it appears in JSON depends on the parser's date handling.
     */
    private Date time;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setiLogin(String iLogin) {
        this.iLogin = iLogin;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
