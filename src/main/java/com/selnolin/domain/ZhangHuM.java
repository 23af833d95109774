/*
 * Gson fills these fields by key; data is one object of four strings, kept as text so that long
 * digit strings keep their full length and any leading zeros.
 */
package com.selnolin.domain;

/** Reply of HttpIp.ZhangHao, parsed by Gson. */
public class ZhangHuM {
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
		private String kahao;
		private String yinhang;
		private String zhihang;

		public String getName() {
			return name;
		}

		public String getKahao() {
			return kahao;
		}

		public String getYinhang() {
			return yinhang;
		}

		public String getZhihang() {
			return zhihang;
		}
	}
}
