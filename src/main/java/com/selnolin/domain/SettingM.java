/*
 * Gson fills msgcode, msg and one nested data object by key name. The six settings strings arrive
 * as sent, and any key the reply omits is left null.
 */
package com.selnolin.domain;

/** Reply of HttpIp.Settings, parsed by Gson. */
public class SettingM {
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
		private String link;
		private String tel;
		private String weixin;
		private String weibo;
		private String fuwu;
		private String yinsi;

		public String getLink() {
			return link;
		}

		public String getTel() {
			return tel;
		}

		public String getWeixin() {
			return weixin;
		}

		public String getWeibo() {
			return weibo;
		}

		public String getFuwu() {
			return fuwu;
		}

		public String getYinsi() {
			return yinsi;
		}
	}
}
