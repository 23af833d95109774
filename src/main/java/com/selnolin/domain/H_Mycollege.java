/*
 * Gson maps msgcode, msg and the data array by key name, one Data per element. Each Data carries
 * two separate identifiers, sid and id, and the code keeps them apart.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_shoucanglist, parsed by Gson. */
public class H_Mycollege {
	private String msgcode;
	private String msg;
	private List<Data> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String sid;
		/**
		 * Kept as a string as sent; parse before counting or sorting.
		 */
		private String zan;
		private String id;
		private String logo;
		private String name;
		private String city;
		private String company;

		public String getSid() {
			return sid;
		}

		public String getZan() {
			return zan;
		}

		public String getId() {
			return id;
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
