/*
 * Gson maps msgcode, msg and the data array onto these fields by key name. Each element becomes a
 * Hzhichu with name, price, date and status held as strings; an absent key stays null.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_Hzhichu, parsed by Gson. */
public class H_zhichu {
	private String msgcode;
	private String msg;
	private List<Hzhichu> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Hzhichu> getData() {
		return data;
	}

	public static class Hzhichu {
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
