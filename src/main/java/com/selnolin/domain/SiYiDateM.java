/*
 * Gson fills the fields by name; data is a list of objects that each hold only a date string, not
 * a bare list of strings.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_Date, parsed by Gson. */
public class SiYiDateM {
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
		private String date;

		public String getDate() {
			return date;
		}
	}
}
