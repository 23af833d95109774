/*
 * Gson maps JSON keys onto these same-named private fields, and one parsed reply can be kept in
 * Params.Temp_SiYiData for other screens to read.
 */
package com.selnolin.domain;

/** Reply of HttpIp.SiYi_Info, parsed by Gson. */
public class ShouYeSiYiInfoM {
	private String msgcode;
	private String msg;
	/**
	 * A single object rather than a list, unlike the search replies.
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
		private String desc;
		private String weixin;
		private String city;
		private String company;
		private String job;
		private String language;
		private String id;
		private String name;
		private String tel;
		/**
		 * Capitalised unlike its neighbours, so Gson fills it only from a JSON key spelled exactly
		 * HeadImg.
		 */
		private String HeadImg;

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

		public String getJob() {
			return job;
		}

		public String getLanguage() {
			return language;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getTel() {
			return tel;
		}

		public String getHeadImg() {
			return HeadImg;
		}
	}
}
