/*
 * Gson fills msgcode, msg and the data array by key name. Each Daiquereninfo keeps name, date and
 * id as strings, and a key missing from the reply leaves its field null.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SiYi_daiqueding, parsed by Gson. */
public class HdaiquerenM {
	private String msgcode;
	private String msg;
	private List<Daiquereninfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Daiquereninfo> getData() {
		return data;
	}

	public static class Daiquereninfo {
		private String name;
		private String date;
		private String id;

		public String getName() {
			return name;
		}

		public String getDate() {
			return date;
		}

		public String getId() {
			return id;
		}
	}
}
