/*
 * Part of the server stand-in (see Server.java): money. Balances live on the user row (yu_money
 * available, on_money in transit); every move is a "liushui" row (uid, kind chongzhi / zhichu /
 * tuikuan / tixian / shouru, oid, name, price, date, status). Orders move the money of
 * bookings; here are the lists, the in-transit orders, the bank account, withdrawals and recharge.
 */
package com.selnolin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MoneyApi {

	static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	/** The name the other side sees: name, else nickname, else phone. */
	static String nameOf(Object uid) {
		Map<String, Object> u = Store.get("user", uid);
		if (u == null)
			return "";
		return !str(u.get("name")).isEmpty() ? str(u.get("name"))
				: !str(u.get("nicheng")).isEmpty() ? str(u.get("nicheng")) : str(u.get("tel"));
	}

	/** Page ye of the user's money rows of one kind, newest first; status "0" in progress, "1" done. */
	static Map<String, Object> rows(Map<String, String> p, String kind) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : Store.find("liushui", "uid", p.get("uid")))
			if (kind.equals(r.get("kind"))) {
				String s = str(r.get("status"));
				out.add(Store.row("id", r.get("id"), "oid", str(r.get("oid")), "name", str(r.get("name")), "price",
						str(r.get("price")), "date", str(r.get("date")), "status",
						s.equals("0") || s.equals("进行中") ? "0" : "1"));
			}
		Collections.reverse(out);
		return Server.ok(Server.page(out, p.get("ye"), 10));
	}

	/** Page ye of the orders whose paid money is still in transit for the user, newest first. */
	static Map<String, Object> inTransit(Map<String, String> p) {
		Map<String, Object> u = Store.get("user", p.get("uid"));
		if (u == null)
			return Server.fail("账号不存在");
		boolean siyi = "0".equals(u.get("role"));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : Store.find("order", siyi ? "sid" : "cid", u.get("id"))) {
			String st = str(o.get("state")); // "0".."2": paid money not yet released or refunded
			if ((st.equals("0") || st.equals("1") || st.equals("2")) && Store.num(o.get("pay_price")) > 0)
				out.add(Store.row("id", o.get("id"), "name", nameOf(o.get(siyi ? "cid" : "sid")), "price",
						Store.money(Store.num(o.get("pay_price"))), "date", str(o.get("odate")), "status", "0"));
		}
		Collections.reverse(out);
		return Server.ok(Server.page(out, p.get("ye"), 10));
	}

	/** The balances a payment, recharge or withdrawal answers, as the app stores them in "info". */
	static Map<String, Object> balances(Map<String, Object> u) {
		return Store.row("yu_money", str(u.get("yu_money")), "on_money", str(u.get("on_money")));
	}

	static void register() {
		Server.on("SiYi_ShouRu_List", p -> rows(p, "shouru"));
		Server.on("SiYi_TiXian_List", p -> rows(p, "tixian"));
		Server.on("SiYi_Hchongzhi", p -> rows(p, "chongzhi"));
		Server.on("SiYi_Hzhichu", p -> rows(p, "zhichu"));
		Server.on("Siyi_Htuikuan", p -> rows(p, "tuikuan"));
		Server.on("SiYi_Htixian", p -> rows(p, "tixian"));
		Server.on("SiYi_ZaiTuList", MoneyApi::inTransit);
		Server.on("SiYi_fundinfloat", MoneyApi::inTransit);
		// One in-transit order: type "0" (emcee) sees the company, otherwise the emcee.
		Server.on("SiYi_onFundinfo", p -> {
			Map<String, Object> o = Store.get("order", p.get("oid"));
			if (o == null)
				return Server.fail("订单不存在");
			return Server.ok(Store.row("name", nameOf(o.get("0".equals(p.get("type")) ? "cid" : "sid")), "hldate",
					str(o.get("hldate")), "date", str(o.get("date")), "address", str(o.get("address")), "pay_price",
					Store.money(Store.num(o.get("pay_price"))), "zprice", Store.money(Store.num(o.get("price"))),
					"odate", str(o.get("odate")), "tel", str(o.get("tel")), "lianxiren", str(o.get("lianxiren"))));
		});
		// Bank account for withdrawals: holder, card, bank, branch; the card becomes "zh".
		Server.on("ZhangHao", p -> {
			Map<String, Object> u = Store.get("user", p.get("id"));
			if (u == null)
				return Server.fail("账号不存在");
			u.put("khname", str(p.get("name")));
			u.put("kahao", str(p.get("ka")));
			u.put("yinhang", str(p.get("kaname")));
			u.put("zhihang", str(p.get("kaAdress")));
			u.put("zh", str(p.get("ka")));
			return Server.ok("保存成功", Store.row("name", u.get("khname"), "kahao", u.get("kahao"), "yinhang",
					u.get("yinhang"), "zhihang", u.get("zhihang")));
		});
		// Withdrawal: pwd is the account's password, code the SMS code sent by SiYi_Tixianduanxin; at
		// most the balance.
		Server.on("SiYi_Tixian", p -> {
			Map<String, Object> u = Store.get("user", p.get("uid"));
			if (u == null)
				return Server.fail("账号不存在");
			if (!str(u.get("pwd")).equals(p.get("pwd")))
				return Server.fail("密码错误");
			if (!AccountApi.smsOk(str(u.get("tel")), str(p.get("code")).trim()))
				return Server.fail("验证码错误");
			double price = Store.num(p.get("price"));
			if (price <= 0)
				return Server.fail("请输入正确的提现金额");
			if (price > Store.num(u.get("yu_money")))
				return Server.fail("余额不足");
			u.put("yu_money", Store.money(Store.num(u.get("yu_money")) - price));
			Store.add("liushui", Store.row("uid", u.get("id"), "kind", "tixian", "oid", "", "name",
					"提现至" + str(p.get("zhanghao")), "price", Store.money(price), "date", now(), "status", "0"));
			return Server.ok("提现申请已提交", balances(u));
		});
		// Recharge through the payment service stand-in: credited only once it reports paid.
		Server.on("SiYi_chongzhi", p -> {
			Map<String, Object> u = Store.get("user", p.get("uid"));
			if (u == null)
				return Server.fail("账号不存在");
			double price = Store.num(p.get("price"));
			if (price <= 0)
				return Server.fail("请输入正确的充值金额");
			if (!ChongZhiPay.charge(str(u.get("id")), price))
				return Server.fail("支付未完成，余额未变");
			u.put("yu_money", Store.money(Store.num(u.get("yu_money")) + price));
			Store.add("liushui", Store.row("uid", u.get("id"), "kind", "chongzhi", "oid", "", "name", "账户充值",
					"price", Store.money(price), "date", now(), "status", "1"));
			return Server.ok("充值成功", balances(u));
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
