/*
 * Stand-in for the outside payment service that a recharge (充值) goes through: the real server
 * would hand the amount to a payment provider and credit the balance only once the provider
 * reports it paid. No provider is reachable here, so every charge answers unpaid; only a test's
 * own call to setPaid(true) makes charges answer paid (the app never calls it).
 */
package com.selnolin.server;

public class ChongZhiPay {
	private static boolean paid = false;

	/** Test hook: whether the following charges are reported paid. */
	public static synchronized void setPaid(boolean p) {
		paid = p;
	}

	/** Asks the payment service to collect the amount for the user; answers whether it was paid. */
	static synchronized boolean charge(String uid, double amount) {
		System.out.println("payment request: user " + uid + ", " + Store.money(amount) + (paid ? " paid" : " unpaid"));
		return paid;
	}
}
