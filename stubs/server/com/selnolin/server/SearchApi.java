/*
 * Part of the server stand-in (see Server.java): finding emcees (the home and search tabs) and the
 * home carousel. Emcees are the user rows with role "0", newest first; an emcee matches a place or
 * price through his service cities (table "city": uid, shengname, shiname, price), his likes are the
 * user row's "zan", his schedule the table "date". Each search is paged by ye (10 a page); a search
 * that finds nothing, or a page past the end, answers an empty list.
 */
package com.selnolin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchApi {

	static void register() {
		Server.on("SHouYe_LunBo", p -> Server.ok(Store.data.get("lunbo")));
		// 省内司仪（首页、按省份）: {list:[一位司仪]}
		Server.on("Search_Sheng", p -> Server.ok(Server.page(lists(p.get("sheng"), "", "", ""), p.get("ye"), 10)));
		Server.on("Search_Shi", p -> Server.ok(Server.page(lists(p.get("sheng"), p.get("shi"), "", ""), p.get("ye"), 10)));
		// 价格区间 [sprice, eprice)；eprice 为空即不设上限（"5000以上"），sprice 为空即不设下限
		Server.on("Search_Price", p -> Server.ok(Server.page(flat(find(p.get("sheng"), p.get("shi"), p.get("sprice"),
				p.get("eprice"))), p.get("ye"), 10)));
		Server.on("Search_Date", p -> {
			List<Map<String, Object>[]> free = new ArrayList<Map<String, Object>[]>();
			for (Map<String, Object>[] m : find("", p.get("shi"), "", ""))
				if (!fullyBooked(m[0].get("id"), p.get("year"), p.get("month"), p.get("day")))
					free.add(m);
			return Server.ok(Server.page(flat(free), p.get("ye"), 10));
		});
		Server.on("Search_Name", p -> {
			List<Map<String, Object>[]> found = new ArrayList<Map<String, Object>[]>();
			String name = p.get("name") == null ? "" : p.get("name").trim();
			for (Map<String, Object> u : emcees())
				if (String.valueOf(u.get("name")).contains(name))
					found.add(pair(u, null));
			return Server.ok(Server.page(flat(found), p.get("ye"), 10));
		});
	}

	/** Emcees, newest first. */
	static List<Map<String, Object>> emcees() {
		List<Map<String, Object>> out = Store.find("user", "role", "0");
		Collections.reverse(out);
		return out;
	}

	/**
	 * Each emcee with his first service city that lies in the province and city (an empty one: any)
	 * and whose price lies in [sprice, eprice) (an empty bound: none).
	 */
	static List<Map<String, Object>[]> find(String sheng, String shi, String sprice, String eprice) {
		List<Map<String, Object>[]> out = new ArrayList<Map<String, Object>[]>();
		for (Map<String, Object> u : emcees())
			for (Map<String, Object> c : Store.find("city", "uid", u.get("id"))) {
				double price = Store.num(c.get("price"));
				if ((empty(sheng) || sheng.equals(c.get("shengname"))) && (empty(shi) || shi.equals(c.get("shiname")))
						&& (empty(sprice) || price >= Store.num(sprice)) && (empty(eprice) || price < Store.num(eprice))) {
					out.add(pair(u, c));
					break;
				}
			}
		return out;
	}

	/**
	 * Whether the emcee has no slot left that day: an all-day entry ("2"), or both noon ("0") and
	 * evening ("1"). One taken half still leaves the other bookable, as the booking calendar offers it.
	 */
	static boolean fullyBooked(Object uid, String year, String month, String day) {
		boolean noon = false, evening = false;
		for (Map<String, Object> d : Store.find("date", "uid", uid)) {
			String[] ymd = String.valueOf(d.get("hldate")).split("-");
			if (ymd.length == 3 && Store.num(ymd[0]) == Store.num(year) && Store.num(ymd[1]) == Store.num(month)
					&& Store.num(ymd[2]) == Store.num(day)) {
				String slot = String.valueOf(d.get("date"));
				noon |= !slot.equals("1");
				evening |= !slot.equals("0");
			}
		}
		return noon && evening;
	}

	/** SiYiM rows: {list:[{id, logo, name, city, price, company, zan}]}, one per emcee. */
	static List<Map<String, Object>> lists(String sheng, String shi, String sprice, String eprice) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : flat(find(sheng, shi, sprice, eprice)))
			out.add(Store.row("list", Collections.singletonList(item)));
		return out;
	}

	/** SiYi2M rows: {id, logo, name, city, price, company, zan}; price from the matching city ("" if none). */
	static List<Map<String, Object>> flat(List<Map<String, Object>[]> found) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object>[] m : found)
			out.add(Store.row("id", m[0].get("id"), "logo", text(m[0].get("logo")), "name", text(m[0].get("name")),
					"city", text(m[0].get("city")), "price", m[1] == null ? "" : text(m[1].get("price")), "company",
					text(m[0].get("company")), "zan", m[0].get("zan") == null ? "0" : text(m[0].get("zan"))));
		return out;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object>[] pair(Map<String, Object> user, Map<String, Object> city) {
		return new Map[] { user, city };
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String text(Object o) {
		return o == null ? "" : String.valueOf(o);
	}
}
