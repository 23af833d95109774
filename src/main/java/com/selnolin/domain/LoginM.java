/*
 * Three endpoints share this shape, and Gson fills only the keys each reply carries, so fields
 * absent from one endpoint stay null. The account record sits in one nested data object, with
 * balances on_money and yu_money kept as strings.
 */
package com.selnolin.domain;

/** Reply of HttpIp.Img_List, HttpIp.SanFangReg, HttpIp.WangJiMiMa, parsed by Gson. */
public class LoginM {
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
		private String id;
		private String name;
		private String nicheng;
		private String logo;
		private String on_money;
		/**
		 * Strings as sent; parse before comparing or summing.
		 */
		private String yu_money;
		private String zhanghao;
		private String zh;
		private String pwd;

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

		public String getZhanghao() {
			return zhanghao;
		}

		public String getZh() {
			return zh;
		}

		public String getPwd() {
			return pwd;
		}
	}
}
