/*
 * Robolectric tests that run the wedding-order screens against the in-process Store tables and
 * Server routes. The static helpers seed users, orders and ledger rows, and switch the acting user
 * through shared preferences. They also open activities from the intents the screens start and
 * read rows out of pull-to-refresh lists. Each test seeds data, drives clicks and pulls, waits
 * with Wait.until for the asynchronous answers, then asserts on the screen and on the same row
 * maps the server answered from. Tests that fake failures do it inside try-with-resources or
 * restore a route in finally, so the endpoint works again for the next step.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.calendar.CalendarAdapter;
import com.selnolin.fragment.Fragment_Three;
import com.selnolin.fragment.Fragment_Three_GS;
import com.selnolin.server.Server;
import com.selnolin.server.Store;

/** Booking, order lists, accepting, paying the rest, confirming, reviewing, refunding. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * The same pattern writes the dates into seeded rows and builds the expected dates in
	 * assertions, so both sides match character for character, with zero-padded month and day.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Today shifted by plus days. Calendar.add rolls over month and year ends, so day(-1) is
	 * yesterday and day(30) is about a month ahead.
	 */
	static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return DAY.format(c.getTime());
	}

	/**
	 * Creates the user without logging in, unlike company(), so the screens keep acting as the
	 * company. The city row's price of 1000 matches the 1000.00 order price the booking test
	 * asserts.
	 */
	static Map<String, Object> emcee() throws Exception {
		Map<String, Object> e = Env.user("0");
		e.put("name", "王司仪");
		Store.add("city", Store.row("uid", e.get("id"), "shengname", "北京", "shiname", "北京", "price", "1000"));
		return e;
	}

	/**
	 * Logs in, so screens opened afterwards act as this user. The balance is passed as a
	 * two-decimal string because assertions compare yu_money as text, e.g. "700.00" after a 300.00
	 * deposit.
	 */
	static Map<String, Object> company(String money) throws Exception {
		Map<String, Object> c = Env.login("1");
		c.put("name", "喜庆婚庆");
		c.put("yu_money", money);
		return c;
	}

	/** An order as booking and the later steps leave it, with both sides' money in transit. */
	static Map<String, Object> order(Map<String, Object> c, Map<String, Object> e, String state, String paid, String hldate) {
		// Booking and paying leave no extra seed behind, so this fills in everything at once: the
		// order row, a 1000.00 total, an order date 30 days back and the given state. The amount
		// paid is the only money that moves.
		Map<String, Object> o = Store.add("order", Store.row("cid", c.get("id"), "sid", e.get("id"), "name", "张李婚礼", "address",
				"北京饭店", "hldate", hldate, "date", "0", "lianxiren", "张先生", "tel", "13800000000", "price", "1000.00", "ptype",
				"0", "pay_price", paid, "odate", day(-30), "state", state));
		// Both sides' on_money grow by paid, so the refund test can expect 0.00 on each after
		// returning 1000.00, and confirming can move the emcee's share into yu_money.
		e.put("on_money", Store.money(Store.num(e.get("on_money")) + Store.num(paid)));
		c.put("on_money", Store.money(Store.num(c.get("on_money")) + Store.num(paid)));
		// This ledger row is the one the confirm test finds by oid and expects to become 交易完成.
		Store.add("liushui", Store.row("uid", e.get("id"), "kind", "shouru", "oid", o.get("id"), "price", paid, "status", "进行中"));
		return o;
	}

	/**
	 * Writes id and role into the "info" preferences the screens read, switching the acting user
	 * without a login. commit() is synchronous, so the next activity built already sees the new
	 * user.
	 */
	static void as(Map<String, Object> u) {
		RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
				.putString("id", (String) u.get("id")).putString("role", (String) u.get("role")).commit();
	}

	/**
	 * Pops the next intent a screen started, or returns null when none was started. Checks that a
	 * tap did nothing depend on that null.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent i) throws Exception {
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/**
	 * Extras come as key/value pairs. The loop stops at k + 1 < length, so a trailing key with no
	 * value is dropped.
	 */
	static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k + 1 < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * The pull-to-refresh wrapper holds the real ListView, whose count includes the wrapper's
	 * header views.
	 */
	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/**
	 * Counts data rows only, without headers. It returns 0 before an adapter is set, so Wait.until
	 * can poll a list that has not loaded yet.
	 */
	static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount();
	}

	/**
	 * Builds a fresh row view with a null convertView and an index shifted past the headers. Row 0
	 * is the first order even though the ListView position is 1.
	 */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Clicks the positive button when its text equals label, otherwise the negative one. Any label
	 * other than the positive button's therefore presses the negative button.
	 */
	static void dialogButton(String label) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
		(label.equals(b.getText().toString()) ? b : d.getButton(AlertDialog.BUTTON_NEGATIVE)).performClick();
	}

	@Test
	public void bookFreeEveningSlotPaysDepositFromBalance() throws Exception {
		Map<String, Object> e = emcee();
		Map<String, Object> c = company("1000.00");
		// The target is day 20 of next month, which is always more than 15 days ahead, so the
		// screen offers a deposit (isban "0").
		Calendar t = Calendar.getInstance();
		t.add(Calendar.MONTH, 1);
		t.set(Calendar.DATE, 20);
		String hldate = DAY.format(t.getTime());
		// Marks slot "0" of that day as taken. The noon button is then expected disabled, and the
		// order is booked with date "1", the evening slot.
		Store.add("date", Store.row("uid", e.get("id"), "hldate", hldate, "date", "0", "oid", ""));
		P_ShowSiYiDateActivity cal = open(P_ShowSiYiDateActivity.class, "id", (String) e.get("id"), "name", "王司仪");
		// The calendar opens on the current month, and the target is one month on.
		click(cal, R.id.nextMonth);
		// The label is built the way the screen shows it: Calendar months are 0-based, so +1 gives
		// 1 to 12 with no padding.
		String month = t.get(Calendar.YEAR) + "年" + (t.get(Calendar.MONTH) + 1) + "月";
		Wait.until(() -> text(cal.getWindow().getDecorView(), R.id.currentMonth).startsWith(month));
		GridView grid = (GridView) ((ViewFlipper) cal.findViewById(R.id.flipper)).getCurrentView();
		CalendarAdapter calV = (CalendarAdapter) grid.getAdapter();
		// The grid position is worked out from the adapter's start position with fixed offsets. It
		// must change together with the day set on t above.
		int pos = calV.getStartPositon() - 7 + 19;
		// Selecting the day makes the screen load that day's slots, which is why the noon button
		// is awaited below and not read at once.
		grid.performItemClick(calV.getView(pos, null, grid), pos, pos);
		Button noon = (Button) cal.findViewById(R.id.btn_z), evening = (Button) cal.findViewById(R.id.btn_w);
		Wait.until(() -> !noon.isEnabled());
		assertEquals("档期已预约", noon.getText().toString());
		assertTrue(evening.isEnabled());
		evening.performClick();
		Intent i = next(cal);
		assertEquals("2", i.getStringExtra("statu"));
		assertEquals("0", i.getStringExtra("isban")); // more than 15 days ahead: the deposit may be paid
		YuYueSiYiActivity book = open(i);
		((EditText) book.findViewById(R.id.et_name)).setText("张李婚礼");
		((EditText) book.findViewById(R.id.et_address)).setText("北京饭店");
		((EditText) book.findViewById(R.id.tv_lianxiren)).setText("张先生");
		((EditText) book.findViewById(R.id.et_phone)).setText("13800000000");
		// Opens the payment choice. The left radio button is expected to be the default.
		click(book, R.id.btn_lijiyuyue);
		assertTrue(((RadioButton) book.findViewById(R.id.rb_Left)).isChecked());
		click(book, R.id.btn_pay);
		Wait.until(() -> book.findViewById(R.id.btn_chakandingdan) != null);
		Map<String, Object> o = Store.find("order", "cid", c.get("id")).get(0);
		// 300.00 paid of 1000.00 in state "0". The same 300.00 leaves the company's 1000.00
		// balance (700.00 left) and appears as the emcee's on_money.
		assertEquals(hldate + " 1 0 300.00 1000.00", o.get("hldate") + " " + o.get("date") + " " + o.get("state") + " "
				+ o.get("pay_price") + " " + o.get("price"));
		assertEquals("700.00", c.get("yu_money"));
		assertEquals("300.00", e.get("on_money"));
		// Booking ties exactly one slot row and two ledger rows to the new order.
		assertEquals(1, Store.find("date", "oid", o.get("id")).size());
		assertEquals(2, Store.find("liushui", "oid", o.get("id")).size());
	}

	@Test
	public void bookingRefusesTakenSlotAndLowBalance() throws Exception {
		Map<String, Object> e = emcee();
		company("1000.00");
		String hldate = day(40);
		// Takes the 40-days-ahead date for slot "2", which the first case below asks for.
		Store.add("date", Store.row("uid", e.get("id"), "hldate", hldate, "date", "2", "oid", ""));
		String[] d = hldate.split("-");
		// Strips zero padding from each part, e.g. month 07 and day 05 become 7 and 5, because
		// this screen's date extra is passed in that form.
		String date = Integer.parseInt(d[0]) + "-" + Integer.parseInt(d[1]) + "-" + Integer.parseInt(d[2]);
		// Each case is {date extra, company balance, expected result text}. The first hits the
		// taken slot. The second takes a free padded date with 100.00, less than the 300.00
		// deposit.
		for (String[] c : new String[][] { { date, "1000.00", "该档期已被预约" }, { day(41), "100.00", "余额不足" } }) {
			// A fresh company per case, so the balance check and the "no order" check see only
			// that case.
			Map<String, Object> u = company(c[1]);
			YuYueSiYiActivity book = open(YuYueSiYiActivity.class, "date", c[0], "id", (String) e.get("id"), "statu", "1",
					"name", "王司仪", "isban", "0");
			for (int id : new int[] { R.id.et_name, R.id.et_address, R.id.tv_lianxiren, R.id.et_phone })
				((EditText) book.findViewById(id)).setText("x1");
			click(book, R.id.btn_lijiyuyue);
			click(book, R.id.btn_pay);
			Wait.until(() -> book.findViewById(R.id.tv_result) != null);
			assertEquals(c[2], text(book.getWindow().getDecorView(), R.id.tv_result));
			assertEquals(c[1], u.get("yu_money"));
			assertTrue(Store.find("order", "cid", u.get("id")).isEmpty());
		}
	}

	@Test
	public void orderTabsPageWithoutRepeatsAndRowsOpenTheirOrder() throws Exception {
		Map<String, Object> c = company("0.00");
		Map<String, Object> e = Env.login("0");
		// Twelve orders with distinct dates, two more than a first page of 10, so a second page
		// must hold exactly 2.
		for (int k = 0; k < 12; k++)
			order(c, e, "0", "300.00", day(30 + k));
		P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
		Fragment_Three three = (Fragment_Three) StartTest.tab(main, 3);
		PullToRefreshListView ptr = (PullToRefreshListView) three.getView().findViewById(R.id.lv_order);
		ListView lv = ptr.getRefreshableView();
		Wait.until(() -> rows(lv) == 10);
		// Two pulls: one brings page 2, and the other must add nothing. Each waits for the loading
		// dialog to close.
		for (int k = 0; k < 2; k++) {
			assertTrue(ptr.pullFromEnd());
			Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		// Dates are unique per order, so 12 distinct dates prove the list has neither repeated nor
		// skipped any order.
		Set<String> names = new HashSet<String>();
		for (int k = 0; k < rows(lv); k++)
			names.add(text(row(lv, k), R.id.tv_date));
		assertEquals(12, names.size());
		((RadioButton) three.getView().findViewById(R.id.rb_2)).setChecked(true);
		Wait.until(() -> rows(lv) == 10);
		// Position 1 is the first data row, after the pull-to-refresh header.
		lv.performItemClick(null, 1, 1);
		// The order added last (index 11, the latest date) is expected at the top of this tab.
		Map<String, Object> newest = Store.find("order", "sid", e.get("id")).get(11);
		assertEquals(newest.get("id"), next(main).getStringExtra("oid"));

		// the company's tab: each list's row opens its screen with the order it shows
		Map<String, Object> c2 = Env.login("1");
		Map<String, Object> e2 = emcee();
		// One order per state (1, 0, 2, 3), in the same order as tabs and screens below, so index
		// k ties a tab to its order and to the screen it opens.
		Map<String, Object>[] os = new Map[] { order(c2, e2, "1", "300.00", day(20)), order(c2, e2, "0", "300.00", day(21)),
				order(c2, e2, "2", "1000.00", day(22)), order(c2, e2, "3", "1000.00", day(-1)) };
		main = Robolectric.setupActivity(P_Main_Activity.class);
		View gs = ((Fragment_Three_GS) StartTest.tab(main, 3)).getView();
		ListView glv = list(gs, R.id.account_balance_listview__);
		int[] tabs = { R.id.rb_2_w, R.id.rb_3_w, R.id.rb_5_w, R.id.rb_4_w };
		Class<?>[] screens = { W_daifukuaninfo_Activity.class, W_DaiYuYueInfoActivity.class, W_QueRenOrderDetailActivity.class,
				W_Daipingjiainfo.class };
		for (int k = 0; k < 4; k++) {
			((RadioButton) gs.findViewById(tabs[k])).setChecked(true);
			Wait.until(() -> rows(glv) >= 1 && !ShadowDialog.getLatestDialog().isShowing());
			View r = row(glv, 0);
			// Review-tab rows use another clickable line id than the other tabs.
			r.findViewById(k == 3 ? R.id.mydate_list_line__w : R.id.line_yiyuyue_w).performClick();
			Intent i = next(main);
			assertEquals(screens[k].getName(), i.getComponent().getClassName());
			assertEquals(os[k].get("id"), i.getStringExtra("oid"));
		}
	}

	@Test
	public void emceeAcceptsAndCompanySeesItBooked() throws Exception {
		Map<String, Object> c = company("0.00");
		Map<String, Object> e = Env.login("0");
		Map<String, Object> o = order(c, e, "0", "300.00", day(30));
		P_MyOrderDetail_Activity mine = Robolectric.setupActivity(P_MyOrderDetail_Activity.class);
		ListView lv = list(mine.getWindow().getDecorView(), R.id.lv_order);
		// The emcee is logged in, so this screen lists the order as 待接单 while it is in state "0".
		Wait.until(() -> rows(lv) == 1);
		assertEquals("待接单", text(row(lv, 0), R.id.tv_statu));
		lv.performItemClick(null, 1, 1);
		W_DaiYuYueInfoActivity info = open(next(mine));
		Wait.until(() -> info.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
		assertEquals("喜庆婚庆", text(info.getWindow().getDecorView(), R.id.tv_name));
		click(info, R.id.btn_ok);
		// Accepting goes through a confirmation dialog and moves the order to state "1".
		dialogButton("确定");
		Wait.until(() -> "1".equals(o.get("state")));
		// Switches to the company, whose accepted tab labels a state-"1" order 定金.
		as(c);
		W_MyOrderDetail_Activity theirs = Robolectric.setupActivity(W_MyOrderDetail_Activity.class);
		ListView wl = list(theirs.getWindow().getDecorView(), R.id.account_balance_listview__);
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		((RadioButton) theirs.findViewById(R.id.rb_3_w)).setChecked(true);
		Wait.until(() -> rows(wl) == 1 && "定金".equals(text(row(wl, 0), R.id.tv_statu)));
	}

	@Test
	public void companyPaysTheRestFromBalance() throws Exception {
		Map<String, Object> c = company("1000.00");
		Map<String, Object> e = emcee();
		// State "1" with a 300.00 deposit, so 700.00 remains to pay.
		Map<String, Object> o = order(c, e, "1", "300.00", day(30));
		W_Daifukuan_Activity list = Robolectric.setupActivity(W_Daifukuan_Activity.class);
		ListView lv = list(list.getWindow().getDecorView(), R.id.w_daifuweikuanlistview);
		Wait.until(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.line_yiyuyue_w).performClick();
		DaiFuWeiKuanActivity pay = open(next(list));
		Wait.until(() -> text(pay.getWindow().getDecorView(), R.id.tv_weikuan).equals("700.00元"));
		click(pay, R.id.btn_pay);
		dialogButton("确定");
		Wait.until(() -> "2".equals(o.get("state")));
		// Paying 700.00 leaves 1000.00 paid, the company's balance 1000.00 → 300.00, and the
		// emcee's on_money 300.00 → 1000.00.
		assertEquals("1000.00 300.00 1000.00", o.get("pay_price") + " " + c.get("yu_money") + " " + e.get("on_money"));
		assertEquals(1, Store.find("liushui", "uid", c.get("id")).size());
	}

	@Test
	public void confirmOnTheDayMovesEmceeMoneyAndEarlierIsRefused() throws Exception {
		Map<String, Object> c = company("0.00");
		Map<String, Object> e = emcee();
		// Two paid orders, today's and one 3 days off, put 2000.00 into the emcee's on_money.
		Map<String, Object> today = order(c, e, "2", "1000.00", day(0)), later = order(c, e, "2", "1000.00", day(3));
		W_MyOrderDetail_Activity mine = Robolectric.setupActivity(W_MyOrderDetail_Activity.class);
		ListView lv = list(mine.getWindow().getDecorView(), R.id.account_balance_listview__);
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		((RadioButton) mine.findViewById(R.id.rb_5_w)).setChecked(true);
		Wait.until(() -> rows(lv) == 2);
		for (int k = 0; k < 2; k++) {
			row(lv, k).findViewById(R.id.line_yiyuyue_w).performClick();
			W_QueRenOrderDetailActivity ok = open(next(mine));
			Wait.until(() -> text(ok.getWindow().getDecorView(), R.id.tv_date).length() > 0);
			click(ok, R.id.btn_submit);
			// The first row is the later order, so confirming it is refused by toast. The second
			// row, today's, is accepted.
			if (k == 0)
				assertEquals("您要等到婚礼结束后才能确认", ShadowToast.getTextOfLatestToast());
		}
		Wait.until(() -> "3".equals(today.get("state")));
		assertEquals("2", later.get("state"));
		// Only today's 1000.00 moves: on_money 2000.00 → 1000.00 and yu_money → 1000.00. The later
		// order stays in state "2".
		assertEquals("1000.00 1000.00", e.get("yu_money") + " " + e.get("on_money"));
		assertEquals("交易完成", Store.find("liushui", "oid", today.get("id")).get(0).get("status"));
	}

	@Test
	public void companyReviewsDoneOrderAndEmptyTextIsRefused() throws Exception {
		Map<String, Object> c = company("0.00");
		Map<String, Object> e = emcee();
		Map<String, Object> o = order(c, e, "3", "1000.00", day(-2));
		W_MyOrderDetail_Activity mine = Robolectric.setupActivity(W_MyOrderDetail_Activity.class);
		ListView lv = list(mine.getWindow().getDecorView(), R.id.account_balance_listview__);
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		((RadioButton) mine.findViewById(R.id.rb_4_w)).setChecked(true);
		Wait.until(() -> rows(lv) == 1);
		assertEquals("待评价", text(row(lv, 0), R.id.tv_statu));
		row(lv, 0).findViewById(R.id.mydate_list_line__w).performClick();
		W_Daipingjiainfo info = open(next(mine));
		Wait.until(() -> info.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
		click(info, R.id.btn_submit);
		P_PingJiaActivity form = open(next(info));
		// Saving with no text is refused by toast before anything is sent.
		form.On_Save(null);
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		// The third star image sets the rating to 3, which the review row stores as jibie.
		click(form, R.id.img3);
		((EditText) form.findViewById(R.id.et_content)).setText("主持得很好");
		form.On_Save(null);
		Wait.until(() -> "4".equals(o.get("state")));
		Map<String, Object> p = Store.find("pinglun", "oid", o.get("id")).get(0);
		// The review is stored against the emcee, with the company's name as nicheng, and the
		// order moves from state "3" to "4".
		assertEquals(e.get("id") + " 3 主持得很好 喜庆婚庆", p.get("sid") + " " + p.get("jibie") + " " + p.get("content") + " " + p.get("nicheng"));
	}

	@Test
	public void refundAskedByCompanyConfirmedByEmceeReturnsMoney() throws Exception {
		Map<String, Object> c = company("0.00");
		Map<String, Object> e = emcee();
		// 1000.00 in transit on both sides. The refund must give the company 1000.00 back and
		// clear both on_money values.
		Map<String, Object> o = order(c, e, "2", "1000.00", day(10));
		W_QueRenOrderDetailActivity detail = open(W_QueRenOrderDetailActivity.class, "oid", (String) o.get("id"));
		Wait.until(() -> text(detail.getWindow().getDecorView(), R.id.tv_name).equals("王司仪"));
		click(detail, R.id.btn_cancel);
		W_ShenQingTuiKuanActivity ask = open(next(detail));
		((EditText) ask.findViewById(R.id.et_name)).setText("李四");
		((EditText) ask.findViewById(R.id.et_monry)).setText("1000");
		((EditText) ask.findViewById(R.id.et_yuanyin)).setText("婚礼改期");
		ask.On_Submit(null);
		Wait.until(() -> !Store.find("tuikuan", "oid", o.get("id")).isEmpty());
		Map<String, Object> t = Store.find("tuikuan", "oid", o.get("id")).get(0);
		// The refund request is stored. Switching to the emcee, who confirms it.
		as(e);
		P_SiYi_TuiKuanListActivity theirs = Robolectric.setupActivity(P_SiYi_TuiKuanListActivity.class);
		ListView lv = list(theirs.getWindow().getDecorView(), R.id.lv_order);
		Wait.until(() -> rows(lv) == 1);
		assertEquals("待退款", text(row(lv, 0), R.id.tv_statu));
		lv.performItemClick(null, 1, 1);
		W_RefundApply_Activity apply = open(next(theirs));
		View v = apply.getWindow().getDecorView();
		Wait.until(() -> text(v, R.id.tv_name).equals("喜庆婚庆"));
		assertEquals("￥1000.00", text(v, R.id.tv_monry2));
		click(apply, R.id.btn_Next);
		QueRenTuiKuanActivity done = open(next(apply));
		done.On_Submit(null);
		Wait.until(() -> "1".equals(t.get("status")));
		// State "5" marks the refunded order, and the company's balance goes 0.00 → 1000.00.
		assertEquals("5 1000.00 0.00 0.00", o.get("state") + " " + c.get("yu_money") + " " + e.get("on_money") + " " + c.get("on_money"));
		assertEquals("tuikuan", Store.find("liushui", "uid", c.get("id")).get(0).get("kind"));
		ListView again = list(Robolectric.setupActivity(P_SiYi_TuiKuanListActivity.class).getWindow().getDecorView(), R.id.lv_order);
		Wait.until(() -> rows(again) == 1 && text(row(again, 0), R.id.tv_statu).equals("已完成"));
		as(c);
		ListView company = list(Robolectric.setupActivity(W_Tuikuanjilu_Activity.class).getWindow().getDecorView(),
				R.id.w_daifuweikuanlistview);
		Wait.until(() -> rows(company) == 1 && text(row(company, 0), R.id.tv_statu).equals("完成"));
		// The refund frees the emcee's slot: no slot row refers to the order any more.
		assertTrue(Store.find("date", "oid", o.get("id")).isEmpty());
	}

	/**
	 * Waits until every dialog shown so far is closed, not just the latest one, since a pull and a
	 * reload can each open their own.
	 */
	static void settled() {
		Wait.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
	}

	/** Page 1 shown; two pulls fail (empty answer, then a refusal); the next pull shows page 2. */
	static void failedPullsRepeatNothingAndSkipNoPage(View root, int id, String endpoint) throws Exception {
		PullToRefreshListView ptr = (PullToRefreshListView) root.findViewById(id);
		ListView lv = ptr.getRefreshableView();
		Wait.until(() -> rows(lv) == 10);
		settled();
		for (int k = 0; k < 2; k++) {
			// First an empty answer, then a refusal. Closing the resource restores the endpoint
			// before the row count is checked.
			try (AutoCloseable f = k == 0 ? Env.down(endpoint) : Env.refusing(endpoint)) {
				assertTrue(ptr.pullFromEnd());
				settled();
			}
			assertEquals(endpoint, 10, rows(lv));
		}
		// With the endpoint working again, the next pull must bring exactly the 2 orders left
		// after the first 10.
		assertTrue(ptr.pullFromEnd());
		Wait.until(() -> rows(lv) == 12);
	}

	/** Coming back to the list while its reload fails leaves no row whose order is gone. */
	static void failedReloadShowsNoRow(ActivityController<?> ctl, int id, String endpoint) throws Exception {
		try (AutoCloseable f = Env.refusing(endpoint)) {
			// Pausing and resuming makes the screen reload its list while the endpoint refuses.
			ctl.pause().resume();
			settled();
		}
		assertEquals(0, rows(list(ctl.get().getWindow().getDecorView(), id)));
	}

	@Test
	public void emceeOrderTabRepeatsNoPageAndSkipsNoneWhenAPullFails() throws Exception {
		Map<String, Object> c = company("0.00");
		Map<String, Object> e = Env.login("0");
		for (int k = 0; k < 12; k++)
			order(c, e, "0", "300.00", day(30 + k));
		View three = StartTest.tab(Robolectric.setupActivity(P_Main_Activity.class), 3).getView();
		// Tabs and endpoints are paired by index. Each tab is switched to, then its endpoint is
		// failed.
		int[] tabs = { R.id.rb_1, R.id.rb_2, R.id.rb_3 };
		String[] ends = { "MyOrder_All", "MyOrder_YiYuYue", "SiYi_Hdaifuhuan" };
		for (int k = 0; k < 3; k++) {
			((RadioButton) three.findViewById(tabs[k])).setChecked(true);
			failedPullsRepeatNothingAndSkipNoPage(three, R.id.lv_order, ends[k]);
		}
	}

	@Test
	public void emceeOrderScreenRepeatsNoPageAndSkipsNoneWhenAPullOrReloadFails() throws Exception {
		Map<String, Object> c = company("0.00");
		Map<String, Object> e = Env.login("0");
		// Twelve orders in each of states "0" and "2", so each tab has exactly one more page of 2
		// to fetch.
		for (int k = 0; k < 12; k++) {
			order(c, e, "0", "300.00", day(30 + k));
			order(c, e, "2", "1000.00", day(50 + k));
		}
		ActivityController<P_MyOrderDetail_Activity> ctl = Robolectric.buildActivity(P_MyOrderDetail_Activity.class).setup();
		View root = ctl.get().getWindow().getDecorView();
		int[] tabs = { R.id.rb_1, R.id.rb_2, R.id.rb_3 };
		String[] ends = { "MyOrder_YiYuYue", "SiYi_daiqueding", "SiYi_Hdaipingjia" };
		for (int k = 0; k < 3; k++) {
			((RadioButton) root.findViewById(tabs[k])).setChecked(true);
			failedPullsRepeatNothingAndSkipNoPage(root, R.id.lv_order, ends[k]);
		}
		// The third tab is still selected, so the reload goes to its endpoint.
		failedReloadShowsNoRow(ctl, R.id.lv_order, ends[2]);
	}

	@Test
	public void companyOrderListsSkipNoPageWhenAPullOrReloadFails() throws Exception {
		Map<String, Object> c = company("0.00");
		Map<String, Object> e = emcee();
		for (int k = 0; k < 12; k++) {
			order(c, e, "1", "300.00", day(30 + k));
			order(c, e, "2", "1000.00", day(50 + k));
		}
		int[] tabs = { R.id.rb_2_w, R.id.rb_3_w, R.id.rb_4_w, R.id.rb_5_w };
		String[] ends = { "SiYi_daifukuan", "SiYi_Hyiyuyue", "SiYi_Hdaipingjia", "SiYi_daiqueding" };
		View gs = StartTest.tab(Robolectric.setupActivity(P_Main_Activity.class), 3).getView();
		View mine = Robolectric.setupActivity(W_MyOrderDetail_Activity.class).getWindow().getDecorView();
		for (View root : new View[] { gs, mine })
			for (int k = 0; k < 4; k++) {
				((RadioButton) root.findViewById(tabs[k])).setChecked(true);
				failedPullsRepeatNothingAndSkipNoPage(root, R.id.account_balance_listview__, ends[k]);
			}
		// The pay-the-rest list is also tested on its own screen, both for a failed pull and for a
		// failed reload.
		ActivityController<W_Daifukuan_Activity> ctl = Robolectric.buildActivity(W_Daifukuan_Activity.class).setup();
		failedPullsRepeatNothingAndSkipNoPage(ctl.get().getWindow().getDecorView(), R.id.w_daifuweikuanlistview, "SiYi_Hdaifuhuan");
		failedReloadShowsNoRow(ctl, R.id.w_daifuweikuanlistview, "SiYi_Hdaifuhuan");
		// A refused answer shows this busy toast.
		assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingWhileTheOrderTabLoadsIsNoCrash() throws Exception {
		Env.login("0");
		ActivityController<P_Main_Activity> ctl = Robolectric.buildActivity(P_Main_Activity.class).setup();
		PullToRefreshListView ptr = (PullToRefreshListView) StartTest.tab(ctl.get(), 3).getView().findViewById(R.id.lv_order);
		settled();
		// Keeps the real handler so the finally block can put it back for later tests.
		Server.Api api = Server.route("MyOrder_All");
		// Sleeps 500 ms, then returns null. The activity is destroyed while the pull waits, so the
		// late answer reaches a screen that is gone.
		Server.on("MyOrder_All", p -> { // an answer the app cannot read, after the user has left
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		});
		try {
			assertTrue(ptr.pullFromEnd());
			ctl.pause().stop().destroy();
			settled();
		} finally {
			Server.on("MyOrder_All", api);
		}
	}

	@Test
	public void bookedOrderScreenShowsRefusalsAndCallsNobodyBeforeItsOrderLoaded() throws Exception {
		Map<String, Object> e = Env.login("0");
		Map<String, Object> o = order(company("0.00"), e, "0", "300.00", day(30));
		as(e);
		try (AutoCloseable r = Env.refusing("YiYuYueInfo")) {
			W_DaiYuYueInfoActivity info = open(W_DaiYuYueInfoActivity.class, "oid", (String) o.get("id"));
			// With the order's details refused, the screen shows the busy toast. Tapping the phone
			// number must start nothing, since no number was loaded.
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
			click(info, R.id.tv_tel);
			assertNull(next(info));
		}
		// Clears old toasts, so the wait below cannot pass on the earlier 服务器繁忙.
		ShadowToast.reset();
		W_DaiYuYueInfoActivity info = open(W_DaiYuYueInfoActivity.class, "oid", (String) o.get("id"));
		Wait.until(() -> info.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
		click(info, R.id.btn_ok);
		try (AutoCloseable r = Env.refusing("QueRenOrder")) {
			dialogButton("确定");
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		}
		// The refused accept leaves the order in state "0".
		assertEquals("0", o.get("state"));
	}

	@Test
	public void confirmScreenShowsRefusalsAndIgnoresTapsBeforeItsOrderLoaded() throws Exception {
		Map<String, Object> o = order(company("0.00"), emcee(), "2", "1000.00", day(-1));
		try (AutoCloseable r = Env.refusing("WeiQuRen")) {
			W_QueRenOrderDetailActivity d = open(W_QueRenOrderDetailActivity.class, "oid", (String) o.get("id"));
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
			// None of these three taps may start a screen while the order has not loaded.
			for (int id : new int[] { R.id.tv_tel, R.id.btn_cancel, R.id.btn_submit })
				click(d, id);
			assertNull(next(d));
		}
		ShadowToast.reset();
		W_QueRenOrderDetailActivity d = open(W_QueRenOrderDetailActivity.class, "oid", (String) o.get("id"));
		Wait.until(() -> text(d.getWindow().getDecorView(), R.id.tv_date).length() > 0);
		try (AutoCloseable r = Env.refusing("QuerRenOk")) {
			click(d, R.id.btn_submit);
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		}
		// The refused confirm leaves the order in state "2" and moves no money.
		assertEquals("2", o.get("state"));
	}

	@Test
	public void reviewRefusedIsShown() throws Exception {
		Map<String, Object> o = order(company("0.00"), emcee(), "3", "1000.00", day(-2));
		P_PingJiaActivity form = open(P_PingJiaActivity.class, "oid", (String) o.get("id"));
		((EditText) form.findViewById(R.id.et_content)).setText("主持得很好");
		try (AutoCloseable r = Env.refusing("QuPingJia")) {
			form.On_Save(null);
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		}
		// A refused review keeps the order in state "3".
		assertEquals("3", o.get("state"));
	}

	@Test
	public void calendarPagedPastDecemberAsksForTheMonthItShows() throws Exception {
		Map<String, Object> e = emcee();
		Server.Api dates = Server.route("My_Date");
		// The one-element array lets the lambda record the last year and month asked for.
		String[] asked = new String[1];
		Server.on("My_Date", p -> {
			asked[0] = p.get("year") + "年" + p.get("month") + "月";
			return dates.handle(p);
		});
		try {
			P_ShowSiYiDateActivity cal = open(P_ShowSiYiDateActivity.class, "id", (String) e.get("id"), "name", "王司仪");
			View root = cal.getWindow().getDecorView();
			Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			// Pages forward until the label shows January. "年1月" does not match 年10月, 年11月 or
			// 年12月. From month M this takes 13 − M clicks, so the year always wraps past December.
			do {
				click(cal, R.id.nextMonth);
				Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			} while (!text(root, R.id.currentMonth).contains("年1月"));
			// The last request must name the month shown, e.g. month 1 of the next year, not 13 or
			// 0.
			assertTrue(asked[0], text(root, R.id.currentMonth).startsWith(asked[0]));
		} finally {
			// Restores the real handler even when an assertion failed.
			Server.on("My_Date", dates);
		}
	}
}
