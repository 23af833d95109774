/*
 * Part of the server stand-in (see Server.java): orders and refunds, kept in the Store tables "order"
 * (cid company, sid emcee, wedding info, price, pay_price, state) and "tuikuan" (oid, cid, sid, money, status).
 * Booking, the balance payment, confirming and refunding move money between the users' balances
 * (yu_money, on_money) and write "liushui" rows. Order state: "0" awaiting accept, "1" accepted,
 * "2" fully paid, "3" confirmed done, "4" reviewed, "5" refunded. Each list's qstatus is computed
 * from the state the way its screen reads it. Price rule: the emcee's first service-city price;
 * the deposit is 30% of it.
 */
package com.selnolin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class OrderApi {

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** "y-M-d" (padded or not) as "yyyy-MM-dd", or null. */
	static String day(String ymd) {
		try {
			String[] d = ymd.trim().split("-");
			return String.format("%04d-%02d-%02d", Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
		} catch (Exception e) {
			return null;
		}
	}

	static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	/** What the app shows for a user: name, else nickname, else phone. */
	static String nameOf(Object uid) {
		Map<String, Object> u = Store.get("user", uid);
		if (u == null)
			return "";
		return !str(u.get("name")).isEmpty() ? str(u.get("name")) : !str(u.get("nicheng")).isEmpty() ? str(u.get("nicheng")) : str(u.get("tel"));
	}

	static void add(Object uid, String field, double amount) {
		Map<String, Object> u = Store.get("user", uid);
		u.put(field, Store.money(Store.num(u.get(field)) + amount));
	}

	static void liushui(Object uid, String kind, Map<String, Object> o, String name, double price, String status) {
		Store.add("liushui", Store.row("uid", str(uid), "kind", kind, "oid", o.get("id"), "name", name, "price",
				Store.money(price), "date", now("yyyy-MM-dd HH:mm"), "status", status));
	}

	/** A payment for the order: from the company's balance into both sides' money in transit. */
	static void pay(Map<String, Object> o, double amount) {
		add(o.get("cid"), "yu_money", -amount);
		add(o.get("cid"), "on_money", amount);
		liushui(o.get("cid"), "zhichu", o, nameOf(o.get("sid")), amount, "交易完成");
		add(o.get("sid"), "on_money", amount);
		liushui(o.get("sid"), "shouru", o, nameOf(o.get("cid")), amount, "进行中");
		o.put("pay_price", Store.money(Store.num(o.get("pay_price")) + amount));
	}

	/** The emcee's incomes for the order leave "进行中". */
	static void settle(Map<String, Object> o) {
		for (Map<String, Object> l : Store.find("liushui", "oid", o.get("id")))
			if ("shouru".equals(l.get("kind")))
				l.put("status", "交易完成");
	}

	static boolean paidUp(Map<String, Object> o) {
		return Store.num(o.get("pay_price")) >= Store.num(o.get("price"));
	}

	static boolean in(Map<String, Object> o, String states) {
		return !str(o.get("state")).isEmpty() && states.contains(str(o.get("state")));
	}

	/**
	 * One page of the user's orders (as emcee or company, by the account's role), newest first,
	 * as rows {id, oid, qstatus, name (the other party), date (wedding day), price}. qstatus gives
	 * null for orders the list leaves out.
	 */
	static Map<String, Object> list(Map<String, String> p, Function<Map<String, Object>, String> qstatus) {
		Map<String, Object> u = Store.get("user", p.get("uid"));
		if (u == null)
			return Server.fail("请先登录");
		boolean emcee = "0".equals(u.get("role"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : Store.find("order", emcee ? "sid" : "cid", u.get("id"))) {
			String q = qstatus.apply(o);
			if (q != null)
				rows.add(Store.row("id", o.get("id"), "oid", o.get("id"), "qstatus", q, "status", q, "name",
						nameOf(o.get(emcee ? "cid" : "sid")), "date", o.get("hldate"), "price", o.get("price")));
		}
		Collections.reverse(rows);
		return Server.ok(Server.page(rows, p.get("ye"), 10));
	}

	/** One order as the detail screens read it; type "0" (emcee) names the company, else the emcee. */
	static Map<String, Object> detail(Map<String, String> p) {
		Map<String, Object> o = Store.get("order", p.get("oid"));
		if (o == null)
			return Server.fail("订单不存在");
		boolean emcee = "0".equals(p.get("type"));
		Map<String, Object> sUser = Store.get("user", o.get("sid"));
		return Server.ok(Store.row("id", o.get("id"), "name", nameOf(o.get(emcee ? "cid" : "sid")), "sname",
				nameOf(o.get("sid")), "suid", o.get("sid"), "address", o.get("address"), "hldate", o.get("hldate"),
				"date", o.get("date"), "price", o.get("price"), "pprice", o.get("pay_price"), "tel",
				emcee || sUser == null ? o.get("tel") : sUser.get("tel"), "lianxiren", o.get("lianxiren"), "odate",
				o.get("odate"), "qstatus", o.get("state")));
	}

	static Map<String, Object> book(Map<String, String> p) {
		Map<String, Object> c = Store.get("user", p.get("uid"));
		Map<String, Object> e = Store.get("user", p.get("sid"));
		if (c == null || !"1".equals(c.get("role")))
			return Server.fail("请登录婚庆公司账号才可预约");
		if (e == null || !"0".equals(e.get("role")))
			return Server.fail("司仪不存在");
		String hldate = day(str(p.get("hldate")));
		String slot = str(p.get("date"));
		if (hldate == null || hldate.compareTo(now("yyyy-MM-dd")) <= 0)
			return Server.fail("选择日期应晚于今天");
		if (!"0".equals(slot) && !"1".equals(slot) && !"2".equals(slot))
			return Server.fail("请选择档期");
		for (String k : new String[] { "name", "address", "lianxiren", "tel" })
			if (str(p.get(k)).trim().isEmpty())
				return Server.fail("请填写完整的婚礼信息");
		List<Map<String, Object>> cities = Store.find("city", "uid", e.get("id"));
		double price = cities.isEmpty() ? 0 : Store.num(cities.get(0).get("price"));
		if (price <= 0)
			return Server.fail("该司仪未设置服务价格");
		for (Map<String, Object> d : Store.find("date", "uid", e.get("id")))
			if (hldate.equals(d.get("hldate")) && ("2".equals(slot) || "2".equals(d.get("date")) || slot.equals(d.get("date"))))
				return Server.fail("该档期已被预约");
		boolean full = "1".equals(p.get("ptype"));
		double amount = full ? price : Math.round(price * 30) / 100.0;
		if (Store.num(c.get("yu_money")) < amount)
			return Server.fail("余额不足");
		Map<String, Object> o = Store.add("order", Store.row("cid", c.get("id"), "sid", e.get("id"), "name", p.get("name"),
				"address", p.get("address"), "hldate", hldate, "date", slot, "lianxiren", p.get("lianxiren"), "tel",
				p.get("tel"), "price", Store.money(price), "ptype", full ? "1" : "0", "pay_price", "0.00", "odate",
				now("yyyy-MM-dd"), "state", "0"));
		Store.add("date", Store.row("uid", e.get("id"), "name", p.get("name"), "address", p.get("address"), "hldate", hldate,
				"date", slot, "lianxiren", p.get("lianxiren"), "tel", p.get("tel"), "price", Store.money(price), "ptype",
				o.get("ptype"), "beizhu", "", "oid", o.get("id")));
		pay(o, amount);
		return Server.ok("预约成功", MoneyApi.balances(c));
	}

	/** The emcee's slot is free again. */
	static void freeSlot(Map<String, Object> o) {
		Store.rows("date").removeAll(Store.find("date", "oid", o.get("id")));
	}

	static Map<String, Object> order(Map<String, String> p) {
		return Store.get("order", p.get("oid"));
	}

	static void register() {
		Server.on("YuYue_SiYi", OrderApi::book);
		Server.on("Fu_WeiKuan", p -> {
			Map<String, Object> o = order(p);
			if (o == null)
				return Server.fail("订单不存在");
			if (!str(o.get("cid")).equals(p.get("uid")))
				return Server.fail("请登录预约该司仪的婚庆公司账号");
			if (!in(o, "1") || paidUp(o))
				return Server.fail(in(o, "0") ? "司仪尚未接单" : "该订单无需支付尾款");
			double rest = Store.num(o.get("price")) - Store.num(o.get("pay_price"));
			if (Store.num(Store.get("user", o.get("cid")).get("yu_money")) < rest)
				return Server.fail("余额不足");
			pay(o, rest);
			o.put("state", "2");
			return Server.ok("支付成功", MoneyApi.balances(Store.get("user", o.get("cid"))));
		});
		// 司仪某天已被占用的档期: "0" 中午, "1" 晚上, "2" 两个都已占用; 空闲时 msgcode 非 "1"
		Server.on("SiYi_Date", p -> {
			String hldate = day(p.get("year") + "-" + p.get("month") + "-" + p.get("day"));
			boolean noon = false, evening = false;
			for (Map<String, Object> d : Store.find("date", "uid", p.get("id")))
				if (str(hldate).equals(d.get("hldate"))) {
					noon |= !"1".equals(d.get("date"));
					evening |= !"0".equals(d.get("date"));
				}
			if (!noon && !evening)
				return Server.fail("该日档期空闲");
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			data.add(Store.row("date", noon && evening ? "2" : noon ? "0" : "1"));
			return Server.ok(data);
		});
		Server.on("MyOrder_All", p -> list(p, o -> str(o.get("state"))));
		Server.on("SiYi_Hall", p -> list(p, o -> str(o.get("state"))));
		// 定金预约（未付清）: 待接单 "0" / 已接单 "1"
		Server.on("MyOrder_YiYuYue", p -> list(p, o -> in(o, "01") && !paidUp(o) ? (in(o, "0") ? "0" : "1") : null));
		Server.on("SiYi_Hdaifuhuan", p -> list(p, o -> in(o, "01") && !paidUp(o) ? (in(o, "0") ? "0" : "1") : null));
		Server.on("SiYi_daifukuan", p -> list(p, o -> in(o, "1") && !paidUp(o) ? "0" : null));
		Server.on("SiYi_Hyiyuyue", p -> list(p, o -> in(o, "01") ? (in(o, "0") ? "0" : "1") : null));
		// 全款: the emcee also sees full payments awaiting accept ("0"); the company only accepted ones
		Server.on("SiYi_daiqueding", p -> {
			boolean emcee = Store.get("user", p.get("uid")) != null && "0".equals(Store.get("user", p.get("uid")).get("role"));
			return list(p, o -> in(o, "2") ? "1" : emcee && in(o, "0") && paidUp(o) ? "0" : null);
		});
		// 历史: "0" 待确定, "1" 待评价, "2" 已完成
		Server.on("SiYi_Hdaipingjia", p -> list(p, o -> in(o, "2") ? "0" : in(o, "3") ? "1" : in(o, "45") ? "2" : null));
		Server.on("YiYuYueInfo", OrderApi::detail);
		Server.on("SiYi_yiyuyueinfo", OrderApi::detail);
		Server.on("WeiQuRen", OrderApi::detail);
		Server.on("QueRenOrder", p -> {
			Map<String, Object> o = order(p);
			if (o == null || !in(o, "0"))
				return Server.fail("订单已处理");
			o.put("state", paidUp(o) ? "2" : "1");
			return Server.ok("确认成功", null);
		});
		Server.on("QuXiaoOrder", p -> {
			Map<String, Object> o = order(p);
			if (o == null || !in(o, "0"))
				return Server.fail("订单已接单，不能取消");
			double paid = Store.num(o.get("pay_price"));
			add(o.get("sid"), "on_money", -paid);
			add(o.get("cid"), "on_money", -paid);
			add(o.get("cid"), "yu_money", paid);
			liushui(o.get("cid"), "tuikuan", o, nameOf(o.get("sid")), paid, "交易完成");
			settle(o);
			freeSlot(o);
			o.put("state", "5");
			return Server.ok("取消成功", null);
		});
		Server.on("QuerRenOk", p -> {
			Map<String, Object> o = order(p);
			if (o == null || !in(o, "2"))
				return Server.fail("订单未付清，不能确认");
			if (now("yyyy-MM-dd").compareTo(str(o.get("hldate"))) < 0)
				return Server.fail("您要等到婚礼结束后才能确认");
			double paid = Store.num(o.get("pay_price"));
			add(o.get("sid"), "on_money", -paid);
			add(o.get("cid"), "on_money", -paid);
			add(o.get("sid"), "yu_money", paid);
			settle(o);
			o.put("state", "3");
			return Server.ok("确认成功", null);
		});
		Server.on("ShengQingTuiKuan", p -> {
			Map<String, Object> o = order(p);
			if (o == null || !str(o.get("cid")).equals(p.get("huid")) || !in(o, "12"))
				return Server.fail("该订单不能退款");
			for (Map<String, Object> t : Store.find("tuikuan", "oid", o.get("id")))
				if ("0".equals(t.get("status")))
					return Server.fail("该订单已申请退款");
			double money = Store.num(p.get("price"));
			if (money <= 0 || money > Store.num(o.get("pay_price")))
				return Server.fail("退款金额有误");
			Store.add("tuikuan", Store.row("oid", o.get("id"), "cid", o.get("cid"), "sid", o.get("sid"), "money",
					Store.money(money), "zhanghao", str(p.get("zhanghao")), "uname", str(p.get("name")), "beizhu",
					str(p.get("beizhu")), "status", "0", "date", now("yyyy-MM-dd")));
			return Server.ok("申请成功", null);
		});
		Server.on("MyOrder_TuiKuan", p -> {
			Map<String, Object> u = Store.get("user", p.get("uid"));
			if (u == null)
				return Server.fail("请先登录");
			boolean emcee = "0".equals(u.get("role"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : Store.find("tuikuan", emcee ? "sid" : "cid", u.get("id")))
				rows.add(0, Store.row("id", t.get("id"), "oid", t.get("oid"), "status", t.get("status"), "qstatus",
						t.get("status"), "name", nameOf(t.get(emcee ? "cid" : "sid")), "date",
						Store.get("order", t.get("oid")).get("hldate"), "price", t.get("money")));
			return Server.ok(Server.page(rows, p.get("ye"), 10));
		});
		Server.on("SiYi_tuikuaninfo", p -> {
			Map<String, Object> t = Store.get("tuikuan", p.get("id"));
			if (t == null)
				return Server.fail("退款记录不存在");
			return Server.ok(Store.row("money", t.get("money"), "status", t.get("status"), "orderid", t.get("oid"), "utel",
					str(Store.get("user", t.get("cid")).get("tel")), "zhanghao", t.get("zhanghao"), "uname", t.get("uname")));
		});
		// 退款: the refund goes back to the company; what the emcee keeps of the order leaves transit
		Server.on("QuRenTuiKuan", p -> {
			Map<String, Object> t = Store.get("tuikuan", p.get("pid"));
			if (t == null || !"0".equals(t.get("status")))
				return Server.fail("该退款已处理");
			Map<String, Object> o = Store.get("order", t.get("oid"));
			double money = Store.num(t.get("money")), paid = Store.num(o.get("pay_price"));
			add(o.get("sid"), "on_money", -paid);
			add(o.get("cid"), "on_money", -paid);
			add(o.get("sid"), "yu_money", paid - money);
			add(o.get("cid"), "yu_money", money);
			liushui(o.get("cid"), "tuikuan", o, nameOf(o.get("sid")), money, "交易完成");
			settle(o);
			freeSlot(o);
			t.put("status", "1");
			o.put("state", "5");
			return Server.ok("退款成功", null);
		});
		Server.on("QuPingJia", p -> {
			Map<String, Object> o = order(p);
			if (o == null || !str(o.get("cid")).equals(p.get("huid")) || !in(o, "3"))
				return Server.fail("该订单不能评价");
			if (str(p.get("content")).trim().isEmpty())
				return Server.fail("请输入评价内容");
			Map<String, Object> c = Store.get("user", o.get("cid"));
			Store.add("pinglun", Store.row("sid", o.get("sid"), "uid", c.get("id"), "oid", o.get("id"), "logo",
					str(c.get("logo")), "nicheng", nameOf(c.get("id")), "date", now("yyyy-MM-dd"), "content",
					p.get("content").trim(), "jibie", str(p.get("jibie"))));
			o.put("state", "4");
			return Server.ok("评论成功", null);
		});
	}
}
