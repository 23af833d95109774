/*
 * Sends form-encoded HTTP requests and returns the response body as UTF-8 text. Both public
 * methods build the parameter string with encode and pass it to request. A GET appends it to the
 * URL, and a POST writes it as the body. request turns any non-200 status or any exception into an
 * empty string, so an empty result stands for both a failure and an empty reply.
 */
package com.selnolin.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：GET 把参数拼在地址后，POST 以表单提交；返回服务器的应答文本，失败时返回空串。
 */
public class NetUtils {

	public static String sendByGet(String url, HashMap<String, Object> params) throws Exception {
		String query = encode(params);
		// With no parameters the URL stays as given; {a=1} gives url?a=1.
		return request(query.length() == 0 ? url : url + "?" + query, null);
	}

	public static String sendByClientPost(String url, HashMap<String, Object> params) throws Exception {
		// A null or empty map still yields a non-null "" body, so this always sends a POST.
		return request(url, encode(params));
	}

	private static String encode(HashMap<String, Object> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				// Keys and values are URL-encoded as UTF-8, and a null value becomes the text
				// "null". Pair order follows HashMap iteration, not insertion. For example "张 三"
				// encodes as %E5%BC%A0+%E4%B8%89.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// A null body leaves the connection's default GET method; any other body switches to
			// POST.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Only 200 counts as success; 201 or 204 also return "".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				bos.write(buf, 0, n);
			in.close();
			// The whole body is decoded as UTF-8, whatever charset the response declares.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			// Runs on every path, including the early "" returns.
			if (conn != null)
				conn.disconnect();
		}
	}
}
