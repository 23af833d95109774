/*
 * Gson fills these fields by JSON key; the entries have the same four string fields as SiYi_OrderM
 * entries, but this is a separate class tied to its own endpoint.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.MyOrder_YiYuYue, parsed by Gson. */
public class SiYi_Order_YuYueM {
	private String msgcode;
	private String msg;
	private List<SiYi_Order_YuYueInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<SiYi_Order_YuYueInfo> getData() {
		return data;
	}

	public static class SiYi_Order_YuYueInfo {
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
