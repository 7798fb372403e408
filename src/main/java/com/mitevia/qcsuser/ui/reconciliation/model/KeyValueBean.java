/*
 * Pairs a label with its value. It can be built in one step with the two-argument constructor, or
 * empty and filled through the setters.
 */
package com.mitevia.qcsuser.ui.reconciliation.model;

/**
 * A label and its value, one row of a card.
 */
public class KeyValueBean {

    private String key;
    private String value;

    public KeyValueBean() {
    }

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
