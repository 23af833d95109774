package com.selnolin.domain;

/** Reply of HttpIp.SiYi_chongzhi, parsed by Gson. */
public class HchongzhichenggongM {
	private String msgcode;
	private String msg;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}
}
