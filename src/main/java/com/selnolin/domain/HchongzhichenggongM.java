package com.selnolin.domain;

/** Reply of HttpIp.SiYi_chongzhi, parsed by Gson; data holds the balances after the recharge. */
public class HchongzhichenggongM {
	private String msgcode;
	private String msg;
	private TixianM.Data data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public TixianM.Data getData() {
		return data;
	}
}
