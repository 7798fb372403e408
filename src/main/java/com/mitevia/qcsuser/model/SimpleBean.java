/*
 * Holds a string payload and a nested result carrying a code and a message.
 */
package com.mitevia.qcsuser.model;

public class SimpleBean {
    public String data;
    public SimpleResult result;    // 跟另一个类是关联类

    public class SimpleResult {
        public String code;
        public String message;

    }
}
