/*
 * Adds nothing to SingleStringM and only gives that shape its own type name.
 */
package com.mitevia.qcsuser.model;

public class CallPhoneBean extends SingleStringM {
}
