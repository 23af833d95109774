/*
 * Both endpoints named above parse into this one class, so renaming or retyping a field changes
 * what Gson reads from both replies; data is a single object of string fields.
 */
package com.selnolin.domain;

/** Reply of HttpIp.Del_DangQi, HttpIp.My_Date_Detail, parsed by Gson. */
public class SiYiDangQiDetailM {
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
		private String date;
		private String hldate;
		private String name;
		private String tel;
		private String person;
		/**
		 * The price arrives as text, so convert it before doing any arithmetic.
		 */
		private String price;
		private String ptype;

		public String getAddress() {
			return address;
		}

		public String getDate() {
			return date;
		}

		public String getHldate() {
			return hldate;
		}

		public String getName() {
			return name;
		}

		public String getTel() {
			return tel;
		}

		public String getPerson() {
			return person;
		}

		public String getPrice() {
			return price;
		}

		public String getPtype() {
			return ptype;
		}
	}
}
