/*
 * Gson maps the top-level msgcode, msg and data keys onto these fields. Here data is a JSON array,
 * and each element becomes a Chongzhiinfo with name, price, date and status kept as raw strings.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_Hchongzhi, parsed by Gson. */
public class HChongzhiM {
	private String msgcode;
	private String msg;
	private List<Chongzhiinfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Chongzhiinfo> getData() {
		return data;
	}

	public static class Chongzhiinfo {
		private String name;
		private String price;
		private String date;
		private String status;

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public String getDate() {
			return date;
		}

		public String getStatus() {
			return status;
		}
	}
}
