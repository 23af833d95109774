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
				"zan", "0", "yu_money", "0.00", "on_money", "0.00", "zh", "", "type", role, "regdate", now,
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
		// 手机号注册：验证码须是发给该手机号的
		Server.on("Reg", p -> {
			String tel = p.get("tel"), pwd = p.get("pwd"), role = p.get("role");
			if (tel == null || tel.isEmpty() || pwd == null || pwd.isEmpty())
				return Server.fail("请输入手机号和密码");
			if (!smsOk(tel, p.get("code")))
				return Server.fail("验证码错误");
			if (!"0".equals(role) && !"1".equals(role))
				return Server.fail("请选择角色");
			if (byTel(tel, role) != null)
				return Server.fail("该手机号已注册");
			newUser(tel, pwd, role);
			return Server.ok("注册成功", null);
		});
		// 第三方登录后绑定手机号（验证码须是发给该手机号的）：已有该角色的账号则绑定它，否则新建（无密码）
		Server.on("SanFangReg", p -> {
			String tel = p.get("tel"), role = p.get("type"), sid = p.get("sid");
			if (tel == null || tel.isEmpty())
				return Server.fail("请输入手机号");
			if (!smsOk(tel, p.get("code")))
				return Server.fail("验证码错误");
			if (!"0".equals(role) && !"1".equals(role))
				return Server.fail("请选择角色");
			Map<String, Object> u = byTel(tel, role);
			if (u == null) {
				u = newUser(tel, "", role);
				u.put("nicheng", p.get("nicheng") == null ? "" : p.get("nicheng"));
				u.put("logo", p.get("logo") == null ? "" : p.get("logo"));
			} else if (u.get("sid") != null && !"".equals(u.get("sid")) && !u.get("sid").equals(sid))
				return Server.fail("该手机号已绑定其他第三方账号");
			u.put("sid", sid == null ? "" : sid);
			return Server.ok("注册成功", u);
		});
		// 忘记密码：验证码须是发给该手机号的，按手机号与角色设新密码
		Server.on("WangJiMiMa", p -> {
			Map<String, Object> u = byTel(p.get("tel"), p.get("type"));
			if (u == null)
				return Server.fail("账号不存在");
			if (!smsOk(p.get("tel"), p.get("code")))
				return Server.fail("验证码错误");
			return setPwd(u, p.get("pwd"));
		});
		// 司仪修改密码：核对原密码
		Server.on("changePwd", p -> {
			Map<String, Object> u = Store.get("user", p.get("id"));
			if (u == null)
				return Server.fail("账号不存在");
			if (!u.get("pwd").equals(p.get("opwd")))
				return Server.fail("原密码错误");
			return setPwd(u, p.get("pwd"));
		});
		// 婚庆公司修改密码：核对原密码
		Server.on("SiYi_xiugaimima", p -> {
			Map<String, Object> u = byTel(p.get("tel"), p.get("type"));
			if (u == null)
				return Server.fail("账号不存在");
			if (!u.get("pwd").equals(p.get("opwd")))
				return Server.fail("原密码错误");
			return setPwd(u, p.get("pwd"));
		});
	}

	static Map<String, Object> setPwd(Map<String, Object> u, String pwd) {
		if (pwd == null || pwd.isEmpty())
			return Server.fail("请输入新密码");
		u.put("pwd", pwd);
		return Server.ok("修改成功", null);
	}
}
