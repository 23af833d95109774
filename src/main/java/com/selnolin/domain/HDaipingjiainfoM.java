/*
 * data is one nested object for a single record, filled by key name. HyiyuyueinfoM names the same
 * endpoint with other fields, and Gson fills only the fields each class declares.
 */
package com.selnolin.domain;

/** Reply of HttpIp.SiYi_yiyuyueinfo, parsed by Gson. */
public class HDaipingjiainfoM {
	private String msgcode;
	private String msg;
	private Data data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String address;
		/**
		 * hldate, date and odate are three separate strings; no date parsing is done in this
		 * class.
		 */
		private String hldate;
		private String date;
		private String odate;
		private String price;
		private String tel;
		private String lianxiren;

		public String getAddress() {
			return address;
		}

		public String getHldate() {
			return hldate;
		}

		public String getDate() {
			return date;
		}

		public String getOdate() {
			return odate;
		}

		public String getPrice() {
			return price;
		}

		public String getTel() {
			return tel;
		}

		public String getLianxiren() {
			return lianxiren;
		}
	}
}
