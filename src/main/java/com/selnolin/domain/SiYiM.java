/*
 * Four search endpoints share this shape: data is a list of SiYiList wrappers, each with its own
 * list of Data entries, so callers walk two levels to reach the results.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.Search_Sheng, HttpIp.Search_Shi, HttpIp.Search_Price, HttpIp.Search_Date, parsed by Gson. */
public class SiYiM {
	private String msgcode;
	private String msg;
	private List<SiYiList> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<SiYiList> getData() {
		return data;
	}

	public static class SiYiList {
		private List<Data> list;

		public List<Data> getList() {
			return list;
		}
	}

	/**
	 * Declared inside SiYiM rather than inside SiYiList, so its name is SiYiM.Data; Gson still
	 * finds it through the element type of SiYiList's list.
	 */
	public static class Data {
		private String logo;
		private String name;
		private String city;
		private String price;
		private String company;
		private String zan;
		private String id;

		public String getLogo() {
			return logo;
		}

		public String getName() {
			return name;
		}

		public String getCity() {
			return city;
		}

		public String getPrice() {
			return price;
		}

		public String getCompany() {
			return company;
		}

		public String getZan() {
			return zan;
		}

		public String getId() {
			return id;
		}
	}
}
