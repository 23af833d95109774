/*
 * Gson fills the data array by key name. Each Data pairs shengname with shengid and shiname with
 * shiid, and also has its own id. price stays a string.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_Server_City, parsed by Gson. */
public class ServiceCityM {
	private String msgcode;
	private String msg;
	private List<Data> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String id;
		private String shiname;
		private String price;
		private String shengname;
		private String shengid;
		/**
		 * shiid and the record's own id come from different keys, so lookups by city must use
		 * shiid.
		 */
		private String shiid;

		public String getId() {
			return id;
		}

		public String getShiname() {
			return shiname;
		}

		public String getPrice() {
			return price;
		}

		public String getShengname() {
			return shengname;
		}

		public String getShengid() {
			return shengid;
		}

		public String getShiid() {
			return shiid;
		}
	}
}
