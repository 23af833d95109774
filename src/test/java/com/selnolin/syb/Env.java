package com.selnolin.syb;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.selnolin.server.AccountApi;
import com.selnolin.server.Server;

/** Test helper: starts the server once per JVM; makes fresh accounts and stores a login as the app does. */
public class Env {
	private static final AtomicLong tel = new AtomicLong(System.nanoTime() % 100000000L);

	/** A new account on the server (password "123456"). */
	public static Map<String, Object> user(String role) throws Exception {
		Server.ensureStarted();
		return AccountApi.newUser("139" + String.format("%08d", tel.incrementAndGet() % 100000000L), "123456", role);
	}

	/** The server refuses the endpoint (msgcode "0", a Chinese msg) until close(); then it answers as before. */
	public static AutoCloseable refusing(String name) throws Exception {
		Server.ensureStarted();
		Server.Api api = Server.route(name);
		Server.on(name, p -> Server.fail("服务器繁忙"));
		return () -> Server.on(name, api);
	}

	/** A new account, logged in: the "info" keys the login stores. */
	public static Map<String, Object> login(String role) throws Exception {
		Map<String, Object> u = user(role);
		RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
				.putString("id", (String) u.get("id")).putString("role", role)
				.putString("zhanghao", (String) u.get("zhanghao")).putString("name", (String) u.get("name"))
				.putString("nicheng", (String) u.get("nicheng")).putString("logo", (String) u.get("logo"))
				.putString("on_money", (String) u.get("on_money")).putString("yu_money", (String) u.get("yu_money"))
				.putString("zh", (String) u.get("zh")).putString("pwd", (String) u.get("pwd")).commit();
		return u;
	}
}
