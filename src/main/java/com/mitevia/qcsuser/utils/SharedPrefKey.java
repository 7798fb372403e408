/*
 * Holds the SharedPreferences file name and the IM-login flag key.
 */
package com.mitevia.qcsuser.utils;

public interface SharedPrefKey {

    String NAME = "userAccount";//保存用户信息

    String isLoginIM = "imLogin"; //IM是否登录了

}
