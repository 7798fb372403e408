/*
 * Declares an empty model type with no fields or methods.
 */
package com.mitevia.qcsuser.model;

public class OrderRepairsContentModel   {
}
