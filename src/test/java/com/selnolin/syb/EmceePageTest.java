/*
 * Tests for an emcee's detail screen and the screens it leads to, run under Robolectric against
 * the shared test server, whose Store rows each test seeds before it starts an activity. emcee()
 * builds the seeded emcee, open() starts SiYiDetailActivity on it and waits for its comment list,
 * next() clicks a view and returns the intent that click started, and lit() reads one star's
 * image. Server data and the "info" login written by Env.login persist across tests, so each test
 * makes its own fresh accounts and looks up rows by their ids.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.server.Server;
import com.selnolin.server.Store;
import com.selnolin.share.HttpIp;

/** The emcee's page, comments, likes, favourites and sharing. */
@RunWith(RobolectricTestRunner.class)
public class EmceePageTest {

	@Before
	public void setUp() throws Exception {
		// The server is shared by every test in the JVM, so this only makes sure it is up before
		// any Store or Env call.
		Server.ensureStarted();
	}

	/** An emcee with a profile, one service city and two comments (the newer one 4 stars). */
	static Map<String, Object> emcee() throws Exception {
		// Role "0" gives an emcee account; the returned map is then filled with the profile fields
		// the screens display.
		Map<String, Object> e = Env.user("0");
		Object id = e.get("id");
		e.put("name", "王司仪");
		e.put("weixin", "wx_wang");
		e.put("city", "郑州");
		e.put("desc", "十年主持经验");
		e.put("company", "喜事公司");
		e.put("zan", "5");
		// One service-city row keyed by the emcee's uid, which the detail screen shows as its
		// service city and price.
		Store.add("city", Store.row("uid", id, "shengname", "河南", "shengid", "1", "shiname", "郑州", "shiid", "1_1", "price", "3000"));
		// Two comments with different dates: "乙" on the later date is the newer one, with 4 stars,
		// and "甲" has 3 stars.
		Store.add("pinglun", Store.row("sid", id, "uid", "x", "oid", "x", "logo", "", "nicheng", "甲", "date", "2024-05-01", "content", "还行", "jibie", "3"));
		Store.add("pinglun", Store.row("sid", id, "uid", "x", "oid", "x", "logo", "", "nicheng", "乙", "date", "2024-06-01", "content", "很好", "jibie", "4"));
		return e;
	}

	static SiYiDetailActivity open(Map<String, Object> e) {
		// The detail screen is told which emcee to show, and its like count, through the "id" and
		// "zan" extras.
		Intent in = new Intent().putExtra("id", (String) e.get("id")).putExtra("zan", (String) e.get("zan"));
		SiYiDetailActivity a = Robolectric.buildActivity(SiYiDetailActivity.class, in).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_pinglun);
		// The comment list gets its adapter only once the screen's data has arrived, so callers
		// can read the views straight away.
		Wait.until(() -> lv.getAdapter() != null);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent next(Activity a, int clickId) {
		a.findViewById(clickId).performClick();
		// Robolectric returns null here when the click started nothing; a later test relies on
		// that null.
		return shadowOf(a).getNextStartedActivity();
	}

	static boolean lit(View row, int star) {
		// A star counts as lit exactly when its ImageView was drawn from R.drawable.star01, so any
		// other star image counts as dim.
		return shadowOf(((ImageView) row.findViewById(star)).getDrawable()).getCreatedFromResId() == R.drawable.star01;
	}

	@Test
	public void detailShowsEmceeAndOpensItsScreens() throws Exception {
		Map<String, Object> e = emcee();
		String id = (String) e.get("id");
		SiYiDetailActivity a = open(e);
		assertEquals("王司仪", text(a, R.id.txt_siyiName));
		assertEquals("5", text(a, R.id.tv_zan));
		// Each service city is followed by four spaces; one city gives "郑州" plus four spaces.
		assertEquals("郑州    ", text(a, R.id.txt_fuwuchengshi));
		// Cities with prices use the form name:price plus four spaces, so "郑州" at "3000" gives
		// "郑州:3000    ".
		assertEquals("郑州:3000    ", text(a, R.id.txt_serverprice));
		assertEquals("十年主持经验", text(a, R.id.gerenjianjie));
		ListView lv = (ListView) a.findViewById(R.id.lv_pinglun);
		// The detail page lists just one comment out of the two, and that comment is the newer
		// one.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("很好", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		// A rating of "4" lights stars 1 to 4 and leaves the fifth dim.
		assertTrue(lit(row, R.id.xing4) && !lit(row, R.id.xing5));

		Intent in = next(a, R.id.lay_Jianjie);
		assertEquals(P_SiYi_JianJieActivity.class.getName(), in.getComponent().getClassName());
		Activity jj = Robolectric.buildActivity(P_SiYi_JianJieActivity.class, in).setup().get();
		assertEquals("wx_wang", text(jj, R.id.tv_weixin));
		assertEquals("喜事公司", text(jj, R.id.tv_gongsi));

		in = next(a, R.id.txt_pingjiacount);
		assertEquals(P_SiYiPingJiaActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(id, in.getStringExtra("id"));
		in = next(a, R.id.txt_anlicount);
		assertEquals(P_Image_list_Activity.class.getName(), in.getComponent().getClassName());
		// The case and video lists are both opened with the emcee's id and isTrue "0"; the two
		// extras are joined with "/" so one assertion checks both.
		assertEquals(id + "/0", in.getStringExtra("id") + "/" + in.getStringExtra("isTrue"));
		in = next(a, R.id.txt_videocount);
		assertEquals(P_Video_ListActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(id + "/0", in.getStringExtra("id") + "/" + in.getStringExtra("isTrue"));
		in = next(a, R.id.lay_showDate);
		assertEquals(P_ShowSiYiDateActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(id + "/王司仪", in.getStringExtra("id") + "/" + in.getStringExtra("name"));
	}

	@Test
	public void allCommentsPageListsNewestFirstWithStars() throws Exception {
		Map<String, Object> e = emcee();
		Intent in = new Intent().putExtra("id", (String) e.get("id"));
		Activity a = Robolectric.buildActivity(P_SiYiPingJiaActivity.class, in).setup().get();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_pingjia)).getRefreshableView();
		// For two comments the adapter counts 3, so the data rows sit at positions 1 and 2, newest
		// first.
		Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		ListAdapter ad = lv.getAdapter();
		View first = ad.getView(1, null, lv), second = ad.getView(2, null, lv);
		assertEquals("乙", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("还行", ((TextView) second.findViewById(R.id.tv_content)).getText().toString());
		// The older comment's "3" lights the third star but not the fourth.
		assertTrue(lit(second, R.id.xing3) && !lit(second, R.id.xing4));
	}

	@Test
	public void caseScreenOpensWithThePagesExtraAndClosesOnTap() throws Exception {
		Map<String, Object> e = emcee();
		// A case row whose third picture is empty; the screen is opened with the case row's own
		// id, not the emcee's.
		Map<String, Object> c = Store.add("anli", Store.row("uid", e.get("id"), "logo1", "a.jpg", "logo2", "b.jpg", "logo3", "", "date", "2024-06-01"));
		Intent in = new Intent().putExtra("id", (String) c.get("id"));
		Activity a = Robolectric.buildActivity(ImageDetailActivity.class, in).setup().get();
		// The test goes on whether the case loads or a toast reports a failure, because only the
		// tap on the black area is under test.
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null
				|| ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getAdapter() != null);
		a.findViewById(R.id.rl_black).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void companyLikesOnceAndPageShowsNewCount() throws Exception {
		// A company account (role "1") is logged in before the emcee is made, since only a company
		// may like.
		Env.login("1");
		Map<String, Object> e = emcee();
		SiYiDetailActivity a = open(e);
		a.findViewById(R.id.btn_zan).performClick();
		// The like count goes from 5 to 6 on screen once the server accepts the like.
		Wait.until(() -> "6".equals(text(a, R.id.tv_zan)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_zan).performClick();
		Wait.until(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("6", text(a, R.id.tv_zan));
		// The map from emcee() shows the server's new count, so it is the stored row itself.
		assertEquals("6", e.get("zan"));
		// Tapping twice still leaves exactly one like record for this emcee.
		assertEquals(1, Store.find("zan", "sid", e.get("id")).size());
	}

	@Test
	public void emceeAccountCanNeitherLikeNorSave() throws Exception {
		Env.login("0");
		Map<String, Object> e = emcee();
		SiYiDetailActivity a = open(e);
		a.findViewById(R.id.btn_zan).performClick();
		assertEquals("请登陆婚庆公司帐号", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.img_shoucang).performClick();
		// The two refusal toasts differ in wording and are matched character for character.
		assertEquals("请登录婚庆公司账号", ShadowToast.getTextOfLatestToast());
		assertEquals("5", e.get("zan"));
		// A refused save writes no favourite row, and the like count stays at 5.
		assertTrue(Store.find("shoucang", "sid", e.get("id")).isEmpty());
	}

	@Test
	public void companySavesListsOpensAndRemovesFavourite() throws Exception {
		Map<String, Object> co = Env.login("1");
		Map<String, Object> e = emcee();
		SiYiDetailActivity a = open(e);
		a.findViewById(R.id.img_shoucang).performClick();
		Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.img_shoucang).performClick();
		Wait.until(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
		// The second tap only reports that the emcee is already saved, so the company has exactly
		// one favourite row.
		assertEquals(1, Store.find("shoucang", "cid", co.get("id")).size());

		W_MyCollection list = Robolectric.buildActivity(W_MyCollection.class).setup().get();
		SwipeMenuListView lv = (SwipeMenuListView) list.findViewById(R.id.list_myshoucang__v);
		Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("王司仪", ((TextView) row.findViewById(R.id.txt_Name)).getText().toString());
		// The favourite row shows the emcee's like count, "5".
		assertEquals("5", ((TextView) row.findViewById(R.id.txt_heartCount)).getText().toString());
		lv.performItemClick(row, 0, 0);
		Intent in = shadowOf(list).getNextStartedActivity();
		assertEquals(SiYiDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(e.get("id") + "/5", in.getStringExtra("id") + "/" + in.getStringExtra("zan"));

		// The first swipe-menu item on row 0 removes the favourite, and the list then empties.
		assertTrue(lv.openMenu(0) && lv.clickMenuItem(0));
		Wait.until(() -> lv.getAdapter().getCount() == 0);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.find("shoucang", "cid", co.get("id")).isEmpty());
	}

	@Test
	public void shareButtonSharesTheEmceesPageLink() throws Exception {
		Map<String, Object> e = emcee();
		SiYiDetailActivity a = open(e);
		assertTrue(a.findViewById(R.id.btn_share).isShown());
		Intent in = next(a, R.id.btn_share);
		assertEquals(ShareActivity.class.getName(), in.getComponent().getClassName());
		Activity share = Robolectric.buildActivity(ShareActivity.class, in).setup().get();
		Intent chooser = next(share, R.id.lay_wxhaoyou);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text to share must contain the emcee's page address, built from HttpIp.Img_Path plus
		// "siyi.html?id=" and the id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(HttpIp.Img_Path + "siyi.html?id=" + e.get("id")));
	}

	@Test
	public void pageThatFailedToLoadOpensNothingAndVideoLinksKeepTheirScheme() throws Exception {
		Map<String, Object> e = emcee();
		Intent in = new Intent().putExtra("id", (String) e.get("id")).putExtra("zan", "5");
		// While the route is refused the screen has no emcee info; closing the resource restores
		// the normal answer before open() is called again.
		try (AutoCloseable r = Env.refusing("SiYi_Info")) {
			SiYiDetailActivity a = Robolectric.buildActivity(SiYiDetailActivity.class, in).setup().get();
			Wait.until(() -> ShadowToast.showedToast("服务器繁忙"));
			// None of these taps may start a screen when the info failed to load.
			for (int id : new int[] { R.id.txt_anlicount, R.id.txt_videocount, R.id.txt_pingjiacount, R.id.lay_showDate,
					R.id.lay_call, R.id.lay_Jianjie, R.id.btn_share })
				assertNull(next(a, id));
		}
		// A video row is added so the grid has one item, whose https link must come through
		// unchanged.
		Store.add("video", Store.row("uid", e.get("id"), "img", "v.jpg", "link", "https://v.example.com/1"));
		SiYiDetailActivity a = open(e);
		((GridView) a.findViewById(R.id.gv_video)).performItemClick(null, 0, 0);
		assertEquals("https://v.example.com/1", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void commentsPageDimsARecycledRowsStarsAndShowsARefusal() throws Exception {
		Map<String, Object> e = emcee();
		Intent in = new Intent().putExtra("id", (String) e.get("id"));
		Activity a = Robolectric.buildActivity(P_SiYiPingJiaActivity.class, in).setup().get();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_pingjia)).getRefreshableView();
		Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(1, null, lv);
		assertTrue(lit(row, R.id.xing4));
		// Asking for the view at position 2 with row as the recycled view rebinds row in place.
		lv.getAdapter().getView(2, row, lv); // the 4-star row reused for the 3-star comment
		// Reusing the row must dim the fourth star left over from the 4-star comment.
		assertTrue(lit(row, R.id.xing3) && !lit(row, R.id.xing4));
		// A refused comment request on a newly built comments screen must show the server's
		// message as a toast.
		try (AutoCloseable r = Env.refusing("SiYi_PingLun")) {
			Robolectric.buildActivity(P_SiYiPingJiaActivity.class, in).setup();
			Wait.until(() -> ShadowToast.showedToast("服务器繁忙"));
		}
	}
}
