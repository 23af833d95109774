/*
 * Gson fills these same-named private fields from the reply; data is a flat list with one
 * SiYi2Info per match, unlike SiYiM, whose results sit one level deeper.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.Search_Name, parsed by Gson. */
public class SiYi2M {
	private String msgcode;
	private String msg;
	private List<SiYi2Info> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<SiYi2Info> getData() {
		return data;
	}

	public static class SiYi2Info {
		private String id;
		/**
		 * Kept as text, so any count arithmetic needs parsing first.
		 */
		private String zan;
		private String logo;
		private String name;
		private String city;
		private String company;

		public String getId() {
			return id;
		}

		public String getZan() {
			return zan;
		}

		public String getLogo() {
			return logo;
		}

		public String getName() {
			return name;
		}

		public String getCity() {
			return city;
		}

		public String getCompany() {
			return company;
		}
	}
}
