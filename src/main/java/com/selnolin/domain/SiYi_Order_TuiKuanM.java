/*
 * Three endpoints share this class, and Gson fills fields by key name, so a key that one reply
 * lacks simply stays null in its entries.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.MyOrder_TuiKuan, HttpIp.SiYi_Hdaifuhuan, HttpIp.SiYi_Hdaipingjia, parsed by Gson. */
public class SiYi_Order_TuiKuanM {
	private String msgcode;
	private String msg;
	private List<SiYi_Order_TuiKuanInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<SiYi_Order_TuiKuanInfo> getData() {
		return data;
	}

	public static class SiYi_Order_TuiKuanInfo {
		/**
		 * Carried alongside id, so each entry has two separate identifiers; which one a caller
		 * sends back is decided outside this class.
		 */
		private String oid;
		private String name;
		private String date;
		private String id;
		private String qstatus;
		private String status;

		public String getOid() {
			return oid;
		}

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

		public String getStatus() {
			return status;
		}
	}
}
