/*
 * Pairs a header object with a string-to-string parameter map, set only through setters.
 */
package com.cylalix.interfaces.entity;

import java.util.Map;

/**
 * 请求消息：请求头 + 接口参数
 */
public class InterfaceRequest {
    private InterfaceHead head;
    private Map<String, String> body;

    public void setHead(InterfaceHead head) {
        this.head = head;
    }

    public void setBody(Map<String, String> body) {
        this.body = body;
    }
}
