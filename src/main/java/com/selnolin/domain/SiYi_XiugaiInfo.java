/*
 * Two endpoints whose names differ only in letter case both parse into this class; data is one
 * object of profile strings that Gson fills from same-named keys.
 */
package com.selnolin.domain;

/** Reply of HttpIp.SiYi_reinfo, HttpIp.Siyi_reInfo, parsed by Gson. */
public class SiYi_XiugaiInfo {
	private String msgcode;
	private String msg;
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
		private String name;
		private String nicheng;
		private String desc;
		private String weixin;
		private String city;
		private String company;
		private String language;
		private String job;
		private String sex;
		/**
		 * The entry has both logo and HeadImg; they are filled from different keys and nothing
		 * here links them.
		 */
		private String logo;
		/**
		 * Capitalised, so Gson matches only the exact key HeadImg.
		 */
		private String HeadImg;

		public String getName() {
			return name;
		}

		public String getNicheng() {
			return nicheng;
		}

		public String getDesc() {
			return desc;
		}

		public String getWeixin() {
			return weixin;
		}

		public String getCity() {
			return city;
		}

		public String getCompany() {
			return company;
		}

		public String getLanguage() {
			return language;
		}

		public String getJob() {
			return job;
		}

		public String getSex() {
			return sex;
		}

		public String getLogo() {
			return logo;
		}

		public String getHeadImg() {
			return HeadImg;
		}
	}
}
