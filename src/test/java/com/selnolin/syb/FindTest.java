package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.selnolin.fragment.Fragment_First;
import com.selnolin.server.Server;
import com.selnolin.server.Store;

/** Finding emcees on the home tab (Fragment_First) and the search tab (Fragment_Second). */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
	private static long seq = System.nanoTime() % 100000;
	private ActivityController<P_Main_Activity> controller;
	private P_Main_Activity main;

	@Before
	public void setUp() throws Exception {
		Server.ensureStarted();
	}

	/** An emcee serving the city of the province at the price; names carry a unique tag. */
	static Map<String, Object> siyi(String name, String sheng, String shi, String price) throws Exception {
		Map<String, Object> u = Env.user("0");
		u.put("name", name);
		u.put("company", "喜庆婚礼");
		u.put("city", shi);
		u.put("zan", "7");
		Store.add("city", Store.row("uid", u.get("id"), "shengname", sheng, "shengid", "", "shiname", shi, "shiid", "", "price", price));
		return u;
	}

	static String tag() {
		return "T" + (seq++);
	}

	private View tab(int i) {
		return StartTest.tab(main, i).getView();
	}

	private ListView list(int i) {
		return (ListView) tab(i).findViewById(i == 0 ? R.id.listview : R.id.listview_2);
	}

	/** Data rows the list shows (no header or footer), or -1 before its first answer or while a new search has
	 *  emptied the adapter's lists but the list still shows the old count (until the answer sets a new adapter). */
	private int rows(int i) {
		ListView lv = list(i);
		return lv.getAdapter() == null || lv.getAdapter().getCount() != lv.getCount() ? -1
				: lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Names of the shown rows, as each row view shows them. */
	private List<String> names(int i) {
		ListView lv = list(i);
		List<String> out = new ArrayList<String>();
		for (int p = 1; p <= rows(i); p++)
			out.add(((TextView) lv.getAdapter().getView(p, null, lv).findViewById(R.id.txt_Name)).getText().toString());
		return out;
	}

	private void startMain() {
		controller = Robolectric.buildActivity(P_Main_Activity.class).setup();
		main = controller.get();
		Wait.until(() -> rows(0) >= 0 && rows(1) >= 0);
	}

	/** Waits until the latest request's progress dialog is gone. */
	private void answered() {
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The next picker the main screen opened for a result, answered with the data. */
	private Intent pick(Class<?> picker, Intent data) {
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(picker.getName(), r.intent.getComponent().getClassName());
		shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, data);
		return r.intent;
	}

	private Intent sheng(String name, String id) {
		return new Intent().putExtra("shengName", name).putExtra("shengId", id);
	}

	/** Clicks the row and answers the detail screen's intent. */
	private Intent open(int i, int position) {
		ListView lv = list(i);
		shadowOf(lv).performItemClick(position);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SiYiDetailActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void homeShowsCarouselFallbackProvinceAndOpensEmcee() throws Exception {
		String name = tag() + "张";
		Map<String, Object> u = siyi(name, "河南", "郑州", "1200");
		startMain();
		Wait.until(() -> ((ViewPager) tab(0).findViewById(R.id.vp_lunbo)).getChildCount() == 2);
		assertTrue(ShadowToast.showedToast("定位失败"));
		assertEquals("河南", ((TextView) tab(0).findViewById(R.id.btn_quanguo)).getText().toString());
		// newest emcee first: the row shows name, city and price, company and likes
		View row = list(0).getAdapter().getView(1, null, list(0));
		assertEquals(name, ((TextView) row.findViewById(R.id.txt_Name)).getText().toString());
		assertEquals("郑州    1200", ((TextView) row.findViewById(R.id.txt_Address)).getText().toString());
		assertEquals("7", ((TextView) row.findViewById(R.id.txt_heartCount)).getText().toString());
		Intent detail = open(0, 1);
		assertEquals(u.get("id"), detail.getStringExtra("id"));
		assertEquals("7", detail.getStringExtra("zan"));

		// the carousel: one page per server entry; type "1" opens the browser, else the article
		ViewPager vp = (ViewPager) tab(0).findViewById(R.id.vp_lunbo);
		assertEquals(2, vp.getAdapter().getCount());
		View picture = vp.getChildAt(0).findViewById(R.id.image);
		Wait.until(() -> picture.getBackground() instanceof BitmapDrawable);
		assertEquals(2, ((android.view.ViewGroup) tab(0).findViewById(R.id.indicator)).getChildCount());
		vp.getChildAt(0).findViewById(R.id.image).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1/", web.getDataString());
		vp.getChildAt(1).findViewById(R.id.image).performClick();
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingDetailActivity.class.getName(), article.getComponent().getClassName());
		assertTrue(article.getStringExtra("msg").startsWith("婚礼司仪预约指南"));
	}

	@Test
	public void homePicksProvinceAndLoadsMore() throws Exception {
		String t = tag();
		for (int i = 0; i < 11; i++)
			siyi(t + "司仪" + i, "西藏", "拉萨", String.valueOf(100 * i));
		startMain();
		tab(0).findViewById(R.id.btn_quanguo).performClick();
		assertEquals("1", pick(P_SelectShengActivity.class, sheng("西藏", "26")).getStringExtra("flag"));
		Wait.until(() -> rows(0) == 10);
		assertEquals("西藏", ((TextView) tab(0).findViewById(R.id.btn_quanguo)).getText().toString());
		assertEquals(t + "司仪10", names(0).get(0));
		((me.maxwin.view.XListView) list(0)).startLoadMore();
		Wait.until(() -> rows(0) == 11);
		assertEquals(t + "司仪0", names(0).get(10));
		// a further page is empty: rows stay, nothing is added twice
		((me.maxwin.view.XListView) list(0)).startLoadMore();
		answered();
		assertEquals(11, rows(0));
		// a province without emcees shows an empty list, not the previous rows
		tab(0).findViewById(R.id.btn_quanguo).performClick();
		pick(P_SelectShengActivity.class, sheng("宁夏", "30"));
		Wait.until(() -> rows(0) == 0);
	}

	@Test
	public void homeShortcuts() throws Exception {
		startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		tab(0).findViewById(R.id.Line_TCenter).performClick();
		assertEquals(4, pager.getCurrentItem());
		assertNull(shadowOf(main).getNextStartedActivity());
		Env.login("0");
		tab(0).findViewById(R.id.Line_TCenter).performClick();
		assertEquals(P_Mydate_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Env.login("1");
		tab(0).findViewById(R.id.Line_TCenter).performClick();
		assertEquals(W_MyOrderDetail_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tab(0).findViewById(R.id.Line_SCenter_First).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void searchByProvinceThenCity() throws Exception {
		String t = tag();
		Map<String, Object> a = siyi(t + "甲", "青海", "西宁", "800");
		siyi(t + "乙", "青海", "格尔木", "900");
		startMain();
		// a city before a province is refused
		tab(1).findViewById(R.id.btn_chengqu).performClick();
		assertEquals("请先选择省", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		tab(1).findViewById(R.id.btn_shengfen).performClick();
		assertEquals("2", pick(P_SelectShengActivity.class, sheng("青海", "29")).getStringExtra("type"));
		Wait.until(() -> names(1).contains(t + "甲") && names(1).contains(t + "乙"));
		assertEquals("青海", ((TextView) tab(1).findViewById(R.id.btn_diqu)).getText().toString());

		tab(1).findViewById(R.id.btn_chengqu).performClick();
		Intent city = pick(P_SelectCityActivity.class, new Intent().putExtra("shiName", "西宁").putExtra("shiId", "29_1"));
		assertEquals("29", city.getStringExtra("shengId"));
		answered();
		assertTrue(names(1).contains(t + "甲") && !names(1).contains(t + "乙"));
		assertEquals(a.get("id"), open(1, 1 + names(1).indexOf(t + "甲")).getStringExtra("id"));
		// a province without emcees: an empty list
		tab(1).findViewById(R.id.btn_shengfen).performClick();
		pick(P_SelectShengActivity.class, sheng("宁夏", "30"));
		Wait.until(() -> rows(1) == 0);
	}

	@Test
	public void priceSearchAfterANewProvinceDropsTheCityPickedBefore() throws Exception {
		String t = tag();
		siyi(t + "豫", "河南", "郑州", "800");
		siyi(t + "豫贵", "河南", "郑州", "3000");
		startMain();
		tab(1).findViewById(R.id.btn_shengfen).performClick();
		pick(P_SelectShengActivity.class, sheng("江苏", "10"));
		answered();
		tab(1).findViewById(R.id.btn_chengqu).performClick();
		pick(P_SelectCityActivity.class, new Intent().putExtra("shiName", "苏州").putExtra("shiId", "10_5"));
		answered();
		tab(1).findViewById(R.id.btn_shengfen).performClick();
		pick(P_SelectShengActivity.class, sheng("河南", "16"));
		Wait.until(() -> names(1).contains(t + "豫贵"));
		tab(1).findViewById(R.id.btn_price).performClick();
		price(2); // 500~1000: the province's emcees in range, with no city kept from before
		Wait.until(() -> names(1).contains(t + "豫") && !names(1).contains(t + "豫贵"));
	}

	/** Runs the price picker the search tab opened, taking the row, and hands its result back. */
	private void price(int row) {
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		P_SelectPriceActivity picker = Robolectric.buildActivity(P_SelectPriceActivity.class, r.intent).setup().get();
		shadowOf((ListView) picker.findViewById(R.id.lv_price)).performItemClick(row);
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(r.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void searchByNameThenPrice() throws Exception {
		String t = tag();
		Map<String, Object> cheap = siyi(t + "王", "青海", "西宁", "800");
		siyi(t + "李", "青海", "西宁", "5000");
		siyi(t + "赵", "青海", "西宁", "9000");
		startMain();
		tab(1).findViewById(R.id.btn_shengfen).performClick();
		pick(P_SelectShengActivity.class, sheng("青海", "29"));
		Wait.until(() -> names(1).contains(t + "王"));

		// by name: an empty name is refused on the name screen, a name lists who carries it
		tab(1).findViewById(R.id.img_search).performClick();
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		P_SearchByNameActivity byName = Robolectric.buildActivity(P_SearchByNameActivity.class, r.intent).setup().get();
		byName.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(byName.isFinishing());
		((EditText) byName.findViewById(R.id.et_name)).setText(" " + t + "王 ");
		byName.findViewById(R.id.btn_submit).performClick();
		shadowOf(main).receiveResult(r.intent, shadowOf(byName).getResultCode(), shadowOf(byName).getResultIntent());
		Wait.until(() -> rows(1) == 1);
		assertEquals(cheap.get("id"), open(1, 1).getStringExtra("id"));

		// "5000以上": from 5000 up, no upper bound; only this search's rows are shown
		tab(1).findViewById(R.id.btn_price).performClick();
		price(6);
		Wait.until(() -> names(1).contains(t + "赵"));
		assertTrue(names(1).contains(t + "李"));
		assertFalse(names(1).contains(t + "王"));
		assertEquals(names(1).size(), new java.util.HashSet<String>(names(1)).size());
		tab(1).findViewById(R.id.btn_price).performClick();
		price(2); // 500~1000
		Wait.until(() -> names(1).contains(t + "王"));
		assertFalse(names(1).contains(t + "李") || names(1).contains(t + "赵"));
	}

	@Test
	public void searchByDateListsEmceesWithAFreeSlot() throws Exception {
		String t = tag(), shi = "西宁";
		String[] slots = { "2", "0", "0,1", "" }; // all day, noon only, both halves, nothing
		for (int i = 0; i < slots.length; i++) {
			Map<String, Object> u = siyi(t + "档" + i, "青海", shi, "1000");
			for (String s : slots[i].split(","))
				if (!s.isEmpty())
					Store.add("date", Store.row("uid", u.get("id"), "name", "婚礼", "hldate", "2031-05-01", "date", s, "oid", ""));
			// a booking on another day does not count
			Store.add("date", Store.row("uid", u.get("id"), "name", "婚礼", "hldate", "2031-05-02", "date", "2", "oid", ""));
		}
		startMain();
		tab(1).findViewById(R.id.btn_shengfen).performClick();
		pick(P_SelectShengActivity.class, sheng("青海", "29"));
		Wait.until(() -> names(1).contains(t + "档0"));
		tab(1).findViewById(R.id.btn_chengqu).performClick();
		pick(P_SelectCityActivity.class, new Intent().putExtra("shiName", shi).putExtra("shiId", "29_1"));
		answered();

		tab(1).findViewById(R.id.btn_date).performClick();
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		P_SelectDateActivity picker = Robolectric.buildActivity(P_SelectDateActivity.class, r.intent).setup().get();
		((DatePicker) picker.findViewById(R.id.calendar_main)).updateDate(2031, 4, 1);
		picker.findViewById(R.id.btn_ok).performClick();
		assertEquals("5", shadowOf(picker).getResultIntent().getStringExtra("month"));
		shadowOf(main).receiveResult(r.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Wait.until(() -> names(1).contains(t + "档3"));
		assertTrue(names(1).contains(t + "档1"));
		assertFalse(names(1).contains(t + "档0") || names(1).contains(t + "档2"));
	}

	/** A refused page shows why, adds nothing and is asked again by the next load-more. */
	private void refusedPageIsAskedAgain(int i, String endpoint) throws Exception {
		try (AutoCloseable r = Env.refusing(endpoint)) {
			((me.maxwin.view.XListView) list(i)).startLoadMore();
			answered();
		}
		assertTrue(ShadowToast.showedToast("服务器繁忙"));
		assertEquals(10, rows(i));
		((me.maxwin.view.XListView) list(i)).startLoadMore();
		Wait.until(() -> rows(i) == 11);
	}

	@Test
	public void homeRetriesARefusedPageAndIgnoresAFixAfterItIsGone() throws Exception {
		String t = tag();
		for (int i = 0; i < 11; i++)
			siyi(t + "司仪" + i, t, "市", "100");
		startMain();
		tab(0).findViewById(R.id.btn_quanguo).performClick();
		pick(P_SelectShengActivity.class, sheng(t, "99"));
		Wait.until(() -> rows(0) == 10);
		refusedPageIsAskedAgain(0, "Search_Sheng");
		// the first fix can come late, after the user has left the main screen
		Fragment_First home = (Fragment_First) StartTest.tab(main, 0);
		controller.pause().stop().destroy();
		java.lang.reflect.Constructor<BDLocation> fix = BDLocation.class.getDeclaredConstructor(double.class, double.class,
				float.class, String.class);
		fix.setAccessible(true);
		home.myListener.onReceiveLocation(fix.newInstance(0, 0, 0f, null));
	}

	@Test
	public void searchRetriesARefusedPageRefreshesTheFirstAndWantsACityForADate() throws Exception {
		String t = tag();
		for (int i = 0; i < 11; i++)
			siyi(t + "司仪" + i, t, "市", "100");
		startMain();
		tab(1).findViewById(R.id.btn_shengfen).performClick();
		pick(P_SelectShengActivity.class, sheng(t, "99"));
		Wait.until(() -> rows(1) == 10);
		refusedPageIsAskedAgain(1, "Search_Sheng");
		// a pull down asks for the first page again: the newest emcee on top, ten rows
		siyi(t + "新人", t, "市", "100");
		((me.maxwin.view.XListView) list(1)).startRefresh();
		Wait.until(() -> rows(1) == 10 && names(1).get(0).equals(t + "新人"));
		// a date needs a city (the province picked above dropped it): asked for one, nothing listed
		tab(1).findViewById(R.id.btn_date).performClick();
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		P_SelectDateActivity picker = Robolectric.buildActivity(P_SelectDateActivity.class, r.intent).setup().get();
		picker.findViewById(R.id.btn_ok).performClick();
		shadowOf(main).receiveResult(r.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Wait.until(() -> ShadowToast.showedToast("请选择省市"));
		assertEquals(0, rows(1));
	}

	@Test
	public void leavingWhileTheTabsLoadIsNoCrash() throws Exception {
		// the carousel's and the first search's answers come after the user has left, and can't be read
		Server.Api lunbo = Server.route("SHouYe_LunBo"), sheng = Server.route("Search_Sheng");
		Server.on("SHouYe_LunBo", p -> late());
		Server.on("Search_Sheng", p -> late());
		List<Throwable> died = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
		try {
			Robolectric.buildActivity(P_Main_Activity.class).setup().pause().stop().destroy();
			Thread.sleep(1500);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			Server.on("SHouYe_LunBo", lunbo);
			Server.on("Search_Sheng", sheng);
		}
		assertEquals("[]", died.toString());
	}

	/** After half a second, an answer the app can't read (JSON null). */
	private static Map<String, Object> late() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		return null;
	}
}
