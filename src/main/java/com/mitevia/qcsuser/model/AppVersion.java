/*
 * Version-check result read from JSON; @SerializedName maps uploadUrl to targetUrl, updateContent
 * to content and updateTitle to title.
 */
package com.mitevia.qcsuser.model;

import com.google.gson.annotations.SerializedName;

public class AppVersion extends BaseModel {

    @SerializedName("versionId")
    public String versionId;//        versionId	版本号
    @SerializedName("versionCode")
    public String versionCode;//        versionCode	版本号
    @SerializedName("updateType")
    public String updateType;
    /**
     * Has no annotation, so like errorUrl it binds to a JSON key of the same name.
     */
    public String bundleVersion;
    @SerializedName("uploadUrl")
    public String targetUrl;//        uploadUrl	下载地址

    @SerializedName("updateContent")
    public String content;//        updateContent	更新内容
    @SerializedName("updateTitle")
    public String title;//        updateTitle	更新标题
    public String errorUrl;
}
