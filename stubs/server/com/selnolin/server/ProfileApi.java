/*
 * Part of the server stand-in (see Server.java): profiles, service cities and settings.
 */
package com.selnolin.server;

public class ProfileApi {

	static void register() {
		// 司仪的服务城市及价格（id 为司仪的用户 id）
		Server.on("SiYi_Server_City", p -> Server.ok(Store.find("city", "uid", p.get("id"))));
	}
}
