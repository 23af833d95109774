/*
 * Two order-list endpoints parse into this class, so a field change affects both; each entry's
 * qstatus stays a raw string code that callers interpret.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.MyOrder_All, HttpIp.SiYi_daiqueding, parsed by Gson. */
public class SiYi_OrderM {
	private String msgcode;
	private String msg;
	private List<SiYi_OrderInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<SiYi_OrderInfo> getData() {
		return data;
	}

	public static class SiYi_OrderInfo {
		private String id;
		private String name;
		private String date;
		private String qstatus;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDate() {
			return date;
		}

		public String getQstatus() {
			return qstatus;
		}
	}
}
