package com.selnolin.syb;

import java.net.CookieHandler;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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

	/** The endpoint fails (HTTP 500: the app reads an empty answer) until close(). */
	public static AutoCloseable down(String name) throws Exception {
		Server.ensureStarted();
		Server.Api api = Server.route(name);
		Server.on(name, p -> {
			throw new IllegalStateException("down");
		});
		return () -> Server.on(name, api);
	}

	/** From now on, records each address the app asks (query strings included), as a proxy or the server's log keeps them. */
	public static List<String> addresses() {
		List<String> asked = new CopyOnWriteArrayList<String>();
		CookieHandler.setDefault(new CookieHandler() {
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				asked.add(uri.toString());
				return new HashMap<String, List<String>>();
			}

			public void put(URI uri, Map<String, List<String>> headers) {
			}
		});
		return asked;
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
