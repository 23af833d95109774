/*
 * Gson fills the fields by key; data is one object whose money fields, pay_price and zprice,
 * arrive as strings, and whose several date-like values come from separate keys.
 */
package com.selnolin.domain;

/** Reply of HttpIp.SiYi_onFundinfo, parsed by Gson. */
public class W_OnFundDetail {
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
		private String name;
		private String hldate;
		private String date;
		private String address;
		/**
		 * The underscore stays in the field name because Gson matches the JSON key pay_price
		 * literally.
		 */
		private String pay_price;
		private String zprice;
		private String odate;
		private String tel;
		private String lianxiren;

		public String getName() {
			return name;
		}

		public String getHldate() {
			return hldate;
		}

		public String getDate() {
			return date;
		}

		public String getAddress() {
			return address;
		}

		public String getPay_price() {
			return pay_price;
		}

		public String getZprice() {
			return zprice;
		}

		public String getOdate() {
			return odate;
		}

		public String getTel() {
			return tel;
		}

		public String getLianxiren() {
			return lianxiren;
		}
	}
}
