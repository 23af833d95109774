/*
 * Gson fills msgcode, msg and one nested data object by key name. money and status are strings as
 * sent, so money must be parsed before arithmetic. A key absent from the reply leaves null.
 */
package com.selnolin.domain;

/** Reply of HttpIp.SiYi_tuikuaninfo, parsed by Gson. */
public class HtuikuaninfoM {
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
		private String utel;
		private String zhanghao;
		private String uname;
		private String money;
		private String status;
		private String orderid;

		public String getUtel() {
			return utel;
		}

		public String getZhanghao() {
			return zhanghao;
		}

		public String getUname() {
			return uname;
		}

		public String getMoney() {
			return money;
		}

		public String getStatus() {
			return status;
		}

		public String getOrderid() {
			return orderid;
		}
	}
}
