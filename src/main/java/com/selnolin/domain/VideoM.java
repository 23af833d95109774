/*
 * Gson fills these fields by JSON key; each list entry holds an id plus two strings, link and img,
 * kept exactly as the server sent them.
 */
package com.selnolin.domain;

import java.util.List;

/** Reply of HttpIp.VideoList, parsed by Gson. */
public class VideoM {
	private String msgcode;
	private String msg;
	private List<VideoInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public List<VideoInfo> getData() {
		return data;
	}

	public static class VideoInfo {
		private String id;
		private String link;
		private String img;

		public String getId() {
			return id;
		}

		public String getLink() {
			return link;
		}

		public String getImg() {
			return img;
		}
	}
}
