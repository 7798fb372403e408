/*
 * Two-way JSON conversion contract. Config holds an implementation in a static field.
 */
package com.cylalix.interfaces.parser;

/**
 * JSON编解码
 */
public interface JsonParser {
    String toJson(Object object);

    <T> T fromJson(String json, Class<T> clazz);
}
