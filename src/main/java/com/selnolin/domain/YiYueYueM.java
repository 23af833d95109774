/*
 * Parsed by DaiFuWeiKuanActivity, which shows most of data's fields and derives the balance due
 * from two of them.
 */
package com.selnolin.domain;

/** Reply of HttpIp.YiYuYueInfo, parsed by Gson. */
public class YiYueYueM {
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
		private String tel;
		private String lianxiren;
		private String odate;
		private String qstatus;
		private String name;
		private String address;
		private String hldate;
		/**
		 * DaiFuWeiKuanActivity turns "0" into 中午, "1" into 晚上 and any other value into 全天.
		 */
		private String date;
		private String price;
		/**
		 * Subtracted from price with BigDecimal there; for example, 5000 minus 1500.50 shows
		 * 3499.50.
		 */
		private String pprice;

		public String getTel() {
			return tel;
		}

		public String getLianxiren() {
			return lianxiren;
		}

		public String getOdate() {
			return odate;
		}

		public String getQstatus() {
			return qstatus;
		}

		public String getName() {
			return name;
		}

		public String getAddress() {
			return address;
		}

		public String getHldate() {
			return hldate;
		}

		public String getDate() {
			return date;
		}

		public String getPrice() {
			return price;
		}

		public String getPprice() {
			return pprice;
		}
	}
}
