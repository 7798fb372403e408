/*
 * Public-field user profile holding phone, names, ids, login, principal contacts and mail; no
 * logic.
 */
package com.mitevia.qcsuser.model;

public class UserInfoModel extends BaseModel {
	public String userTel;
	public String userName;
	public String userId;
	public String loginName;
	public String principalTel;
	public String principalName;
	public String principalEmail;
	public String mail;
	public String customerId;
}
