/*
 * Gson maps each JSON key onto the private field of the same name and leaves absent keys null.
 * Here data is a single nested object rather than a list, holding contact, address, dates and
 * price as strings.
 */
package com.selnolin.domain;

/** Reply of HttpIp.WeiQuRen, parsed by Gson. */
public class DaiFuKuanM {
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
		private String suid;
		private String sname;
		private String address;
		private String hldate;
		private String date;
		/**
		 * Kept as the string the reply sends; any arithmetic must parse it first.
		 */
		private String price;
		private String odate;

		public String getTel() {
			return tel;
		}

		public String getSuid() {
			return suid;
		}

		public String getSname() {
			return sname;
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

		public String getOdate() {
			return odate;
		}
	}
}
