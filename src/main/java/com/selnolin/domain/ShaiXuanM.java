/*
 * Gson fills these private fields by reflection from JSON keys with the same names, and only
 * getters are exposed, so a parsed reply is read-only to callers.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.ShaiDan, parsed by Gson. */
public class ShaiXuanM {
	private String msgcode;
	private String msg;
	/**
	 * Null when the reply carries no data key, because Gson leaves absent fields unset, so check
	 * it before iterating.
	 */
	private List<ShaiXuanInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<ShaiXuanInfo> getData() {
		return data;
	}

	public static class ShaiXuanInfo {
		private String logo1;
		private String logo2;
		private String logo3;
		private String date;
		private String uname;
		private String name;
		private String logo;
		private String id;

		public String getLogo1() {
			return logo1;
		}

		public String getLogo2() {
			return logo2;
		}

		public String getLogo3() {
			return logo3;
		}

		public String getDate() {
			return date;
		}

		public String getUname() {
			return uname;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public String getId() {
			return id;
		}
	}
}
