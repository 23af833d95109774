/*
 * Gson maps msgcode, msg and the data array by key name. Each Data holds id, type, date, name and
 * status as strings, so any date or status handling works on the raw text.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.My_Date, parsed by Gson. */
public class MyDateM {
	private String msgcode;
	private String msg;
	private List<Data> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String id;
		private String type;
		private String date;
		private String name;
		private String status;

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getDate() {
			return date;
		}

		public String getName() {
			return name;
		}

		public String getStatus() {
			return status;
		}
	}
}
