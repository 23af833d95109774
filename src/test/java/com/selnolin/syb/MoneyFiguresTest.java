/*
 * Robolectric tests that follow money through the screens of both roles and compare the figures
 * shown with what the server holds. They cover a paid recharge, a booking that takes a deposit,
 * paying the rest and confirming an order, and a new emcee with no bound card. ChongZhiPay.setPaid
 * decides whether a recharge payment reports success and is cleared after every test. figures and
 * bookingPage are shared steps: bookingPage walks from the home tab to a submitted booking form,
 * and figures reads the company centre's two amounts as one string.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.selnolin.calendar.CalendarAdapter;
import com.selnolin.server.ChongZhiPay;

/** The money figures after a recharge, a booking, paying the rest and confirming; a new account's card. */
@RunWith(RobolectricTestRunner.class)
public class MoneyFiguresTest {

	@After
	public void unpaid() {
		// Cleared after each test, so a later recharge is not reported paid by accident.
		ChongZhiPay.setPaid(false);
	}

	/** 账户余额 and 在途资金 as the company's centre, reached from the main screen, shows them. */
	static String figures() {
		Activity w = AccountsTest.personCentre();
		// Two figures joined by one space, such as "2700.00 300.00", let a test compare balance
		// and in-transit in one assertion.
		return MoneyTest.text(w, R.id.txt_zhanghuyue___w) + " " + MoneyTest.text(w, R.id.txt_zaituzijin___w);
	}

	/** From the home tab: the emcee's page, its calendar, next month's 20th in the evening, the filled booking form. */
	static YuYueSiYiActivity bookingPage(Map<String, Object> e) throws Exception {
		P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
		ListView home = (ListView) StartTest.tab(main, 0).getView().findViewById(R.id.listview);
		// The wait requires the emcee to sit at position 1, the first row after the header, before
		// that row is clicked.
		Wait.until(() -> home.getAdapter() != null && home.getCount() > 1
				&& e.get("name").equals(OrdersTest.text(home.getAdapter().getView(1, null, home), R.id.txt_Name)));
		shadowOf(home).performItemClick(1);
		SiYiDetailActivity d = OrdersTest.open(AccountsTest.next(main, SiYiDetailActivity.class));
		// Each click waits for the progress dialog to close, so the screen's request has answered
		// before the next step.
		MoneyTest.answered();
		d.findViewById(R.id.lay_showDate).performClick();
		P_ShowSiYiDateActivity cal = OrdersTest.open(AccountsTest.next(d, P_ShowSiYiDateActivity.class));
		MoneyTest.answered();
		cal.findViewById(R.id.nextMonth).performClick();
		MoneyTest.answered();
		GridView grid = (GridView) ((ViewFlipper) cal.findViewById(R.id.flipper)).getCurrentView();
		CalendarAdapter calV = (CalendarAdapter) grid.getAdapter();
		// The code takes day 1 to sit at getStartPositon() - 7 and adds 19 days for the 20th. For
		// example, a start position of 10 puts the 20th at cell 22.
		int pos = calV.getStartPositon() - 7 + 19;
		grid.performItemClick(calV.getView(pos, null, grid), pos, pos);
		MoneyTest.answered();
		cal.findViewById(R.id.btn_w).performClick();
		YuYueSiYiActivity book = OrdersTest.open(AccountsTest.next(cal, YuYueSiYiActivity.class));
		// The same value fills the name, address, contact and phone fields, so the form can be
		// submitted.
		for (int id : new int[] { R.id.et_name, R.id.et_address, R.id.tv_lianxiren, R.id.et_phone })
			((EditText) book.findViewById(id)).setText("13800000000");
		// Submits the form; callers then read the balance line and press pay on the returned
		// screen.
		book.findViewById(R.id.btn_lijiyuyue).performClick();
		return book;
	}

	@Test
	public void rechargeAndBookingShowTheServersBalances() throws Exception {
		Map<String, Object> e = FindTest.siyi(FindTest.tag() + "王", "河南", "郑州", "1000");
		Env.login("1");
		Activity w = AccountsTest.personCentre();
		w.findViewById(R.id.person_center_wodeyue_p).performClick();
		W_Account_Balance_Activity bal = MoneyTest.next(w, W_Account_Balance_Activity.class);
		bal.findViewById(R.id.Line_Zhanghuchongzhi__w).performClick();
		W_chongzhi cz = MoneyTest.next(bal, W_chongzhi.class);
		MoneyTest.type(cz, R.id.etxt_zhanghuchongzhi, "3000");
		// Marked paid before confirming, so this recharge is credited; the rechargeCreditedOnly
		// test in MoneyTest covers the unpaid case.
		ChongZhiPay.setPaid(true);
		cz.findViewById(R.id.btn_quenrenchongzhi).performClick();
		MoneyTest.waitToast("充值成功");
		assertEquals("3000.00", MoneyTest.text(MoneyTest.next(cz, W_Account_Balance_Activity.class), R.id.txt_yuetixian___www));

		YuYueSiYiActivity book = bookingPage(e);
		// The booking form shows the balance the recharge just set.
		assertEquals("账户余额：3000.00元", MoneyTest.text(book, R.id.txt_yue));
		book.findViewById(R.id.btn_pay).performClick();
		// The view-order button appears once the payment has gone through, which is the sign to
		// read the figures.
		Wait.until(() -> book.findViewById(R.id.btn_chakandingdan) != null);
		// 3000.00 less the 300.00 taken by the booking leaves 2700.00, and that 300.00 shows as in
		// transit.
		assertEquals("2700.00 300.00", figures());
	}

	@Test
	public void payingTheRestAndConfirmingMoveTheCompanysMoney() throws Exception {
		// The company starts with 1000.00 and nothing in transit; its one order is in state "1" at
		// 300.00.
		Map<String, Object> c = MoneyTest.login("1", "1000.00", "0.00");
		Map<String, Object> o = OrdersTest.order(c, OrdersTest.emcee(), "1", "300.00", OrdersTest.day(0));
		P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
		View gs = StartTest.tab(main, 3).getView();
		ListView lv = OrdersTest.list(gs, R.id.account_balance_listview__);
		// Each step picks an orders-tab radio, then the button on the screen that the row opens:
		// pay from rb_2_w, then submit from rb_5_w.
		int[][] steps = { { R.id.rb_2_w, R.id.btn_pay }, { R.id.rb_5_w, R.id.btn_submit } };
		for (int[] s : steps) {
			((RadioButton) gs.findViewById(s[0])).setChecked(true);
			// Switching tabs reloads the list; the test waits for its single row and for no dialog
			// to be showing.
			Wait.until(() -> OrdersTest.rows(lv) == 1 && !ShadowDialog.getLatestDialog().isShowing());
			OrdersTest.row(lv, 0).findViewById(R.id.line_yiyuyue_w).performClick();
			Activity a = OrdersTest.open(shadowOf(main).getNextStartedActivity());
			MoneyTest.answered();
			a.findViewById(s[1]).performClick();
			if (s[1] == R.id.btn_pay) {
				OrdersTest.dialogButton("确定");
				Wait.until(a::isFinishing);
				// After paying the rest, the balance drops from 1000.00 to 300.00 and in transit
				// rises to 1000.00.
				assertEquals("300.00 1000.00", figures());
			}
		}
		// o is the server's own row, so confirming is seen as its state turning "3"; the company's
		// in-transit amount is cleared to 0.00.
		Wait.until(() -> "3".equals(o.get("state")));
		assertEquals("0.00", c.get("on_money"));
	}

	@Test
	public void newAccountHasNoCardSoWithdrawalAsksToBindOne() throws Exception {
		Env.login("0");
		Activity p = AccountsTest.personCentre();
		// A new emcee has no card, so the withdrawal screen shows the no-account text and a dialog
		// whose tv_siyi entry starts the binding screen.
		p.findViewById(R.id.person_center_zhanghuyue_p).performClick();
		Activity bal = MoneyTest.next(p, P_Account_Balance_Activity.class);
		bal.findViewById(R.id.Line_Fcenter).performClick();
		Activity f = MoneyTest.next(bal, P_Fund_Submit_Activity.class);
		assertEquals("尚无绑定银行账号", MoneyTest.text(f, R.id.txt_tixianzhanghao__submit));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_siyi).performClick();
		MoneyTest.next(f, P_weixin_zhifubao.class);
	}
}
