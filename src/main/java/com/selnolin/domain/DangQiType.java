package com.selnolin.domain;

/** One marked day of the schedule calendar: its date ("yyyyMd", unpadded) and its type. */
public class DangQiType {
	private String dateStr;
	private String type;

	public DangQiType(String dateStr, String type) {
		this.dateStr = dateStr;
		this.type = type;
	}

	public String getDateStr() {
		return dateStr;
	}

	public String getType() {
		return type;
	}
}
