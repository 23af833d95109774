/*
 * Gson fills the data array by key name. The nested DaiFukuanM differs from the top-level
 * DaiFuKuanM only in the case of one letter, so references must name HdaifukuaninfoM.DaiFukuanM.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_daifukuan, parsed by Gson. */
public class HdaifukuaninfoM {
	private String msgcode;
	private String msg;
	private List<DaiFukuanM> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<DaiFukuanM> getData() {
		return data;
	}

	public static class DaiFukuanM {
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
