/*
 * Three money-list endpoints share this class, so each entry carries the same five string fields,
 * and a key missing from one reply stays null there.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_ShouRu_List, HttpIp.SiYi_TiXian_List, HttpIp.SiYi_ZaiTuList, parsed by Gson. */
public class SiYi_ShouRUM {
	private String msgcode;
	private String msg;
	private List<SiYi_ShouRUInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<SiYi_ShouRUInfo> getData() {
		return data;
	}

	public static class SiYi_ShouRUInfo {
		private String id;
		/**
		 * The amount is kept as text, so parse it, for instance with BigDecimal, before summing.
		 */
		private String price;
		private String name;
		private String date;
		private String status;

		public String getId() {
			return id;
		}

		public String getPrice() {
			return price;
		}

		public String getName() {
			return name;
		}

		public String getDate() {
			return date;
		}

		public String getStatus() {
			return status;
		}
	}
}
