/*
 * Gson fills msgcode, msg and the data array by key name. Each Hyiyuyue keeps name, date, id and
 * qstatus as strings, so status checks are string comparisons.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_Hyiyuyue, parsed by Gson. */
public class HyiyuyueM {
	private String msgcode;
	private String msg;
	private List<Hyiyuyue> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Hyiyuyue> getData() {
		return data;
	}

	public static class Hyiyuyue {
		private String name;
		private String date;
		private String id;
		private String qstatus;

		public String getName() {
			return name;
		}

		public String getDate() {
			return date;
		}

		public String getId() {
			return id;
		}

		public String getQstatus() {
			return qstatus;
		}
	}
}
