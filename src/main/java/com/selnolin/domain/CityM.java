/*
 * Gson fills these private fields from the JSON keys of the same names, so renaming a field breaks
 * the mapping; data lists places, each with a name and an id.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.Sheng, HttpIp.Shi, parsed by Gson. */
public class CityM {
	private String msgcode;
	private String msg;
	private List<CityInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<CityInfo> getData() {
		return data;
	}

	public static class CityInfo {
		private String name;
		private String id;

		public String getName() {
			return name;
		}

		public String getId() {
			return id;
		}
	}
}
