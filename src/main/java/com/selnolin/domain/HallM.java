/*
 * Gson maps msgcode, msg and the data array by key name. Each element becomes a SiYi_All holding
 * only a name and a date string.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_Hall, parsed by Gson. */
public class HallM {
	private String msgcode;
	private String msg;
	private List<SiYi_All> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<SiYi_All> getData() {
		return data;
	}

	public static class SiYi_All {
		private String name;
		private String date;

		public String getName() {
			return name;
		}

		public String getDate() {
			return date;
		}
	}
}
