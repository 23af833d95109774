/*
 * Robolectric tests for the emcee's month-view schedule and the company's schedule screens, plus
 * direct calls to the schedule endpoints. Tests seed rows into Store with entry, open screens with
 * open or Robolectric, and read or tap month cells through the grid's CalendarAdapter using cell
 * and tapDay. Dates are relative to the current year and month (Y, M), so each test does its own
 * month and year arithmetic. Env.refusing scopes a failing endpoint, and scheduleRules skips the
 * UI and checks the JSON replies from NetUtils.sendByGet.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.calendar.CalendarAdapter;
import com.selnolin.server.Store;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

/** The emcee's schedule (档期): month view, add, detail/edit/delete, and the company's screens. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	/**
	 * Fixed when the class loads, so every test shares one Y and M.
	 */
	static final Calendar NOW = Calendar.getInstance();
	/**
	 * Calendar.MONTH is 0-based, so M runs from 1 to 12.
	 */
	static final int Y = NOW.get(Calendar.YEAR), M = NOW.get(Calendar.MONTH) + 1;

	static String day(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		// clear() resets the time fields, so only the date set below matters.
		c.clear();
		// Calendar is lenient by default, so m = 13 rolls into January of y + 1; tests pass M + 1
		// relying on this.
		c.set(y, m - 1, d);
		// %tF gives zero-padded yyyy-MM-dd, so month 1, day 7 of any year formats as that year
		// followed by -01-07.
		return String.format("%tF", c);
	}

	static Map<String, Object> entry(Object uid, String hldate, String slot, String name, String oid) {
		// Only owner, hldate, slot ("date"), name and oid vary; oid is empty for plain entries and
		// set for the rows these tests treat as bookings. The returned map is the stored row,
		// which tests read again after edits.
		return Store.add("date", Store.row("uid", uid, "name", name, "address", "路1号", "hldate", hldate, "date", slot,
				"lianxiren", "", "tel", "", "price", "", "ptype", "", "beizhu", "", "oid", oid));
	}

	static <T extends Activity> T open(Intent intent, Class<T> cls) {
		// Checking the destination first makes a wrong intent fail here rather than as a cast
		// error.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static ListView list(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// The adapter appears once the list's data has arrived, and callers count rows only after
		// that.
		Wait.until(() -> lv.getAdapter() != null);
		return lv;
	}

	static GridView grid(Activity a) {
		// The month grid is the flipper's first child.
		return (GridView) ((ViewFlipper) a.findViewById(R.id.flipper)).getChildAt(0);
	}

	/** The month view's cell text of a day of the shown month, "day.label". */
	static String cell(Activity a, int d) {
		CalendarAdapter c = (CalendarAdapter) grid(a).getAdapter();
		// Day 1 sits at index getStartPositon() - 7, so day d is d - 1 cells further on; a null
		// adapter yields "" so a Wait.until poll can run before the adapter is set.
		return c == null ? "" : (String) c.getItem(c.getStartPositon() - 7 + d - 1);
	}

	static void tapDay(Activity a, int d) {
		GridView g = grid(a);
		CalendarAdapter c = (CalendarAdapter) g.getAdapter();
		// This is the same index cell uses, so tapDay(a, 20) taps the cell that cell(a, 20) reads.
		int pos = c.getStartPositon() - 7 + d - 1;
		// Robolectric's ViewAnimator shadow leaves the flipper's only grid hidden (no cells laid out), so the cell comes from the adapter
		g.performItemClick(c.getView(pos, null, g), pos, 0);
	}

	@Test
	public void monthViewShowsEntriesAndMoves() throws Exception {
		Object uid = Env.login("0").get("id");
		// Slot "0" with no oid shows 有档期; the slot "2" entry with oid "7" next month shows 已预约.
		entry(uid, day(Y, M, 5), "0", "南京婚礼", "");
		entry(uid, day(Y, M + 1, 10), "2", "杭州婚礼", "7");
		P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
		// The first tab's Line_TCenter row opens the schedule screen.
		StartTest.tab(main, 0).getView().findViewById(R.id.Line_TCenter).performClick();
		P_Mydate_Activity a = open(shadowOf(main).getNextStartedActivity(), P_Mydate_Activity.class);
		ListView lv = list(a, R.id.lv_date);
		// The header is the year, 年, the unpadded month, 月 and a tab.
		assertEquals(Y + "年" + M + "月\t", ((TextView) a.findViewById(R.id.currentMonth)).getText().toString());
		// The list holds only the shown month's entries.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("5.有档期", cell(a, 5));
		// A day with no entry shows just its number and a dot.
		assertEquals("6.", cell(a, 6));

		a.findViewById(R.id.nextMonth).performClick();
		Wait.until(() -> cell(a, 10).equals("10.已预约"));
		// M % 12 + 1 turns 12 into 1, when the year also advances, and 5 into 6.
		int y2 = M == 12 ? Y + 1 : Y, m2 = M % 12 + 1;
		assertEquals(y2 + "年" + m2 + "月\t", ((TextView) a.findViewById(R.id.currentMonth)).getText().toString());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("5.", cell(a, 5));
		a.findViewById(R.id.prevMonth).performClick();
		Wait.until(() -> cell(a, 5).equals("5.有档期"));
	}

	@Test
	public void addEntryForDayWithOwnCityDisablesTakenSlot() throws Exception {
		Object uid = Env.login("0").get("id");
		// Two service cities give the address picker two parent entries; the second is picked
		// below.
		Store.add("city", Store.row("uid", uid, "shengname", "江苏省", "shengid", "10", "shiname", "南京市", "shiid", "10_1", "price", "3000"));
		Store.add("city", Store.row("uid", uid, "shengname", "浙江省", "shengid", "11", "shiname", "杭州市", "shiid", "11_1", "price", "2000"));
		entry(uid, day(Y, M, 20), "0", "午宴", "");
		ActivityController<P_Mydate_Activity> ctl = Robolectric.buildActivity(P_Mydate_Activity.class).setup();
		P_Mydate_Activity a = ctl.get();
		list(a, R.id.lv_date);
		// Tapping a day that has an entry opens its detail.
		tapDay(a, 20);
		assertEquals(P_DangQiDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btn_add).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The selected day is passed unpadded as Y-M-20.
		assertEquals(Y + "-" + M + "-20", i.getStringExtra("date"));
		P_SiYiAddDangQiActivity add = open(i, P_SiYiAddDangQiActivity.class);
		// Slot 0 is taken, and it is the slot rb_shang saves, so rb_shang and rb_all are disabled
		// and only rb_xia stays enabled.
		assertFalse(add.findViewById(R.id.rb_shang).isEnabled());
		assertFalse(add.findViewById(R.id.rb_all).isEnabled());
		assertTrue(add.findViewById(R.id.rb_xia).isEnabled());

		add.findViewById(R.id.lay_address).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		SelectShengShiActivity picker = open(pick, SelectShengShiActivity.class);
		ListView sheng = list(picker, R.id.lv_sheng);
		assertEquals(2, sheng.getAdapter().getCount());
		// A null view is enough for these lists' item clicks; position 1 is the second parent
		// entry.
		sheng.performItemClick(null, 1, 0);
		ListView shi = list(picker, R.id.lv_shi);
		assertEquals(1, shi.getAdapter().getCount());
		shi.performItemClick(null, 0, 0);
		// Picking a city finishes the picker at once, and its result is handed back with code 101.
		assertTrue(picker.isFinishing());
		shadowOf(add).receiveResult(pick, 101, shadowOf(picker).getResultIntent());
		assertEquals("浙江省杭州市", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());
		((EditText) add.findViewById(R.id.et_addressdetail)).setText("西湖酒店");
		add.findViewById(R.id.rb_xia).performClick();
		((EditText) add.findViewById(R.id.et_msg)).setText("晚宴");
		add.findViewById(R.id.btn_wancheng).performClick();
		Wait.until(add::isFinishing);
		assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
		// The new row comes second: the picked text becomes name, et_addressdetail becomes
		// address, rb_xia saves slot "1" and et_msg becomes beizhu.
		Map<String, Object> r = Store.find("date", "uid", uid).get(1);
		assertEquals(Store.row("uid", uid, "name", "浙江省杭州市", "address", "西湖酒店", "hldate", day(Y, M, 20), "date", "1",
				"lianxiren", "", "tel", "", "price", "", "ptype", "", "beizhu", "晚宴", "oid", "", "id", r.get("id")), r);

		ctl.pause().resume();
		// A resume reloads the list, which now holds both entries.
		Wait.until(() -> ((ListView) a.findViewById(R.id.lv_date)).getAdapter().getCount() == 2);
		assertEquals("浙江省杭州市", ((TextView) ((ListView) a.findViewById(R.id.lv_date)).getAdapter()
				.getView(1, null, null).findViewById(R.id.tv_city)).getText().toString());
	}

	@Test
	public void detailEditAndDelete() throws Exception {
		Object uid = Env.login("0").get("id");
		Map<String, Object> e = entry(uid, day(Y, M, 15), "2", "婚礼", "");
		P_Mydate_Activity a = Robolectric.setupActivity(P_Mydate_Activity.class);
		list(a, R.id.lv_date).performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		// An item click opens the detail with type "0".
		assertEquals("0", i.getStringExtra("type"));
		ActivityController<P_DangQiDetailActivity> dc = Robolectric.buildActivity(P_DangQiDetailActivity.class, i).setup();
		P_DangQiDetailActivity d = dc.get();
		TextView state = (TextView) d.findViewById(R.id.tv_state);
		Wait.until(() -> state.getText().length() > 0);
		// Slot "2" is shown as 全天.
		assertEquals("全天", state.getText().toString());
		assertEquals(day(Y, M, 15), ((TextView) d.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_edit).getVisibility());

		d.findViewById(R.id.btn_edit).performClick();
		EditDangQiActivity ed = open(shadowOf(d).getNextStartedActivity(), EditDangQiActivity.class);
		// The editor opens with rb_all checked, matching slot 2, and with the stored address.
		assertTrue(((android.widget.RadioButton) ed.findViewById(R.id.rb_all)).isChecked());
		assertEquals("路1号", ((TextView) ed.findViewById(R.id.et_addressdetail)).getText().toString());
		ed.findViewById(R.id.rb_shang).performClick();
		// A city row with shiid 11_1 exists before the supplied picker reply names it.
		Store.add("city", Store.row("uid", uid, "shengname", "浙江省", "shengid", "11", "shiname", "杭州市", "shiid", "11_1", "price", "2000"));
		ed.findViewById(R.id.lay_address).performClick();
		shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, 101,
				new Intent().putExtra("shiId", "11_1").putExtra("address", "浙江省杭州市"));
		ed.findViewById(R.id.btn_wancheng).performClick();
		Wait.until(ed::isFinishing);
		// rb_shang saves slot "0"; e is the stored row, so the edit shows in it.
		assertEquals("0", e.get("date"));
		assertEquals("浙江省杭州市", e.get("name"));
		dc.pause().resume();
		// After the resume, the detail shows slot 0 as 中午.
		Wait.until(() -> state.getText().toString().equals("中午"));

		d.findViewById(R.id.btn_del).performClick();
		Wait.until(d::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting removes the row from Store and finishes the detail.
		assertNull(Store.get("date", e.get("id")));
	}

	@Test
	public void companyDetailScreensAndNewScheduleOpenAsWritten() throws Exception {
		Env.login("1");
		W_Mydate_Activity w = Robolectric.setupActivity(W_Mydate_Activity.class);
		w.findViewById(R.id.mydate_top_newdata).performClick();
		W_Newdata_Activity n = open(shadowOf(w).getNextStartedActivity(), W_Newdata_Activity.class);
		// The company's new-schedule screen leads back to W_Mydate_Activity, which open asserts.
		n.findViewById(R.id.button_top_newdata).performClick();
		open(shadowOf(n).getNextStartedActivity(), W_Mydate_Activity.class);
		// The emcee's new-schedule screen is checked after switching the login.
		Env.login("0");
		P_Newdata_Activity p = Robolectric.setupActivity(P_Newdata_Activity.class);
		p.findViewById(R.id.button_top_newdata).performClick();
		list(open(shadowOf(p).getNextStartedActivity(), P_Mydate_Activity.class), R.id.lv_date);
	}

	@Test
	public void monthsCarryIntoTheYearAndAFailedReloadKeepsTheList() throws Exception {
		Object uid = Env.login("0").get("id");
		entry(uid, day(Y, M, 5), "0", "南京婚礼", "");
		entry(uid, day(Y + 1, 1, 10), "0", "杭州婚礼", "");
		P_Mydate_Activity a = Robolectric.setupActivity(P_Mydate_Activity.class);
		ListView lv = list(a, R.id.lv_date);
		// a failed reload says so, and the list's entry still opens
		try (AutoCloseable r = Env.refusing("My_Date")) {
			// The month still moves back even though its reload fails.
			a.findViewById(R.id.prevMonth).performClick();
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		}
		// The item click still opens the detail, so the failed reload kept the earlier list.
		lv.performItemClick(null, 0, 0);
		assertEquals(P_DangQiDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// on to next year's January: its entry shows and the shared link names that month
		for (int m = M; m <= 13; m++) {
			// (m - 1) % 12 + 1 maps 13 to 1, and y becomes Y + 1 only for that step.
			int y = m > 12 ? Y + 1 : Y, mm = (m - 1) % 12 + 1;
			a.findViewById(R.id.nextMonth).performClick();
			Wait.until(() -> (y + "年" + mm + "月\t").equals(((TextView) a.findViewById(R.id.currentMonth)).getText().toString()));
		}
		Wait.until(() -> cell(a, 10).equals("10.有档期"));
		a.findViewById(R.id.btn_share).performClick();
		// The share button starts a chooser, and the send intent with the text travels in
		// EXTRA_INTENT.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The link ends with the shown month's year and its unpadded month.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("&y=" + (Y + 1) + "&m=1"));
	}

	@Test
	public void failedRepliesAreShownAndTapsWaitForTheDetail() throws Exception {
		Object uid = Env.login("0").get("id");
		Map<String, Object> e = entry(uid, day(Y, M, 15), "2", "婚礼", "");
		// a save without a slot says why and stays
		P_SiYiAddDangQiActivity add = Robolectric.buildActivity(P_SiYiAddDangQiActivity.class,
				new Intent().putExtra("date", Y + "-" + M + "-16")).setup().get();
		// No radio button is checked, so the save is refused and the screen stays open.
		add.findViewById(R.id.btn_wancheng).performClick();
		Wait.until(() -> "请选择时段".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		// edit before the detail came, or after it failed, opens nothing
		ActivityController<P_DangQiDetailActivity> dc;
		try (AutoCloseable r = Env.refusing("My_Date_Detail")) {
			dc = Robolectric.buildActivity(P_DangQiDetailActivity.class,
					new Intent().putExtra("id", (String) e.get("id")).putExtra("type", "0")).setup();
			// The first edit tap comes before the failed detail reply and the second after it;
			// neither starts an activity.
			dc.get().findViewById(R.id.btn_edit).performClick();
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
			dc.get().findViewById(R.id.btn_edit).performClick();
		}
		P_DangQiDetailActivity d = dc.get();
		assertNull(shadowOf(d).getNextStartedActivity());
		// the phone after a failed reload calls nothing; a refused delete says so and keeps the entry
		dc.pause().resume();
		Wait.until(() -> ((TextView) d.findViewById(R.id.tv_state)).getText().length() > 0);
		ShadowToast.reset();
		try (AutoCloseable r = Env.refusing("My_Date_Detail")) {
			dc.pause().resume();
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		}
		// After the failed reload, tapping tv_tel starts no dial intent.
		d.findViewById(R.id.tv_tel).performClick();
		assertNull(shadowOf(d).getNextStartedActivity());
		ShadowToast.reset();
		try (AutoCloseable r = Env.refusing("Del_DangQi")) {
			d.findViewById(R.id.btn_del).performClick();
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertFalse(d.isFinishing());
		// The refused delete leaves the row in Store unchanged.
		assertEquals(e, Store.get("date", e.get("id")));
	}

	static JSONObject call(String url, Object... kv) throws Exception {
		// Keys and values alternate in kv, so it must have an even length.
		HashMap<String, Object> p = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			p.put((String) kv[i], kv[i + 1]);
		// sendByGet's reply text is parsed as a fastjson object.
		return JSONObject.parseObject(NetUtils.sendByGet(url, p));
	}

	@Test
	public void scheduleRules() throws Exception {
		// The endpoints are called directly, so only the user's id is needed.
		Object uid = Env.user("0").get("id");
		// unpadded days are kept padded; a month past 12 is the next year's
		assertEquals("1", call(HttpIp.Add_MyDate, "uid", uid, "hldate", (Y + 1) + "-1-7", "date", 0, "address", "", "beizhu", "").getString("msgcode"));
		// Asking for month 13 of year Y returns January of Y + 1.
		List<?> rows = call(HttpIp.My_Date, "uid", uid, "year", Y, "month", 13).getJSONArray("data");
		assertEquals(1, rows.size());
		assertEquals(day(Y + 1, 1, 7), ((JSONObject) rows.get(0)).getString("date"));
		// The user's own entry reports status "0".
		assertEquals("0", ((JSONObject) rows.get(0)).getString("status"));
		// a taken slot, all day over a taken slot, and no slot are refused
		assertEquals("该时段已有档期", call(HttpIp.Add_MyDate, "uid", uid, "hldate", day(Y + 1, 1, 7), "date", 0).getString("msg"));
		// Slot 2 clashes with the slot 0 entry already stored for that day.
		assertEquals("该时段已有档期", call(HttpIp.Add_MyDate, "uid", uid, "hldate", day(Y + 1, 1, 7), "date", 2).getString("msg"));
		// A request without a "date" slot is refused.
		assertEquals("请选择时段", call(HttpIp.Add_MyDate, "uid", uid, "hldate", day(Y + 1, 1, 8)).getString("msg"));
		// a booking's evening fills the day: every entry of that day says so, and the booking can't be deleted
		Map<String, Object> booked = entry(uid, day(Y + 1, 1, 7), "1", "订单婚礼", "3");
		// Both rows of that day now report status "2", and the second row, the booking, also has
		// type "1".
		rows = call(HttpIp.My_Date, "uid", uid, "year", Y + 1, "month", 1).getJSONArray("data");
		assertEquals("2", ((JSONObject) rows.get(0)).getString("status"));
		assertEquals("1", ((JSONObject) rows.get(1)).getString("type"));
		assertEquals("2", ((JSONObject) rows.get(1)).getString("status"));
		// A row with an oid cannot be deleted, and the server says so.
		assertEquals("订单的档期不能删除", call(HttpIp.Del_DangQi, "id", booked.get("id")).getString("msg"));
	}
}
