/*
 * Logged-in user state bound by Gson: the JSON key "tel" fills account, alongside unread count,
 * login flag, push alias and tags, shop id and role data.
 */
package com.mitevia.qcsuser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class UserModel extends BaseModel {

	/**
	 * Static, so Gson leaves it out under default settings whatever the Expose flag says.
	 */
	@Expose(deserialize = false)
	public static final String key = "UserModel.key";

	private static final long serialVersionUID = 8614664837272820711L;

	@SerializedName("tel")
	public String account;

	public int unReadMsgCount;

	public boolean isLogin;
	
	public String customerId;
	
	public String push_alias;
	
	public Set<String> push_tags;
	
	public String shopId;

	// 0 删除默认策略 1 默认删除策略
	public String reminder;
	
	//是否为初始密码
	public String isInitialPassword;

	//角色权限
	public String roleAuth;
	
}
