/*
 * Part of the server stand-in (see Server.java): an emcee's cases (anli: up to 3 images each), videos
 * (video: a cover image and a link) and the 晒单 posts (shaidan: text, up to 3 photos, the poster, a date).
 * Lists answer newest first, 10 rows a page (ye from 1). Uploaded images arrive as Base64.
 */
package com.selnolin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CaseApi {

	/** The table's rows whose field equals the value (all rows when field is null), newest first. */
	private static List<Map<String, Object>> newest(String table, String field, Object value) {
		List<Map<String, Object>> rows = field == null ? new ArrayList<Map<String, Object>>(Store.rows(table))
				: Store.find(table, field, value);
		Collections.reverse(rows);
		return rows;
	}

	/** The Base64 image saved, or "" when none was sent. */
	private static String image(String base64) {
		return base64 == null || base64.trim().isEmpty() ? "" : Store.saveImage(base64);
	}

	private static boolean isEmcee(Object uid) {
		Map<String, Object> u = Store.get("user", uid);
		return u != null && "0".equals(u.get("role"));
	}

	private static Map<String, Object> delete(String table, String id, String missing) {
		Map<String, Object> row = Store.get(table, id);
		if (row == null)
			return Server.fail(missing);
		Store.rows(table).remove(row);
		return Server.ok("删除成功", null);
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static void register() {
		// 司仪的案例（每个案例的第一张图）。W_Image_list_Activity reads this answer as LoginM (data an
		// object): for an id that is not an emcee's (a company has no cases) the answer carries no data,
		// which both readers parse.
		Server.on("Img_List", p -> {
			if (!isEmcee(p.get("id")))
				return Server.ok("暂无案例", null);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : Server.page(newest("anli", "uid", p.get("id")), p.get("ye"), 10))
				out.add(Store.row("id", r.get("id"), "logo1", r.get("logo1")));
			return Server.ok(out);
		});
		Server.on("ANLiDetail", p -> {
			Map<String, Object> r = Store.get("anli", p.get("id"));
			return r == null ? Server.fail("案例不存在")
					: Server.ok(Store.row("id", r.get("id"), "logo1", r.get("logo1"), "logo2", r.get("logo2"), "logo3",
							r.get("logo3")));
		});
		Server.on("Del_ANLi", p -> delete("anli", p.get("id"), "案例不存在"));
		Server.on("Add_ANLi", p -> {
			if (!isEmcee(p.get("uid")))
				return Server.fail("请以司仪身份登录");
			if (p.get("logo1") == null || p.get("logo1").trim().isEmpty())
				return Server.fail("请选择图片");
			Store.add("anli", Store.row("uid", p.get("uid"), "logo1", image(p.get("logo1")), "logo2",
					image(p.get("logo2")), "logo3", image(p.get("logo3")), "date", now("yyyy-MM-dd")));
			return Server.ok("发布成功", null);
		});
		Server.on("VideoList", p -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : Server.page(newest("video", "uid", p.get("id")), p.get("ye"), 10))
				out.add(Store.row("id", r.get("id"), "img", r.get("img"), "link", r.get("link")));
			return Server.ok(out);
		});
		Server.on("Del_ShiPin", p -> delete("video", p.get("id"), "视频不存在"));
		Server.on("Add_ShiPin", p -> {
			if (!isEmcee(p.get("uid")))
				return Server.fail("请以司仪身份登录");
			if (p.get("img") == null || p.get("img").trim().isEmpty())
				return Server.fail("请选择封面图片");
			if (p.get("link") == null || p.get("link").trim().isEmpty())
				return Server.fail("请输入视频链接");
			Store.add("video", Store.row("uid", p.get("uid"), "img", image(p.get("img")), "link", p.get("link").trim()));
			return Server.ok("上传成功", null);
		});
		// 晒单: id is the poster's user id (the avatar opens the poster's page with it), uname the
		// poster's name, name the post's text (shown under it), logo the poster's avatar.
		Server.on("ShaiDan", p -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : Server.page(newest("shaidan", null, null), p.get("ye"), 10)) {
				Map<String, Object> u = Store.get("user", r.get("uid"));
				String uname = u == null ? "" : String.valueOf(u.get("name"));
				if (uname.isEmpty() && u != null)
					uname = String.valueOf(u.get("nicheng"));
				out.add(Store.row("id", r.get("uid"), "uname", uname, "name", r.get("content"), "logo",
						u == null ? "" : u.get("logo"), "date", r.get("date"), "logo1", r.get("logo1"), "logo2",
						r.get("logo2"), "logo3", r.get("logo3")));
			}
			return Server.ok(out);
		});
		Server.on("Add_ShaiDan", p -> {
			if (!isEmcee(p.get("uid")))
				return Server.fail("请以司仪身份登录");
			if (p.get("content") == null || p.get("content").trim().isEmpty())
				return Server.fail("请输入晒单内容");
			Store.add("shaidan", Store.row("uid", p.get("uid"), "content", p.get("content").trim(), "logo1",
					image(p.get("logo1")), "logo2", image(p.get("logo2")), "logo3", image(p.get("logo3")), "date",
					now("yyyy-MM-dd HH:mm")));
			return Server.ok("发布成功", null);
		});
	}
}
