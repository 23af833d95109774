/*
 * Two endpoints share this shape, and Gson fills only the keys each reply carries, leaving the
 * rest null. Each Htuikuan holds both oid and id, two separate identifiers.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.MyOrder_TuiKuan, HttpIp.Siyi_Htuikuan, parsed by Gson. */
public class HtuikuanM {
	private String msgcode;
	private String msg;
	private List<Htuikuan> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Htuikuan> getData() {
		return data;
	}

	public static class Htuikuan {
		private String name;
		private String price;
		private String date;
		private String status;
		/**
		 * oid and id are read from different JSON keys; code needing one must not substitute the
		 * other.
		 */
		private String oid;
		private String id;

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public String getDate() {
			return date;
		}

		public String getStatus() {
			return status;
		}

		public String getOid() {
			return oid;
		}

		public String getId() {
			return id;
		}
	}
}
