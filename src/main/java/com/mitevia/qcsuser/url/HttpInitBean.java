/*
 * Serializable holder for the values produced by the key exchange: session id, AES key, crypto
 * provider name and cipher transformation. HttpKey fills it through HttpInitMes and hands it to
 * RequesterUtil's saveHttpInit.
 */
package com.mitevia.qcsuser.url;

import java.io.Serializable;

public class HttpInitBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String key="beaninitkey";

	private String  session_id;
	private String  aes_key;
	private String  providerName;
	private String transformation;

	/**
	 * An ordinary void method, not a constructor: it sets all four fields in one call on an
	 * instance that already exists.
	 */
	public void HttpInitMes(String session_id, String aes_key, String providerName, String transformation) {
		this.session_id=session_id;
		this.aes_key=aes_key;
		this.providerName=providerName;
		this.transformation=transformation;
	}

	public String getProviderName() {
		return providerName;
	}
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	public String getTransformation() {
		return transformation;
	}
	public void setTransformation(String transformation) {
		this.transformation = transformation;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public String getAes_key() {
		return aes_key;
	}
	public void setAes_key(String aes_key) {
		this.aes_key = aes_key;
	}


}
