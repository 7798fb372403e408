/*
 * Pairs a response code with its message, both as strings; implements Serializable for Java
 * serialization.
 */
package com.mitevia.qcsuser.model;

import java.io.Serializable;

public class Result implements Serializable {
    public String code;
    public String message;
}
