/*
 * data is a JSON array that Gson turns into Daipingjia items by key name. id and qstatus stay
 * strings, so any check on them is a string comparison, and an absent key is null.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_Hdaipingjia, parsed by Gson. */
public class HDaipingjiaM {
	private String msgcode;
	private String msg;
	private List<Daipingjia> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Daipingjia> getData() {
		return data;
	}

	public static class Daipingjia {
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
