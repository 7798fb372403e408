/*
 * Adds no fields or methods; every member comes from Result.
 */
package com.mitevia.qcsuser.model;

public class ResultM extends Result {
}
