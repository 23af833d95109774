/*
 * Part of the server stand-in (see Server.java): profiles, service cities and settings.
 * Siyi_reInfo (emcee) and SiYi_reinfo (company) both fetch and update the "user" row: "id" plus
 * any fields to change; Base64 images are stored and the row keeps the name they are served under.
 */
package com.selnolin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProfileApi {
	/** The emcee profile fields that Siyi_reInfo changes and answers (SiYi_XiugaiInfo.Data). */
	static final String[] SIYI = { "name", "nicheng", "sex", "desc", "weixin", "city", "company", "job", "language" };
	/** Company profile keys (HReinfoM.Data) and the "user" row fields they are kept in. */
	static final String[][] GONGSI = { { "companyname", "name" }, { "companyaddress", "address" },
			{ "lianxiren", "lianxiren" }, { "tel", "phone" }, { "email", "email" } };

	/** Stores an uploaded Base64 image into the row's field, if the request has one. */
	static void image(Map<String, String> p, Map<String, Object> u, String key) {
		if (p.containsKey(key))
			u.put(key, p.get(key).isEmpty() ? "" : Store.saveImage(p.get(key)));
	}

	static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> sheng() {
		return (List<Map<String, Object>>) Store.data.get("sheng");
	}

	/** The province list index of the name, -1 if none. */
	static int shengIndex(String name) {
		for (int i = 0; i < sheng().size(); i++)
			if (sheng().get(i).get("name").equals(name))
				return i;
		return -1;
	}

	static void register() {
		// 司仪的服务城市及价格（id 为司仪的用户 id）
		Server.on("SiYi_Server_City", p -> Server.ok(Store.find("city", "uid", p.get("id"))));

		// 司仪资料：取得与修改
		Server.on("Siyi_reInfo", p -> {
			Map<String, Object> u = Store.get("user", p.get("id"));
			if (u == null)
				return Server.fail("用户不存在");
			for (String k : SIYI)
				if (p.containsKey(k))
					u.put(k, p.get(k));
			image(p, u, "logo");
			image(p, u, "HeadImg");
			Map<String, Object> d = Store.row("logo", str(u.get("logo")), "HeadImg", str(u.get("HeadImg")));
			for (String k : SIYI)
				d.put(k, str(u.get(k)));
			return Server.ok(p.size() > 1 ? "修改成功" : "成功", d);
		});

		// 婚庆公司资料：取得与修改
		Server.on("SiYi_reinfo", p -> {
			Map<String, Object> u = Store.get("user", p.get("id"));
			if (u == null)
				return Server.fail("用户不存在");
			for (String[] k : GONGSI)
				if (p.containsKey(k[0]))
					u.put(k[1], p.get(k[0]));
			image(p, u, "logo");
			Map<String, Object> d = Store.row("logo", str(u.get("logo")));
			for (String[] k : GONGSI)
				d.put(k[0], str(u.get(k[1])));
			return Server.ok(p.size() > 1 ? "修改成功" : "成功", d);
		});

		// 添加服务城市：sheng 省名，op {"response":{"data":[{"shi":"市名"},...]}}，price，uid
		Server.on("Siyi_AddServerCity", p -> {
			int si = shengIndex(str(p.get("sheng")));
			if (si < 0)
				return Server.fail("请先选择省市");
			if (str(p.get("price")).trim().isEmpty())
				return Server.fail("请输入价格");
			if (Store.get("user", p.get("uid")) == null)
				return Server.fail("用户不存在");
			List<String> names = new ArrayList<String>();
			try {
				for (JsonElement e : new Gson().fromJson(p.get("op"), JsonObject.class).getAsJsonObject("response")
						.getAsJsonArray("data"))
					names.add(e.getAsJsonObject().get("shi").getAsString());
			} catch (Exception e) {
				return Server.fail("城市数据有误");
			}
			if (names.isEmpty())
				return Server.fail("请选择市");
			@SuppressWarnings("unchecked")
			List<String> shi = (List<String>) sheng().get(si).get("shi");
			for (String n : names)
				if (!shi.contains(n))
					return Server.fail(n + "不是" + sheng().get(si).get("name") + "的城市");
			String shengId = String.valueOf(si + 1);
			for (String n : names) {
				String shiId = shengId + "_" + (shi.indexOf(n) + 1);
				Map<String, Object> old = null;
				for (Map<String, Object> c : Store.find("city", "uid", p.get("uid")))
					if (c.get("shiid").equals(shiId))
						old = c;
				if (old != null)
					old.put("price", p.get("price").trim());
				else
					Store.add("city", Store.row("uid", p.get("uid"), "shengname", sheng().get(si).get("name"),
							"shengid", shengId, "shiname", n, "shiid", shiId, "price", p.get("price").trim()));
			}
			return Server.ok("添加成功", null);
		});

		// 删除服务城市（id 为服务城市的行 id）
		Server.on("SiYi_DelCity", p -> {
			Map<String, Object> c = Store.get("city", p.get("id"));
			if (c == null)
				return Server.fail("城市不存在");
			Store.rows("city").remove(c);
			return Server.ok("删除成功", null);
		});

		// 省份列表：id 为序号+1
		Server.on("Sheng", p -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < sheng().size(); i++)
				out.add(Store.row("id", String.valueOf(i + 1), "name", sheng().get(i).get("name")));
			return Server.ok(out);
		});

		// 某省的城市：id 为省份 id；城市 id 为 省份id_序号+1
		Server.on("Shi", p -> {
			int si = (int) Store.num(p.get("id")) - 1;
			if (si < 0 || si >= sheng().size() || !String.valueOf(si + 1).equals(str(p.get("id"))))
				return Server.fail("省份不存在");
			@SuppressWarnings("unchecked")
			List<String> shi = (List<String>) sheng().get(si).get("shi");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (int j = 0; j < shi.size(); j++)
				out.add(Store.row("id", (si + 1) + "_" + (j + 1), "name", shi.get(j)));
			return Server.ok(out);
		});

		// 设置：网址、客服电话、微信、微博、服务条款、隐私
		Server.on("Settings", p -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> s = (Map<String, Object>) Store.data.get("settings");
			return Server.ok(Store.row("link", str(s.get("link")), "tel", str(s.get("tel")), "weixin",
					str(s.get("weixin")), "weibo", str(s.get("weibo")), "fuwu", str(s.get("fuwutiaokuan")), "yinsi",
					str(s.get("yinsi"))));
		});
	}
}
