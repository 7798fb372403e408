/*
 * Declares a class with no fields or methods.
 */
package com.mitevia.qcsuser.ui.release.bzwx;

public class BaoXiuAdapter {
}
