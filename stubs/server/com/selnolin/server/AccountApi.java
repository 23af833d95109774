/*
 * Part of the server stand-in (see Server.java): accounts. A "user" row holds the phone (tel,
 * also zhanghao), the password, the role ("0" 司仪, "1" 婚庆公司), the profile fields and the
 * balances (yu_money, on_money) that the login answers.
 */
package com.selnolin.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountApi {

	/** A new account with every field the app reads set, empty where nothing is known yet. */
	public static Map<String, Object> newUser(String tel, String pwd, String role) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return Store.add("user", Store.row("tel", tel, "zhanghao", tel, "pwd", pwd, "role", role, "name", "",
				"nicheng", "", "logo", "", "HeadImg", "", "sex", "", "desc", "", "weixin", "", "city", "",
				"company", "", "job", "", "language", "", "address", "", "lianxiren", "", "phone", tel, "email", "",
				"zan", "0", "yu_money", "0.00", "on_money", "0.00", "zh", tel, "type", role, "regdate", now,
				"logindate", now));
	}

	/** The account with this phone and role, or null. */
	public static Map<String, Object> byTel(String tel, String role) {
		for (Map<String, Object> u : Store.find("user", "tel", tel))
			if (u.get("role").equals(role))
				return u;
		return null;
	}

	/** Makes and keeps an SMS code for the phone; no gateway: the code is printed and answered. */
	static Map<String, Object> sms(String tel) {
		String code = String.valueOf(100000 + new Random().nextInt(900000));
		Store.add("sms", Store.row("tel", tel, "code", code));
		System.out.println("SMS to " + tel + ": " + code);
		return Server.ok("验证码已发送", Store.row("code", code));
	}

	/** Whether the code is the last one sent to the phone. */
	public static boolean smsOk(String tel, String code) {
		List<Map<String, Object>> sent = Store.find("sms", "tel", tel);
		return !sent.isEmpty() && sent.get(sent.size() - 1).get("code").equals(code);
	}

	static void register() {
		Server.on("GetVMsg", p -> sms(p.get("tel")));
		Server.on("SiYi_Tixianduanxin", p -> byTel(p.get("tel"), p.get("role")) == null ? Server.fail("账号不存在") : sms(p.get("tel")));
		Server.on("SiYi_odenglu", p -> {
			Map<String, Object> u = byTel(p.get("tel"), p.get("role"));
			if (u == null)
				return Server.fail("账号不存在");
			if (!u.get("pwd").equals(p.get("pwd")))
				return Server.fail("密码错误");
			u.put("logindate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return Server.ok("登录成功", u);
		});
	}
}
