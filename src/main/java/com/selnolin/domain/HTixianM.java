/*
 * Gson maps msgcode, msg and the data array by key name. Each element becomes a Tixianinfo whose
 * name, price, date and status are raw strings, and any key absent from the reply leaves that
 * field null.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_Htixian, parsed by Gson. */
public class HTixianM {
	private String msgcode;
	private String msg;
	private List<Tixianinfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Tixianinfo> getData() {
		return data;
	}

	public static class Tixianinfo {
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
