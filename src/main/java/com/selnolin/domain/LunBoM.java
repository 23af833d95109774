/*
 * Gson maps msgcode, msg and the data array by key name, one Data per element. Each holds img,
 * type, wai_address and nei_wenzhang as strings, and any of them is null when the reply omits it.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.SHouYe_LunBo, parsed by Gson. */
public class LunBoM {
	private String msgcode;
	private String msg;
	private List<Data> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String img;
		private String type;
		private String wai_address;
		private String nei_wenzhang;

		public String getImg() {
			return img;
		}

		public String getType() {
			return type;
		}

		public String getWai_address() {
			return wai_address;
		}

		public String getNei_wenzhang() {
			return nei_wenzhang;
		}
	}
}
