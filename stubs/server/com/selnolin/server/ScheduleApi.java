/*
 * Part of the server stand-in (see Server.java): the emcees' schedules (档期). A "date" row holds
 * the emcee (uid), the name, the address, the day (hldate, kept as yyyy-MM-dd whatever unpadded
 * form the screens send), the slot (date: "0" 中午, "1" 晚上, "2" 全天), contact, phone, price,
 * payment type, note, and the order (oid) when a booking made it.
 */
package com.selnolin.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScheduleApi {
	private static final Pattern DAY = Pattern.compile("\\s*(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})\\s*");

	/** The day as yyyy-MM-dd, or null when the text is no date. */
	public static String day(String s) {
		Matcher m = DAY.matcher(s == null ? "" : s);
		if (!m.matches())
			return null;
		try {
			return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** The slots taken on the emcee's day, without the entry skip: "0" noon, "1" evening, "2" both or all day, "" none. */
	public static String taken(Object uid, String hldate, Object skip) {
		boolean noon = false, evening = false;
		for (Map<String, Object> r : Store.find("date", "uid", uid)) {
			if (!hldate.equals(r.get("hldate")) || r.get("id").equals(skip))
				continue;
			noon |= !"1".equals(r.get("date"));
			evening |= !"0".equals(r.get("date"));
		}
		return noon && evening ? "2" : noon ? "0" : evening ? "1" : "";
	}

	/** Fills the entry from the request (address, slot, day, note, place); answers a failure text or null. */
	private static String fill(Map<String, Object> row, Map<String, String> p, Object skip) {
		String hldate = day(p.get("hldate"));
		if (hldate == null)
			return "请选择正确的日期";
		String slot = p.get("date");
		if (!"0".equals(slot) && !"1".equals(slot) && !"2".equals(slot))
			return "请选择时段";
		String t = taken(p.get("uid"), hldate, skip);
		if (t.equals("2") || slot.equals("2") && !t.isEmpty() || slot.equals(t))
			return "该时段已有档期";
		for (Map<String, Object> c : Store.find("city", "uid", p.get("uid")))
			if (String.valueOf(c.get("shiid")).equals(p.get("shiid")))
				row.put("name", "" + c.get("shengname") + c.get("shiname"));
		row.put("address", p.get("address") == null ? "" : p.get("address"));
		row.put("hldate", hldate);
		row.put("date", slot);
		row.put("beizhu", p.get("beizhu") == null ? "" : p.get("beizhu"));
		return null;
	}

	static void register() {
		// 司仪的档期：uid 的全部档期，给了 year、month 时只取该月（月份超出 1..12 时进位到相邻年份）
		Server.on("My_Date", p -> {
			String month = null;
			if (p.get("year") != null && p.get("month") != null) {
				int total = (int) Store.num(p.get("year")) * 12 + (int) Store.num(p.get("month")) - 1;
				month = String.format("%04d-%02d-", Math.floorDiv(total, 12), Math.floorMod(total, 12) + 1);
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : Store.find("date", "uid", p.get("uid")))
				if (month == null || String.valueOf(r.get("hldate")).startsWith(month))
					rows.add(r);
			rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("hldate")))
					.thenComparing(r -> String.valueOf(r.get("date"))));
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : rows)
				out.add(Store.row("id", r.get("id"), "type", "".equals(r.get("oid")) ? "0" : "1", "date", r.get("hldate"),
						"name", r.get("name"), "status", taken(r.get("uid"), (String) r.get("hldate"), null)));
			return Server.ok(out);
		});
		Server.on("My_Date_Detail", p -> {
			Map<String, Object> r = Store.get("date", p.get("id"));
			if (r == null)
				return Server.fail("档期不存在");
			// ptype as the detail screen reads it: "0" 全款, else 半款; a booking's own order tells
			Map<String, Object> o = "".equals(r.get("oid")) ? null : Store.get("order", r.get("oid"));
			boolean full = o != null ? Store.num(o.get("pay_price")) >= Store.num(o.get("price")) : "1".equals(r.get("ptype"));
			return Server.ok(Store.row("name", r.get("name"), "address", r.get("address"), "hldate", r.get("hldate"),
					"date", r.get("date"), "tel", r.get("tel"), "person", r.get("lianxiren"), "price", r.get("price"),
					"ptype", full ? "0" : "1"));
		});
		Server.on("Add_MyDate", p -> {
			if (Store.get("user", p.get("uid")) == null)
				return Server.fail("请先登录");
			Map<String, Object> row = Store.row("uid", p.get("uid"), "name", "", "address", "", "hldate", "", "date", "",
					"lianxiren", "", "tel", "", "price", "", "ptype", "", "beizhu", "", "oid", "");
			String err = fill(row, p, null);
			if (err != null)
				return Server.fail(err);
			Store.add("date", row);
			return Server.ok("新建成功", null);
		});
		// oid 是档期的 id
		Server.on("UpDate_DangQi", p -> {
			Map<String, Object> r = Store.get("date", p.get("oid"));
			if (r == null || !r.get("uid").equals(p.get("uid")))
				return Server.fail("档期不存在");
			if (!"".equals(r.get("oid")))
				return Server.fail("订单的档期不能修改");
			Map<String, Object> row = Store.row("name", r.get("name"));
			String err = fill(row, p, r.get("id"));
			if (err != null)
				return Server.fail(err);
			r.putAll(row);
			return Server.ok("修改成功", null);
		});
		Server.on("Del_DangQi", p -> {
			Map<String, Object> r = Store.get("date", p.get("id"));
			if (r == null)
				return Server.fail("档期不存在");
			if (!"".equals(r.get("oid")))
				return Server.fail("订单的档期不能删除");
			Store.rows("date").remove(r);
			return Server.ok("删除成功", null);
		});
	}
}
