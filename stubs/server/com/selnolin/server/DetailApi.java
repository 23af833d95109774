/*
 * Part of the server stand-in (see Server.java): the emcee's page (details, comments), likes and
 * the companies' favourites.
 */
package com.selnolin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DetailApi {

	static void register() {
		// 司仪详细（id 为司仪的用户 id）
		Server.on("SiYi_Info", p -> {
			Map<String, Object> u = emcee(p.get("id"));
			if (u == null)
				return Server.fail("司仪不存在");
			return Server.ok(pick(u, "id", "name", "weixin", "city", "desc", "HeadImg", "tel", "company", "job",
					"language"));
		});
		// 司仪的评论，新的在前，每页 10 条：data {list:[...]}
		Server.on("SiYi_PingLun", p -> {
			List<Map<String, Object>> rows = Store.find("pinglun", "sid", p.get("id"));
			Collections.reverse(rows);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : Server.page(rows, p.get("ye"), 10))
				list.add(pick(r, "id", "logo", "nicheng", "date", "content", "jibie"));
			return Server.ok(Store.row("list", list));
		});
		// 点赞：uid 司仪，zuid 点赞的人；每人只能赞一次
		Server.on("SiYi_Zan", p -> {
			Map<String, Object> u = emcee(p.get("uid"));
			if (u == null)
				return Server.fail("司仪不存在");
			String zuid = str(p.get("zuid"));
			if (zuid.isEmpty() || Store.get("user", zuid) == null)
				return Server.fail("请先登录");
			for (Map<String, Object> z : Store.find("zan", "sid", u.get("id")))
				if (zuid.equals(z.get("uid")))
					return Server.fail("您已经赞过了");
			Store.add("zan", Store.row("sid", u.get("id"), "uid", zuid));
			u.put("zan", String.valueOf((long) Store.num(u.get("zan")) + 1));
			return Server.ok("点赞成功", Store.row("zan", u.get("zan")));
		});
		// 收藏：huid 婚庆公司，suid 司仪
		Server.on("ShouCang", p -> {
			Map<String, Object> c = Store.get("user", str(p.get("huid")));
			if (c == null || !"1".equals(c.get("role")))
				return Server.fail("请登录婚庆公司账号");
			Map<String, Object> u = emcee(p.get("suid"));
			if (u == null)
				return Server.fail("司仪不存在");
			if (mine(c.get("id"), u.get("id")) != null)
				return Server.fail("已收藏");
			Store.add("shoucang", Store.row("cid", c.get("id"), "sid", u.get("id")));
			return Server.ok("收藏成功", null);
		});
		// 婚庆公司的收藏列表（界面只取第 1 页，故全部返回）：id 为收藏记录 id，sid 为司仪 id
		Server.on("SiYi_shoucanglist", p -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> s : Store.find("shoucang", "cid", str(p.get("uid")))) {
				Map<String, Object> u = Store.get("user", s.get("sid"));
				if (u == null)
					continue;
				Map<String, Object> r = pick(u, "zan", "logo", "name", "city", "company");
				r.put("id", s.get("id"));
				r.put("sid", s.get("sid"));
				list.add(r);
			}
			return Server.ok(list);
		});
		// 取消收藏：id 为收藏记录 id
		Server.on("QuXiaoShouCang", p -> {
			Map<String, Object> s = Store.get("shoucang", str(p.get("id")));
			if (s == null)
				return Server.fail("收藏不存在");
			Store.rows("shoucang").remove(s);
			return Server.ok("取消成功", null);
		});
	}

	/** The emcee's user row (role "0"), or null. */
	private static Map<String, Object> emcee(Object id) {
		Map<String, Object> u = Store.get("user", str(id));
		return u != null && "0".equals(u.get("role")) ? u : null;
	}

	/** The company's favourite row for the emcee, or null. */
	private static Map<String, Object> mine(Object cid, Object sid) {
		for (Map<String, Object> s : Store.find("shoucang", "cid", cid))
			if (String.valueOf(sid).equals(s.get("sid")))
				return s;
		return null;
	}

	/** The named fields of the row as Strings ("" where missing). */
	private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = Store.row();
		for (String k : keys)
			m.put(k, str(row.get(k)));
		return m;
	}

	private static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}
}
