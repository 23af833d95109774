package com.selnolin.domain;

/** Reply of HttpIp.SiYi_Tixian (also YuYue_SiYi and Fu_WeiKuan), parsed by Gson; data holds the balances after the move. */
public class TixianM {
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
		private String yu_money;
		private String on_money;

		public String getYu_money() {
			return yu_money;
		}

		public String getOn_money() {
			return on_money;
		}
	}
}
