/*
 * Gson fills msgcode, msg and the nested data object by key name. data carries the same keys as
 * LoginM.Data plus logindate, regdate and type, so one reply can be read through either class.
 * Keys the chosen class lacks are dropped. Money values on_money and yu_money stay strings and
 * must be parsed before any arithmetic.
 */
package com.selnolin.domain;

/** Reply of HttpIp.SiYi_odenglu, parsed by Gson. */
public class HzhanghaoseM {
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
		private String zhanghao;
		private String id;
		private String name;
		private String nicheng;
		private String logo;
		/**
		 * on_money and yu_money come from separate keys and are both strings as sent.
		 */
		private String on_money;
		private String yu_money;
		private String pwd;
		private String logindate;
		private String regdate;
		private String type;
		private String zh;

		public String getZhanghao() {
			return zhanghao;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getNicheng() {
			return nicheng;
		}

		public String getLogo() {
			return logo;
		}

		public String getOn_money() {
			return on_money;
		}

		public String getYu_money() {
			return yu_money;
		}

		public String getPwd() {
			return pwd;
		}

		public String getLogindate() {
			return logindate;
		}

		public String getRegdate() {
			return regdate;
		}

		public String getType() {
			return type;
		}

		public String getZh() {
			return zh;
		}
	}
}
