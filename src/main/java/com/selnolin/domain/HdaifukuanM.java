/*
 * Gson fills msgcode, msg and the data array by key name, one Daifuhuaninfo per element. id and
 * qstatus are strings, so status checks compare text, and an absent key leaves null.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_Hdaifuhuan, parsed by Gson. */
public class HdaifukuanM {
	private String msgcode;
	private String msg;
	private List<Daifuhuaninfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Daifuhuaninfo> getData() {
		return data;
	}

	public static class Daifuhuaninfo {
		private String id;
		private String qstatus;
		private String name;
		private String date;

		public String getId() {
			return id;
		}

		public String getQstatus() {
			return qstatus;
		}

		public String getName() {
			return name;
		}

		public String getDate() {
			return date;
		}
	}
}
