/*
 * Robolectric tests that drive the main screen and the person centre against a local server,
 * started before each test. Each test seeds the server's Store with users, orders and refund rows.
 * It then checks which rows each role sees, which activity a click starts, and what a started
 * screen lists. The sibling test classes supply the helpers: they log in as a given account, build
 * the activity named by the next started intent, and poll with Wait until list loads and restarts
 * triggered by resume have happened.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.fragment.Fragment_Three;
import com.selnolin.fragment.Fragment_Three_GS;
import com.selnolin.server.Server;
import com.selnolin.server.Store;

/** The 我 tab's refund rows, 视频管理, the 订单 tab after a role change, the company's in-transit pages. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so the server is up before any test seeds rows or opens a
		// screen.
		Server.ensureStarted();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void meTabShowsTheRolesBlockWhoseRefundRowOpensItsList() throws Exception {
		// Both accounts share one order in state "2" and one refund row with status "0" that
		// points at it, so each role's refund list must end up with exactly that row.
		Map<String, Object> c = Env.user("1"), e = Env.user("0");
		c.put("name", "喜庆婚庆");
		e.put("name", "王司仪");
		Map<String, Object> o = MoneyTest.order(c.get("id"), e.get("id"), "2");
		Map<String, Object> t = Store.add("tuikuan", Store.row("oid", o.get("id"), "cid", c.get("id"), "sid", e.get("id"),
				"money", "300.00", "zhanghao", "", "uname", "李四", "beizhu", "", "status", "0", "date", "2025-09-01"));
		// Each row holds the account to act as, the 我 tab's refund entry to click, the other
		// role's entry that must stay hidden, the list activity it starts, that list's view id,
		// and the counterpart label the row must show.
		Object[][] roles = {
				{ e, R.id.lay_tuikuan, R.id.Line_tuikuanjilur_w, P_SiYi_TuiKuanListActivity.class, R.id.lv_order, "婚庆公司：喜庆婚庆" },
				{ c, R.id.Line_tuikuanjilur_w, R.id.lay_tuikuan, W_Tuikuanjilu_Activity.class, R.id.w_daifuweikuanlistview,
						"预约司仪：王司仪" } };
		for (Object[] r : roles) {
			OrdersTest.as((Map<String, Object>) r[0]);
			P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
			View me = AccountsTest.loginForm(main);
			assertNull(shadowOf(main).getNextStartedActivity()); // no jump into the centre
			// The hidden entry is the other role's, so each role is offered only its own refund
			// list.
			assertFalse(me.findViewById((Integer) r[2]).isShown());
			me.findViewById((Integer) r[1]).performClick();
			Activity list = OrdersTest.open(AccountsTest.next(main, (Class<?>) r[3]));
			ListView lv = OrdersTest.list(list.getWindow().getDecorView(), (Integer) r[4]);
			// The list fills asynchronously; with one seeded refund, exactly one row also rules
			// out repeats.
			Wait.until(() -> OrdersTest.rows(lv) == 1);
			View row = OrdersTest.row(lv, 0);
			assertEquals(r[5], OrdersTest.text(row, R.id.tv_siyiname));
			// The company list opens the refund through a view inside the row. The emcee list
			// takes an item click at position 1, the first row after the list's header.
			if (r[3] == W_Tuikuanjilu_Activity.class)
				row.findViewById(R.id.line_yiyuyue_w).performClick();
			else
				lv.performItemClick(null, 1, 1);
			// Both paths must start the refund screen with the refund row's own id, not the
			// order's, as the "oid" extra.
			assertEquals(t.get("id"), AccountsTest.next(list, W_RefundApply_Activity.class).getStringExtra("oid"));
		}
	}

	@Test
	public void videoRowOfTheEmceeCentreOpensTheVideoList() throws Exception {
		// As the emcee (role "0"), the centre's Line_FCenter row must start P_Video_ListActivity,
		// and that intent must build and set up without failing.
		Env.login("0");
		Activity p = AccountsTest.personCentre();
		p.findViewById(R.id.Line_FCenter).performClick();
		AccountsTest.open(P_Video_ListActivity.class, AccountsTest.next(p, P_Video_ListActivity.class));
	}

	@Test
	public void ordersTabFollowsTheRoleAfterThirdPartySignInAndLogOut() throws Exception {
		// The controller is kept so the test can pause and resume the main screen, which is how it
		// reacts to a changed login.
		ActivityController<P_Main_Activity> c = Robolectric.buildActivity(P_Main_Activity.class).setup();
		View f = AccountsTest.loginForm(c.get());
		// The login mode is picked before the third-party button, so the registration it leads to
		// runs under that mode; the tab check below expects the company fragment.
		f.findViewById(R.id.rb_hunqinglogin).performClick();
		f.findViewById(R.id.Img_weixin).performClick();
		SanFangRegActivity s = AccountsTest.open(SanFangRegActivity.class, AccountsTest.next(c.get(), SanFangRegActivity.class));
		String tel = AccountsTest.newTel();
		AccountsTest.type(s, R.id.et_phone, tel);
		AccountsTest.smsCode(s, tel, R.id.et_yanzheng);
		AccountsTest.click(s, R.id.btn_reg);
		// The registration screen finishes itself once the server accepts the phone and SMS code.
		Wait.until(s::isFinishing);
		// On resume the main screen notices the new account, finishes, and starts a fresh
		// P_Main_Activity; that intent builds gs below.
		c.pause().resume();
		assertTrue(c.get().isFinishing());
		ActivityController<P_Main_Activity> gs = Robolectric
				.buildActivity(P_Main_Activity.class, AccountsTest.next(c.get(), P_Main_Activity.class)).setup();
		// Tab 3 now holds Fragment_Three_GS, the fragment this test expects after the company
		// sign-in.
		assertTrue(StartTest.tab(gs.get(), 3) instanceof Fragment_Three_GS);

		// Logs out through person info, then settings, then the exit row.
		AccountsTest.loginForm(gs.get()).findViewById(R.id.lay_hunqing_logined).performClick();
		Activity w = AccountsTest.open(W_PersonInfo_Activity.class, AccountsTest.next(gs.get(), W_PersonInfo_Activity.class));
		w.findViewById(R.id.person_center_top_setting_star).performClick();
		Activity ws = AccountsTest.open(W_SoftSetting_Activity.class, AccountsTest.next(w, W_SoftSetting_Activity.class));
		ws.findViewById(R.id.Line_exit).performClick();
		// Resuming again triggers the same restart; after logout tab 3 is back to Fragment_Three
		// and the 我 tab shows the login form.
		gs.pause().resume();
		P_Main_Activity main = AccountsTest.open(P_Main_Activity.class, AccountsTest.next(gs.get(), P_Main_Activity.class));
		assertTrue(StartTest.tab(main, 3) instanceof Fragment_Three);
		assertTrue(AccountsTest.loginForm(main).findViewById(R.id.lay_login).isShown());
	}

	@Test
	public void companyInTransitListPagesOnPull() throws Exception {
		// Role "1" logs in as the company; twelve orders in state "1" put twelve rows in its
		// in-transit list.
		Map<String, Object> me = Env.login("1");
		Map<String, Object> sy = Env.user("0");
		for (int k = 0; k < 12; k++)
			MoneyTest.order(me.get("id"), sy.get("id"), "1");
		Activity w = AccountsTest.personCentre();
		w.findViewById(R.id.person_center_wodeyue_p).performClick();
		Activity bal = MoneyTest.next(w, W_Account_Balance_Activity.class);
		bal.findViewById(R.id.Line_Scenter_w_).performClick();
		W_fund_in_flaot fl = MoneyTest.next(bal, W_fund_in_flaot.class);
		int lv = R.id.account_balance_listview___b;
		// The first load shows a page of 10 of the 12 rows.
		MoneyTest.waitRows(fl, lv, 10);
		PullToRefreshListView ptr = (PullToRefreshListView) fl.findViewById(lv);
		// A pull from the end fetches the second page, 10 plus the remaining 2 making 12.
		assertTrue(ptr.pullFromEnd());
		MoneyTest.waitRows(fl, lv, 12);
		assertTrue(ptr.pullFromEnd()); // the last pull was ended, so this one is handed on
		MoneyTest.answered();
		// The third pull finds no more rows, so once its request has answered the count is still
		// 12.
		assertEquals(12, MoneyTest.rows(fl, lv));
	}
}
