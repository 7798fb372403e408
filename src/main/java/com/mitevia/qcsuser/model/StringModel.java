/*
 * Adds nothing to SingleStringM; data is still a single string.
 */
package com.mitevia.qcsuser.model;

public class StringModel extends SingleStringM {
}
