/*
 * Gson fills the same-named fields; each list entry pairs an id with a single image field, logo1,
 * and nothing else is read from the entry.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.Img_List, parsed by Gson. */
public class SiYiAnLiM {
	private String msgcode;
	private String msg;
	private List<SiYiAnLiInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<SiYiAnLiInfo> getData() {
		return data;
	}

	public static class SiYiAnLiInfo {
		private String id;
		private String logo1;

		public String getId() {
			return id;
		}

		public String getLogo1() {
			return logo1;
		}
	}
}
