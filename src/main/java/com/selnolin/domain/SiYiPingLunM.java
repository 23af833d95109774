/*
 * Gson fills the same-named fields; data is one object whose list holds the comment entries, so
 * reaching them goes through getData().getList().
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_PingLun, parsed by Gson. */
public class SiYiPingLunM {
	private String msgcode;
	private String msg;
	/**
	 * If the key is missing, getData() returns null and a chained getList() call throws.
	 */
	private Data data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<SiYiPingLunInfo> list;

		public List<SiYiPingLunInfo> getList() {
			return list;
		}
	}

	/**
	 * A direct nested class of SiYiPingLunM, referenced as SiYiPingLunM.SiYiPingLunInfo rather
	 * than through Data.
	 */
	public static class SiYiPingLunInfo {
		private String logo;
		private String nicheng;
		private String date;
		private String content;
		private String jibie;

		public String getLogo() {
			return logo;
		}

		public String getNicheng() {
			return nicheng;
		}

		public String getDate() {
			return date;
		}

		public String getContent() {
			return content;
		}

		public String getJibie() {
			return jibie;
		}
	}
}
