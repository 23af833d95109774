/*
 * data is one nested object, filled by key name. HDaipingjiainfoM names the same endpoint with
 * more fields; each class receives only the keys it declares.
 */
package com.selnolin.domain;

/** Reply of HttpIp.SiYi_yiyuyueinfo, parsed by Gson. */
public class HyiyuyueinfoM {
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
		private String price;
		private String address;
		private String date;

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public String getAddress() {
			return address;
		}

		public String getDate() {
			return date;
		}
	}
}
