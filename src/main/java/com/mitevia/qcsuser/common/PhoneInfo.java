/*
 * Holds phone identity values and resolves the device id lazily. getDeviceid first takes the id
 * stored in preferences through PhoneUtils.getDvid, then falls back to the URL-encoded IMEI, and
 * caches the result in the field. The other members are plain getters and setters; the telephone
 * number and IMEI getters never return null.
 */
package com.mitevia.qcsuser.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PhoneInfo {
	private String telNum;
	private String imei;
	private String imsi;
	private int simState;
	private String deviceid;
	private int SMS_LAC;
	private int SMS_CellId;

	public int getSMS_CellId() {
		return SMS_CellId;
	}

	public void setSMS_CellId(int sMS_CellId) {
		SMS_CellId = sMS_CellId;
	}

	public int getSMS_LAC() {
		return SMS_LAC;
	}

	public void setSMS_LAC(int sMS_LAC) {
		SMS_LAC = sMS_LAC;
	}

	public String getDeviceid(Context context) {
		// Only an empty or null cached id triggers a lookup, so a value set through setDeviceid is
		// kept.
		if (TextUtils.isEmpty(deviceid)) {
			deviceid = PhoneUtils.getDvid(context);
		}

		// When both sources are empty, the id becomes "" and is looked up again on the next call.
		if (TextUtils.isEmpty(deviceid)) {
			deviceid = strUtf(getImei());
		}
		return deviceid;
	}
	
	/**
	 * Null or empty input gives "". Other input is URL-encoded in UTF-8, so "a b" becomes "a+b".
	 * If the encoding is unsupported, the original string is returned.
	 */
	public String strUtf(String str) {
		if (TextUtils.isEmpty(str))
			str = "";
		else
			try {
				str = URLEncoder.encode(str, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		return str;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getTelNum() {
		// A null number is replaced by "" and stored, so later calls return the same empty string.
		if (telNum == null)
			telNum = "";
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public String getImei() {
		if (TextUtils.isEmpty(imei))
			imei = "";
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public int getSimState() {
		return simState;
	}

	public void setSimState(int simState) {
		this.simState = simState;
	}

}
