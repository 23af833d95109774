package com.selnolin.domain;

/** Reply of HttpIp.SiYi_Tixianduanxin, parsed by Gson. */
public class DuanxinM {
	private String msgcode;
	private String msg;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}
}
