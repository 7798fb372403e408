/*
 * Turns an HTTP status code, and for status 0 the accompanying error, into a Chinese user-facing
 * message, falling back to a generic failure text.
 */
package com.loopj.android.http;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;

public class HttpCode {
	public static String errerCodeMessage(int statusCode, Throwable error) {
		String msg = "网络请求失败！";
		switch (statusCode) {
		// For 0 the text depends on the error type: HttpResponseException gives a server error,
		// ConnectException a connection timeout, and null or any other error keeps the generic
		// text.
		case 0:
					if (error != null) {
						if (error instanceof HttpResponseException) {
							msg = "服务器异常";
						} else if (error instanceof ConnectException) {
							msg = "网络连接超时";
						}
					}
			break;
			case 400:
				msg = "错误请求[400]";
				break;
			case 401:
				msg = "未授权[401]";
				break;
			case 403:
				msg = "服务器拒绝请求。[403]";
				break;
			case 404:
				msg = "服务器找不到请求。[404]";
				break;
				case 405:
					msg="服务器禁用指定的方法。[405]";
					break;
				case 406:
					msg="服务器不接受。[406]";
					break;
				case 407:
					msg="未授权。[407]";
					break;
				case 408:
					msg="请求超时。[408]";
					break;
				case 409:
					msg="服务器在完成请求时发生冲突。[409]";
					break;
				case 410:
					msg="资源已删除。[410]";
					break;
				case 411:
					msg="请求需要有效长度。[411]";
					break;
				case 412:
					msg="请求缺少条件。[412]";
					break;
				case 413:
					msg="请求实体过大。[413]";
					break;
				case 414:
					msg="请求的 URI 过长。[414]";
					break;
				case 415:
					msg="不支持的媒体类型。[415]";
					break;
				case 416:
					msg="请求范围不符合要求。[416]";
					break;
				case 417:
					msg="请求不符合要求。[417]";
					break;
				case 501:
					msg="服务器尚未实施。[501]";
					break;
				case 502:
					msg="错误网关。[502]";
					break;
				case 503:
					msg="服务不可用。[503]";
					break;
				case 504:
					msg="网关超时。[504]";
					break;
				case 505:
					msg="服务器不支持请求中所用的 HTTP 协议版本。[505]";
					break;
				case 500:
					msg="服务器内部错误。[500]";
					break;
			// Unlisted codes, such as 200 or 418, give the generic text plus the code in brackets,
			// e.g. "[418]"; case 0 never appends a code.
			default:
				msg += "[" + statusCode + "]";
				break;
		}
		return msg;
	}
}
