/*
 * Gson maps msgcode, msg and the data array by key name, and each array element becomes a Fundinfo
 * with id, price, name and date as strings. A missing key leaves its field null.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_fundinfloat, parsed by Gson. */
public class HFund_infloatM {
	private String msgcode;
	private String msg;
	private List<Fundinfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Fundinfo> getData() {
		return data;
	}

	public static class Fundinfo {
		private String id;
		private String price;
		private String name;
		private String date;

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
	}
}
