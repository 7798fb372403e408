/*
 * Upload request parameters; app_version is read from SystemUtil at construction, and platform
 * defaults to "app_c".
 */
package com.mitevia.qcsuser.model;

import com.mitevia.qcsuser.common.SystemUtil;

public class UploadParmasModel {
	public String user_id;
	public String order_id;
	public String file_url;
	public String bus_type;
	public String app_version = SystemUtil.getAppVersionName() ;
	public String platform = "app_c";
}
