package com.selnolin.domain;

/** Reply of HttpIp.SiYi_xiugaimima, parsed by Gson. */
public class HxiugaimimaM {
	private String msgcode;
	private String msg;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}
}
