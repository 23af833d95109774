/*
 * Gson fills msgcode, msg and the single nested data object by key name. Company details and the
 * contact fields arrive as plain strings, and a missing key stays null.
 */
package com.selnolin.domain;

/** Reply of HttpIp.SiYi_reinfo, parsed by Gson. */
public class HReinfoM {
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
		private String companyname;
		private String companyaddress;
		private String lianxiren;
		private String tel;
		private String email;
		/**
		 * Holds logo exactly as sent; nothing in this class loads or checks it.
		 */
		private String logo;

		public String getCompanyname() {
			return companyname;
		}

		public String getCompanyaddress() {
			return companyaddress;
		}

		public String getLianxiren() {
			return lianxiren;
		}

		public String getTel() {
			return tel;
		}

		public String getEmail() {
			return email;
		}

		public String getLogo() {
			return logo;
		}
	}
}
