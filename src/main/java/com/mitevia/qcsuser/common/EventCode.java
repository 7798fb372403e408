/*
 * Serializable holder for an int code set by the constructor and an optional string id.
 */
package com.mitevia.qcsuser.common;

import java.io.Serializable;

public class EventCode implements Serializable {

    public EventCode(int code){
        this.code=code;
    }
    public String id;

    int code;

}
