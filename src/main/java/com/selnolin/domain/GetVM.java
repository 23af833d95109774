/*
 * Gson ignores reply keys that have no field, so this class and DuanxinM, which lacks data, can
 * read the same reply; code stays null when absent.
 */
package com.selnolin.domain;

/** Reply of HttpIp.GetVMsg, HttpIp.Reg, HttpIp.SiYi_Tixianduanxin, parsed by Gson. */
public class GetVM {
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
		private String code;

		public String getCode() {
			return code;
		}
	}
}
