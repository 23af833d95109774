/*
 * Robolectric tests for the balance, in-transit, withdrawal, bank-account, refund and recharge
 * screens of both roles. The file also holds static helpers that the other test classes reuse: a
 * login with set balances, row seeding, opening the next started activity, reading rows of
 * PullToRefreshListView lists, and waiting for toasts and progress dialogs. Tests seed the
 * server's Store, open a screen, then check the shown text and the server's row maps. Those maps
 * change as requests are served. The paging checks expect pages of 10 rows and a header at list
 * position 0.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.CookieHandler;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.server.ChongZhiPay;
import com.selnolin.server.Store;

/** Balances, in-transit funds, bank account, withdrawals and recharge. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	@After
	public void unpaid() {
		ChongZhiPay.setPaid(false);
	}

	/**
	 * The app's private "info" preferences; login below writes balances and card there, and tests
	 * read them back to see what the app saved.
	 */
	static SharedPreferences info() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	/** A logged-in account holding these balances and a bound card (server row and the login's prefs). */
	static Map<String, Object> login(String role, String yu, String on) throws Exception {
		Map<String, Object> u = Env.login(role);
		u.put("yu_money", yu);
		u.put("on_money", on);
		u.put("zh", "6222000011112222");
		// commit writes synchronously, so a screen opened right after reads these values.
		info().edit().putString("yu_money", yu).putString("on_money", on).putString("zh", "6222000011112222").commit();
		return u;
	}

	static void liushui(Object uid, String kind, int n, String status) {
		// Rows are named kind plus 1 to n, each at 100.00. For example, liushui(id, "tixian", 1,
		// "0") adds a single row named "tixian1".
		for (int i = 1; i <= n; i++)
			Store.add("liushui", Store.row("uid", uid, "kind", kind, "oid", "", "name", kind + i, "price", "100.00",
					"date", "2025-09-01 10:00", "status", status));
	}

	/**
	 * Every order has price 1000 and pay_price 300; the tests use state "1" for in transit and "3"
	 * for done.
	 */
	static Map<String, Object> order(Object cid, Object sid, String state) {
		return Store.add("order", Store.row("cid", cid, "sid", sid, "name", "张三婚礼", "address", "北京饭店", "hldate",
				"2025-10-01", "date", "1", "lianxiren", "张三", "tel", "13800000000", "price", "1000", "ptype", "0",
				"pay_price", "300", "odate", "2025-09-01", "state", state));
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails unless the next started activity is class c; if none was started, the intent is
		// null and the call throws.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	static int rows(Activity a, int id) {
		ListView l = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// The count drops the header row and never goes below zero, so 11 adapter entries give 10
		// rows.
		return Math.max(0, l.getCount() - 1);
	}

	static void waitRows(Activity a, int id, int n) {
		// Lists fill on server replies, so the count is polled until it matches exactly.
		Wait.until(() -> rows(a, id) == n);
	}

	/** Text of view vid in list row (1 = first row after the header). */
	static String cell(Activity a, int id, int row, int vid) {
		ListView l = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// Builds a fresh view for the row from the adapter instead of reading an on-screen child,
		// so rows outside the visible area can be read too.
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(vid)).getText().toString();
	}

	static void clickRow(Activity a, int id, int row) {
		ListView l = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// The click passes a freshly built view for the row, with id 0.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, 0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void waitToast(String s) {
		Wait.until(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen's last request has answered (its progress dialog is gone). */
	static void answered() {
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** A pull that fails adds no rows; the next pull brings the page that failed (all rows in all). */
	static void failedPullAskedAgain(Activity a, int id, AutoCloseable failing, int all) throws Exception {
		PullToRefreshListView l = (PullToRefreshListView) a.findViewById(id);
		int n = rows(a, id);
		// The failing resource is closed only after the pull has answered, so the failure covers
		// exactly that request.
		try (AutoCloseable r = failing) {
			// Tries a pull from the end first and falls back to one from the start.
			assertTrue(l.pullFromEnd() || l.pullFromStart());
			answered();
		}
		// The failed pull must leave the count as it was, for example 10.
		assertEquals(n, rows(a, id));
		assertTrue(l.pullFromEnd() || l.pullFromStart());
		// The next pull must bring the missing page, for example 10 rows growing to 11.
		waitRows(a, id, all);
	}

	static List<Map<String, Object>> kind(Object uid, String kind) {
		List<Map<String, Object>> l = Store.find("liushui", "uid", uid);
		// Filters the list returned by Store.find in place, keeping only rows of the given kind.
		l.removeIf(r -> !kind.equals(r.get("kind")));
		return l;
	}

	@Test
	public void emceeBalanceIncomePagesWithdrawalsAndInTransitDetail() throws Exception {
		// Role "0" is the emcee, with 800.00 balance and 300.00 in transit.
		Map<String, Object> me = login("0", "800.00", "300.00");
		Map<String, Object> gs = Env.user("1");
		gs.put("name", "喜福婚庆");
		liushui(me.get("id"), "shouru", 12, "进行中");
		liushui(me.get("id"), "tixian", 1, "0");
		order(gs.get("id"), me.get("id"), "3"); // done: no longer in transit
		Map<String, Object> o = order(gs.get("id"), me.get("id"), "1");

		P_Account_Balance_Activity bal = open(P_Account_Balance_Activity.class, null);
		assertEquals("800.00", text(bal, R.id.txt_zhanghuyue));
		assertEquals("300.00", text(bal, R.id.txt_zaitu));
		// Only the first page of 10 of the 12 income rows shows at first.
		waitRows(bal, R.id.lv_yue, 10);
		assertEquals("进行中", cell(bal, R.id.lv_yue, 1, R.id.tv_state));
		((PullToRefreshListView) bal.findViewById(R.id.lv_yue)).pullFromStart();
		// On this list a pull from the start brings it to all 12.
		waitRows(bal, R.id.lv_yue, 12);
		// rb2 switches to withdrawals, which hold one row.
		bal.findViewById(R.id.rb2).performClick();
		waitRows(bal, R.id.lv_yue, 1);
		assertEquals("tixian1", cell(bal, R.id.lv_yue, 1, R.id.tv_name));

		bal.findViewById(R.id.Line_Scenter).performClick();
		P_Fund_In_Float_Activity fl = next(bal, P_Fund_In_Float_Activity.class);
		// Only the order in state "1" is listed as in transit.
		waitRows(fl, R.id.lv_zaitu, 1);
		assertEquals("喜福婚庆", cell(fl, R.id.lv_zaitu, 1, R.id.tv_name));
		clickRow(fl, R.id.lv_zaitu, 1);
		// Peeks so the intent stays queued for next() below.
		Intent i = shadowOf(fl).peekNextStartedActivity();
		assertEquals(o.get("id"), i.getStringExtra("oid"));
		W_Fundinfloatdeatil d = next(fl, W_Fundinfloatdeatil.class);
		Wait.until(() -> text(d, R.id.txt_yue__w_w).length() > 0);
		// 1000 price less 300 pay_price gives 700.00.
		assertEquals("700.00", text(d, R.id.txt_yue__w_w));
		assertEquals("300.00", text(d, R.id.txt_jiaoyijine__w));
		assertEquals("预约公司：", text(d, R.id.tv_tag));
		assertEquals("喜福婚庆", text(d, R.id.fund_text_hunligongsi__w));
		assertEquals("2025-10-01        晚上", text(d, R.id.txt_hunlishijian__w));
		// Changing pay_price to 333.33 gives 1000 - 333.33 = 666.67, so the detail screen shows
		// the cents correctly.
		o.put("pay_price", "333.33");
		W_Fundinfloatdeatil cents = OrdersTest.open(W_Fundinfloatdeatil.class, "oid", (String) o.get("id"));
		Wait.until(() -> text(cents, R.id.txt_yue__w_w).length() > 0);
		assertEquals("666.67", text(cents, R.id.txt_yue__w_w));
	}

	@Test
	public void failedPageAddsNothingAndIsAskedAgain() throws Exception {
		Map<String, Object> me = login("0", "0.00", "0.00");
		Map<String, Object> gs = Env.user("1");
		// Eleven rows of each kind make one full page of 10 plus one row left for the second pull.
		liushui(me.get("id"), "shouru", 11, "1");
		liushui(me.get("id"), "tixian", 11, "0");
		for (int k = 0; k < 11; k++)
			Store.add("tuikuan", Store.row("oid", order(gs.get("id"), me.get("id"), "1").get("id"), "cid", gs.get("id"),
					"sid", me.get("id"), "money", "100.00", "status", "0"));
		P_Account_Balance_Activity bal = open(P_Account_Balance_Activity.class, null);
		waitRows(bal, R.id.lv_yue, 10);
		// Each list is checked with its own failing service; lists checked with Env.refusing must
		// also show the 服务器繁忙 toast.
		failedPullAskedAgain(bal, R.id.lv_yue, Env.down("SiYi_ShouRu_List"), 11);
		bal.findViewById(R.id.rb2).performClick();
		waitRows(bal, R.id.lv_yue, 10);
		failedPullAskedAgain(bal, R.id.lv_yue, Env.down("SiYi_TiXian_List"), 11);
		P_Fund_In_Float_Activity fl = open(P_Fund_In_Float_Activity.class, null);
		waitRows(fl, R.id.lv_zaitu, 10);
		failedPullAskedAgain(fl, R.id.lv_zaitu, Env.refusing("SiYi_ZaiTuList"), 11);
		assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
		P_SiYi_TuiKuanListActivity tk = open(P_SiYi_TuiKuanListActivity.class, null);
		waitRows(tk, R.id.lv_order, 10);
		failedPullAskedAgain(tk, R.id.lv_order, Env.refusing("MyOrder_TuiKuan"), 11);
		assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());

		// The same checks repeat for the company account's lists.
		Map<String, Object> c = login("1", "0.00", "0.00");
		liushui(c.get("id"), "chongzhi", 11, "1");
		liushui(c.get("id"), "zhichu", 11, "1");
		for (int k = 0; k < 11; k++)
			order(c.get("id"), me.get("id"), "1");
		W_Account_Balance_Activity wb = open(W_Account_Balance_Activity.class, null);
		int lv = R.id.account_balance_listview__e;
		waitRows(wb, lv, 10);
		failedPullAskedAgain(wb, lv, Env.down("SiYi_Hchongzhi"), 11);
		wb.findViewById(R.id.rd_balance_2_w_).performClick();
		waitRows(wb, lv, 10);
		failedPullAskedAgain(wb, lv, Env.down("SiYi_Hzhichu"), 11);
		W_fund_in_flaot wf = open(W_fund_in_flaot.class, null);
		waitRows(wf, R.id.account_balance_listview___b, 10);
		failedPullAskedAgain(wf, R.id.account_balance_listview___b, Env.refusing("SiYi_fundinfloat"), 11);
	}

	@Test
	public void companyTabsPageWithoutRepeatsAndInTransitOpensDetail() throws Exception {
		Map<String, Object> me = login("1", "500.00", "300.00");
		Map<String, Object> sy = Env.user("0");
		sy.put("name", "李司仪");
		liushui(me.get("id"), "chongzhi", 1, "1");
		liushui(me.get("id"), "zhichu", 11, "1");
		liushui(me.get("id"), "tuikuan", 2, "1");
		liushui(me.get("id"), "tixian", 3, "0");
		order(me.get("id"), sy.get("id"), "2");

		W_Account_Balance_Activity bal = open(W_Account_Balance_Activity.class, null);
		int lv = R.id.account_balance_listview__e;
		assertEquals("500.00", text(bal, R.id.txt_yuetixian___www));
		// The first company tab lists the one recharge row.
		waitRows(bal, lv, 1);
		bal.findViewById(R.id.rd_balance_2_w_).performClick();
		// The second tab holds 11 expense rows, so 10 come first and the 11th after a pull.
		waitRows(bal, lv, 10);
		PullToRefreshListView l = (PullToRefreshListView) bal.findViewById(lv);
		l.pullFromEnd();
		waitRows(bal, lv, 11);
		assertEquals("zhichu1", cell(bal, lv, 11, R.id.tv_name)); // newest first, no repeats
		l.pullFromEnd(); // page 3 is empty
		answered();
		assertEquals(11, rows(bal, lv));
		bal.findViewById(R.id.rd_balance_3_w_).performClick();
		// The refund tab shows both refund rows.
		waitRows(bal, lv, 2);
		bal.findViewById(R.id.rd_balance_4_w_).performClick();
		// The withdrawal tab shows all three rows; status "0" is shown as 进行中.
		waitRows(bal, lv, 3);
		assertEquals("进行中", cell(bal, lv, 1, R.id.tv_state));

		bal.findViewById(R.id.Line_Scenter_w_).performClick();
		W_fund_in_flaot fl = next(bal, W_fund_in_flaot.class);
		waitRows(fl, R.id.account_balance_listview___b, 1);
		clickRow(fl, R.id.account_balance_listview___b, 1);
		W_Fundinfloatdeatil d = next(fl, W_Fundinfloatdeatil.class);
		Wait.until(() -> text(d, R.id.fund_text_hunligongsi__w).length() > 0);
		assertEquals("李司仪", text(d, R.id.fund_text_hunligongsi__w));
		assertEquals("预约司仪：", text(d, R.id.tv_tag));
		// The company's view of the detail hides lay_lianxi and labels the counterpart as 预约司仪.
		assertEquals(View.GONE, d.findViewById(R.id.lay_lianxi).getVisibility());
	}

	@Test
	public void bankAccountSavedWithPickedBank() throws Exception {
		Map<String, Object> me = login("0", "0.00", "0.00");
		P_weixin_zhifubao zh = open(P_weixin_zhifubao.class, null);
		zh.findViewById(R.id.line_zhanghaoleixing_p).performClick();
		// The bank list is started for a result, so that intent is taken and the list built from
		// it.
		Intent pick = shadowOf(zh).getNextStartedActivityForResult().intent;
		P_zhanghuleixing banks = open(P_zhanghuleixing.class, pick);
		ListView lb = (ListView) banks.findViewById(R.id.lv_bank);
		// Position 2 of the bank list is 招商银行, which the assertion below checks.
		lb.performItemClick(lb.getAdapter().getView(2, null, lb), 2, 0);
		assertTrue(banks.isFinishing());
		// Robolectric does not deliver the result by itself, so the picker's code and intent are
		// fed back to the caller.
		shadowOf(zh).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("招商银行", text(zh, R.id.txt_leixing___xxx_p));
		type(zh, R.id.et_name, "王五");
		type(zh, R.id.et_ka, "6225880011112222");
		type(zh, R.id.et_address, "朝阳支行");
		zh.findViewById(R.id.btn_baocun___xxx_p).performClick();
		Wait.until(zh::isFinishing);
		// The saved account lands on the server's user row and, as "zh", in the info preferences.
		assertEquals("6225880011112222", me.get("kahao"));
		assertEquals("招商银行", me.get("yinhang"));
		assertEquals("朝阳支行", me.get("zhihang"));
		assertEquals("王五", me.get("khname"));
		assertEquals("6225880011112222", info().getString("zh", ""));

		// the company's account-type pair, as written: the chosen type is kept once the card is confirmed
		W_zhanghuleixing t = open(W_zhanghuleixing.class, null);
		t.findViewById(R.id.line_weixinzhanghao).performClick();
		assertEquals("微信", text(next(t, W_weixin_zhifubao.class), R.id.txt_leixing___xxx));
		t.findViewById(R.id.line_zhifubaozhanghao).performClick();
		W_weixin_zhifubao w = next(t, W_weixin_zhifubao.class);
		assertEquals("6225880011112222", text(w, R.id.txt_zhanghao___xxx));
		type(w, R.id.etxt_zhanghaoqueren, "6225880011112222");
		w.findViewById(R.id.btn_baocun___xxx).performClick();
		// Confirming the card keeps the chosen type in the "type" preferences.
		assertEquals("支付宝", w.getSharedPreferences("type", 0).getString("type", ""));
	}

	static String sms(Map<String, Object> u) {
		// The code of the last SMS sent to this user's phone.
		List<Map<String, Object>> s = Store.find("sms", "tel", u.get("tel"));
		return (String) s.get(s.size() - 1).get("code");
	}

	@Test
	public void emceeWithdrawsWithSmsCode() throws Exception {
		Map<String, Object> me = login("0", "500.00", "0.00");
		// Env.addresses holds the addresses the app requests; the check below looks through them.
		List<String> asked = Env.addresses();
		P_Fund_Submit_Activity f = open(P_Fund_Submit_Activity.class, null);
		assertEquals(me.get("tel"), text(f, R.id.txt_shouji__submit));
		f.findViewById(R.id.btn_huoquyanzhengma__submit).performClick();
		waitToast("短信已经发送！");
		type(f, R.id.etxt_yanzhengma__submit, sms(me));
		type(f, R.id.etxt_jine__submit, "200");
		type(f, R.id.etxt_password__submit, "654321"); // the right code does not stand in for the password
		f.findViewById(R.id.btn_quenren__submit).performClick();
		// The wrong password refuses the withdrawal, and the balance stays 500.00.
		waitToast("密码错误");
		assertEquals("500.00", me.get("yu_money"));
		type(f, R.id.etxt_password__submit, "123456");
		f.findViewById(R.id.btn_quenren__submit).performClick();
		Wait.until(f::isFinishing);
		next(f, P_Fund_Submit_Success_Activity.class);
		// 500.00 less the 200.00 withdrawn leaves 300.00, on the server and in the app's
		// preferences.
		assertEquals("300.00", me.get("yu_money"));
		assertEquals("300.00", info().getString("yu_money", ""));
		assertFalse(asked.toString().contains("pwd=")); // the password went in the body
		// Clears the default cookie handler, so the screens opened next run without it.
		CookieHandler.setDefault(null);

		P_Account_Balance_Activity bal = open(P_Account_Balance_Activity.class, null);
		assertEquals("300.00", text(bal, R.id.txt_zhanghuyue));
		answered();
		bal.findViewById(R.id.rb2).performClick();
		waitRows(bal, R.id.lv_yue, 1);
		// The new withdrawal is listed with its amount and shown as 进行中.
		assertEquals("200.00", cell(bal, R.id.lv_yue, 1, R.id.tv_monry));
		assertEquals("进行中", cell(bal, R.id.lv_yue, 1, R.id.tv_state));
	}

	@Test
	public void withdrawalOverBalanceOrWithWrongCodeIsRefused() throws Exception {
		Map<String, Object> me = login("1", "100.00", "0.00");
		W_Fund_Submit_Activity f = open(W_Fund_Submit_Activity.class, null);
		type(f, R.id.etxt_password__submit_w, "123456");
		f.findViewById(R.id.btn_huoquyanzhengma__submit_w).performClick();
		waitToast("短信已经发送！");
		String code = sms(me);
		type(f, R.id.etxt_yanzhengma__submit_w, code);
		// 100.01 is one cent over the 100.00 balance, so it is refused as 余额不足.
		type(f, R.id.etxt_jine__submit_w, "100.01");
		f.findViewById(R.id.btn_quenren__submit_w).performClick();
		waitToast("余额不足");
		// Picks a code that differs from the real one.
		type(f, R.id.etxt_yanzhengma__submit_w, code.equals("111111") ? "222222" : "111111");
		type(f, R.id.etxt_jine__submit_w, "50");
		f.findViewById(R.id.btn_quenren__submit_w).performClick();
		waitToast("验证码错误");
		assertEquals("100.00", me.get("yu_money"));
		// Neither refusal changes the balance, records a withdrawal, or leaves the screen.
		assertTrue(kind(me.get("id"), "tixian").isEmpty());
		assertNull(shadowOf(f).getNextStartedActivity());

		type(f, R.id.etxt_yanzhengma__submit_w, code);
		// Exactly the whole balance is allowed and leaves 0.00.
		type(f, R.id.etxt_jine__submit_w, "100");
		f.findViewById(R.id.btn_quenren__submit_w).performClick();
		Wait.until(f::isFinishing);
		next(f, W_Fund_Submit_Success_Activity.class);
		assertEquals("0.00", me.get("yu_money"));
	}

	@Test
	public void refundScreensShowRefusalsAndWaitForTheirData() throws Exception {
		Map<String, Object> c = login("1", "0.00", "0.00");
		Map<String, Object> e = Env.user("0");
		Map<String, Object> o = order(c.get("id"), e.get("id"), "3"); // done: no refund any more
		W_ShenQingTuiKuanActivity ask = OrdersTest.open(W_ShenQingTuiKuanActivity.class, "oid", (String) o.get("id"));
		type(ask, R.id.et_monry, "100");
		// Submits by calling the handler directly with a null view.
		ask.On_Submit(null);
		waitToast("该订单不能退款");
		assertFalse(ask.isFinishing());

		OrdersTest.as(e);
		// Refund id "0" matches no row, so the screen reports it and its next button starts
		// nothing.
		W_RefundApply_Activity none = OrdersTest.open(W_RefundApply_Activity.class, "oid", "0");
		waitToast("退款记录不存在");
		none.findViewById(R.id.btn_Next).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
		Map<String, Object> t = Store.add("tuikuan", Store.row("oid", o.get("id"), "cid", c.get("id"), "sid", e.get("id"),
				"money", "100.00", "zhanghao", "", "uname", "", "status", "0"));
		// The refused service must be reported with the busy toast while the screen loads.
		try (AutoCloseable r = Env.refusing("SiYi_yiyuyueinfo")) {
			OrdersTest.open(W_RefundApply_Activity.class, "oid", (String) t.get("id"));
			waitToast("服务器繁忙");
		}
	}

	@Test
	public void rechargeCreditedOnlyOncePaymentServiceReportsPaid() throws Exception {
		Map<String, Object> me = login("1", "50.00", "0.00");
		W_Account_Balance_Activity bal = open(W_Account_Balance_Activity.class, null);
		bal.findViewById(R.id.Line_Zhanghuchongzhi__w).performClick();
		W_chongzhi cz = next(bal, W_chongzhi.class);
		type(cz, R.id.etxt_zhanghuchongzhi, "100");
		// No payment is reported, so nothing is credited and no row is recorded.
		cz.findViewById(R.id.btn_quenrenchongzhi).performClick();
		waitToast("支付未完成，余额未变");
		assertEquals("50.00", me.get("yu_money"));
		assertTrue(kind(me.get("id"), "chongzhi").isEmpty());
		assertNull(shadowOf(cz).getNextStartedActivity());

		ChongZhiPay.setPaid(true);
		cz.findViewById(R.id.btn_quenrenchongzhi).performClick();
		waitToast("充值成功");
		// Once the payment reports paid, 50.00 plus 100.00 gives 150.00, and the balance list
		// shows the 100.00 recharge.
		assertEquals("150.00", me.get("yu_money"));
		W_Account_Balance_Activity back = next(cz, W_Account_Balance_Activity.class);
		waitRows(back, R.id.account_balance_listview__e, 1);
		assertEquals("100.00", cell(back, R.id.account_balance_listview__e, 1, R.id.tv_monry));
	}
}
