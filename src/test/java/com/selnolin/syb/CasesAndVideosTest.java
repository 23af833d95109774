/*
 * Drives the emcee's case and video grids, their add screens and the 晒单 tab under Robolectric
 * against the in-process server. Results are checked through the server's Store rows. pick answers
 * a screen's gallery request with a generated PNG. longPress and confirmDelete carry out the
 * delete gesture. pagesKeepPlace checks paging, retrying a refused page and reloading on return
 * for either grid. Most tests log in as role "0"; role "1" checks the company's screens and the
 * hidden publish button.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.photo.activity.SiYiAddAnLiActivity;
import com.king.photo.activity.SiYiAddShaiDanActivity;
import com.selnolin.share.Params;
import com.selnolin.server.Server;
import com.selnolin.server.Store;

/** An emcee's cases and videos, and the 晒单 tab. */
@RunWith(RobolectricTestRunner.class)
public class CasesAndVideosTest {
	/**
	 * Each pick gets a new number, so every picked image has its own content URI.
	 */
	private static int picks;

	@Before
	public void setUp() throws Exception {
		Server.ensureStarted();
	}

	/** The user picks a real image in the gallery the screen opened (ACTION_PICK, as the framework answers). */
	static void pick(Activity a) {
		Intent req = shadowOf(a).getNextStartedActivity();
		// The screen must have asked with ACTION_PICK; the answer below is the one the framework
		// would return.
		assertEquals(Intent.ACTION_PICK, req.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 16×12 PNG, so the screen receives data it can decode as an image.
		Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/" + (++picks));
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		// Delivers RESULT_OK with the URI as data, as if the user chose that image.
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().setData(uri));
	}

	static AbsListView grid(Activity a, int id) {
		// The pull-to-refresh wrapper holds the real grid, which carries the adapter and children.
		return ((PullToRefreshGridView) a.findViewById(id)).getRefreshableView();
	}

	static int count(AbsListView g) {
		// -1 before any adapter exists, so a wait for 0 cannot pass before the first load has set
		// one.
		return g.getAdapter() == null ? -1 : g.getAdapter().getCount();
	}

	/** A finger held on the cell until the long press fires, then lifted. */
	static void longPress(AbsListView g, int position) {
		// Lets pending layout run so the cells exist before one is looked up.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// getChildAt counts only on-screen children, so the position is offset by the first
		// visible one; position 0 with nothing scrolled is child 0.
		View c = g.getChildAt(position - g.getFirstVisiblePosition());
		float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holds past the tap and long-press timeouts plus 50 ms, so the long press fires before
		// the finger is lifted.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 50,
				TimeUnit.MILLISECONDS);
		g.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Gives the work posted by the gesture, such as a dialog, time to run.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	static android.support.v4.app.Fragment tab(P_Main_Activity main) {
		// Page 2 of the main pager is the 晒单 tab.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
	}

	static void confirmDelete() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirming button is the negative one, labelled 确定.
		assertEquals("确定", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void ownCasesAddOpenAndDelete() throws Exception {
		String me = (String) Env.login("0").get("id");
		// 定制案例管理 opens the list without extras.
		ActivityController<P_Image_list_Activity> c = Robolectric.buildActivity(P_Image_list_Activity.class).setup();
		P_Image_list_Activity list = c.get();
		AbsListView g = grid(list, R.id.gv_img);
		// The grid first shows zero cases.
		Wait.until(() -> count(g) == 0);
		View add = list.findViewById(R.id.btn_add);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(SiYiAddAnLiActivity.class.getName(), next.getComponent().getClassName());

		SiYiAddAnLiActivity addCase = Robolectric.buildActivity(SiYiAddAnLiActivity.class, next).setup().get();
		for (int i = 0; i < 2; i++) {
			addCase.findViewById(R.id.btn_AddImage).performClick();
			pick(addCase);
		}
		// Two picks fill logo1 and logo2 and leave logo3 as "".
		addCase.findViewById(R.id.btn_fabuanli).performClick();
		Wait.until(addCase::isFinishing);
		Map<String, Object> row = Store.find("anli", "uid", me).get(0);
		assertFalse(row.get("logo1").toString().isEmpty());
		assertFalse(row.get("logo2").toString().isEmpty());
		assertEquals("", row.get("logo3"));

		// Returning to the list reloads it, which is when the new case shows.
		c.pause().resume();
		Wait.until(() -> count(g) == 1);
		g.performItemClick(null, 0, 0);
		next = shadowOf(list).getNextStartedActivity();
		assertEquals(row.get("id"), next.getStringExtra("id"));
		ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		Wait.until(() -> pager.getAdapter() != null);
		// The detail pager shows one page per stored image: two here.
		assertEquals(2, pager.getAdapter().getCount());

		// A long press asks first, deletes on 确定, and opens no detail screen.
		longPress(g, 0);
		// Nothing may have started before the confirmation, so the long press opened no detail
		// screen.
		assertNull(shadowOf(list).getNextStartedActivity());
		confirmDelete();
		Wait.until(() -> count(g) == 0);
		assertTrue(Store.find("anli", "uid", me).isEmpty());
	}

	@Test
	public void someonesCasesPageAndCannotBeChanged() throws Exception {
		Env.login("0");
		String other = (String) Env.user("0").get("id");
		for (int i = 1; i <= 12; i++)
			Store.add("anli", Store.row("uid", other, "logo1", "c" + i + ".jpg", "logo2", "", "logo3", "", "date", "2024-01-01"));
		// The id of another emcee with isTrue "0" opens their list for viewing, without the add
		// button.
		Intent in = new Intent().putExtra("id", other).putExtra("isTrue", "0");
		P_Image_list_Activity list = Robolectric.buildActivity(P_Image_list_Activity.class, in).setup().get();
		AbsListView g = grid(list, R.id.gv_img);
		// The first load shows 10 of the 12 cases, and pulling from the end loads the other 2.
		Wait.until(() -> count(g) == 10);
		assertEquals(View.GONE, list.findViewById(R.id.btn_add).getVisibility());
		assertTrue(((PullToRefreshGridView) list.findViewById(R.id.gv_img)).pullFromEnd());
		Wait.until(() -> count(g) == 12);
		// A long press on someone's case neither asks nor opens; the list is newest first.
		android.app.Dialog shown = ShadowDialog.getLatestDialog();
		longPress(g, 0);
		// The latest dialog is still the one from before, so the long press showed none.
		assertEquals(shown, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(list).getNextStartedActivity());
		g.performItemClick(null, 11, 0);
		Intent tap = shadowOf(list).getNextStartedActivity();
		// Position 11, the last cell, holds c1, the first case added, because the list runs newest
		// first.
		assertEquals(Store.find("anli", "logo1", "c1.jpg").get(0).get("id"), tap.getStringExtra("id"));
	}

	@Test
	public void ownVideosAddOpenAndDelete() throws Exception {
		String me = (String) Env.login("0").get("id");
		ActivityController<P_Video_ListActivity> c = Robolectric.buildActivity(P_Video_ListActivity.class).setup();
		P_Video_ListActivity list = c.get();
		AbsListView g = grid(list, R.id.gv_video);
		Wait.until(() -> count(g) == 0);
		list.findViewById(R.id.btn_add).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(SiYiAddshipinActivity.class.getName(), next.getComponent().getClassName());

		SiYiAddshipinActivity addVideo = Robolectric.buildActivity(SiYiAddshipinActivity.class, next).setup().get();
		addVideo.findViewById(R.id.img_AddImage).performClick();
		pick(addVideo);
		((EditText) addVideo.findViewById(R.id.et_content)).setText("v.qq.com/x/42");
		addVideo.findViewById(R.id.btn_submit).performClick();
		Wait.until(addVideo::isFinishing);
		Map<String, Object> row = Store.find("video", "uid", me).get(0);
		assertFalse(row.get("img").toString().isEmpty());

		c.pause().resume();
		Wait.until(() -> count(g) == 1);
		g.performItemClick(null, 0, 0);
		next = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://v.qq.com/x/42", next.getDataString());

		longPress(g, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		confirmDelete();
		Wait.until(() -> count(g) == 0);
		assertTrue(Store.find("video", "uid", me).isEmpty());
	}

	/** 12 cases (or videos) of a fresh emcee, so the own list loads 10 and pages to 12. */
	static void twelve(String table) throws Exception {
		String me = (String) Env.login("0").get("id");
		for (int i = 1; i <= 12; i++)
			Store.add(table, Store.row("uid", me, "logo1", "k" + i + ".jpg", "logo2", "", "logo3", "", "img", "v" + i
					+ ".jpg", "link", "https://v.qq.com/x/" + i, "date", "2024-01-01"));
	}

	/** Paging keeps the grid where it was, a failed page is asked again, a return reloads safely. */
	static void pagesKeepPlace(ActivityController<? extends Activity> c, int grid, String endpoint) throws Exception {
		AbsListView g = grid(c.get(), grid);
		Wait.until(() -> count(g) == 10);
		// Scrolling 50 px leaves the first cell partly above the grid, giving a negative top that
		// must survive paging.
		g.scrollListBy(50);
		ShadowLooper.idleMainLooper();
		int top = g.getChildAt(0).getTop();
		assertTrue(top < 0);
		// While the endpoint refuses, a pull from the end only shows 服务器繁忙. The same page is
		// pulled again afterwards and must load, bringing the count to 12.
		try (AutoCloseable r = Env.refusing(endpoint)) {
			assertTrue(((PullToRefreshGridView) c.get().findViewById(grid)).pullFromEnd());
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(((PullToRefreshGridView) c.get().findViewById(grid)).pullFromEnd());
		Wait.until(() -> count(g) == 12);
		ShadowLooper.idleMainLooper();
		// The first cell's top is unchanged, so appending the page did not move the grid.
		assertEquals(top, g.getChildAt(0).getTop());
		// back on the screen while the reload fails: the grid follows its cleared rows
		try (AutoCloseable r = Env.refusing(endpoint)) {
			c.pause().resume();
			// The reload's dialog must be closed before scrolling, so the grid is checked after
			// the failed reload has finished.
			Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			g.scrollListBy(400);
			ShadowLooper.idleMainLooper();
			assertEquals(0, g.getCount());
		}
	}

	@Test
	public void ownCasesPageWithoutLosingPlace() throws Exception {
		twelve("anli");
		pagesKeepPlace(Robolectric.buildActivity(P_Image_list_Activity.class).setup(), R.id.gv_img, "Img_List");
	}

	@Test
	public void ownVideosPageAndOpenSecureLinks() throws Exception {
		twelve("video");
		ActivityController<P_Video_ListActivity> c = Robolectric.buildActivity(P_Video_ListActivity.class).setup();
		AbsListView g = grid(c.get(), R.id.gv_video);
		Wait.until(() -> count(g) == 10);
		g.performItemClick(null, 0, 0);
		// The newest of the twelve comes first, and its https link is opened unchanged.
		assertEquals("https://v.qq.com/x/12", shadowOf(c.get()).getNextStartedActivity().getDataString());
		pagesKeepPlace(c, R.id.gv_video, "VideoList");
	}

	@Test
	public void addScreensRefuseWhatIsMissing() throws Exception {
		String me = (String) Env.login("0").get("id");
		SiYiAddAnLiActivity addCase = Robolectric.buildActivity(SiYiAddAnLiActivity.class).setup().get();
		// Each add screen is submitted with something missing and must answer with its own toast;
		// the final check shows nothing reached any table.
		addCase.findViewById(R.id.btn_fabuanli).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		SiYiAddshipinActivity addVideo = Robolectric.buildActivity(SiYiAddshipinActivity.class).setup().get();
		addVideo.findViewById(R.id.img_AddImage).performClick();
		pick(addVideo);
		addVideo.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入视频链接", ShadowToast.getTextOfLatestToast());
		SiYiAddShaiDanActivity post = Robolectric.buildActivity(SiYiAddShaiDanActivity.class).setup().get();
		post.findViewById(R.id.btn_lijifabu).performClick();
		assertEquals("请输入晒单内容", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.find("anli", "uid", me).isEmpty() && Store.find("video", "uid", me).isEmpty()
				&& Store.find("shaidan", "uid", me).isEmpty());
	}

	@Test
	public void otherListsShowAsWritten() throws Exception {
		String me = (String) Env.login("0").get("id");
		Store.add("anli", Store.row("uid", me, "logo1", "a.jpg", "logo2", "", "logo3", "", "date", "2024-01-01"));
		P_JingxuanVieso_Activity jx = Robolectric.buildActivity(P_JingxuanVieso_Activity.class).setup().get();
		AbsListView g = grid(jx, R.id.gv_img);
		// The one case added above appears here, and this screen's add button opens the video
		// form.
		Wait.until(() -> count(g) == 1);
		jx.findViewById(R.id.btn_add).performClick();
		assertEquals(SiYiAddshipinActivity.class.getName(), shadowOf(jx).getNextStartedActivity().getComponent().getClassName());

		// The company's screen reads the answer as LoginM: it loads without an error.
		Env.login("1");
		W_Image_list_Activity w = Robolectric.buildActivity(W_Image_list_Activity.class).setup().get();
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// No toast at all: the company's list loaded without an error message.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shaiDanTabPagesOpensAndPosts() throws Exception {
		Map<String, Object> poster = Env.user("0");
		poster.put("name", "王司仪");
		poster.put("logo", "head.jpg");
		for (int i = 1; i <= 11; i++)
			Store.add("shaidan", Store.row("uid", poster.get("id"), "content", "婚礼" + i, "logo1", "s" + i + ".jpg",
					"logo2", "", "logo3", "t" + i + ".jpg", "date", "2024-05-0" + (i % 9)));
		Env.login("0").put("name", "李司仪");
		ActivityController<P_Main_Activity> c = Robolectric.buildActivity(P_Main_Activity.class).setup();
		P_Main_Activity main = c.get();
		main.findViewById(R.id.Line_Center_Three).performClick();
		View tab = tab(main).getView();
		ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.lv_shaidan)).getRefreshableView();
		// The list's adapter counts the pull-to-refresh header, so 11 is the header plus the first
		// 10 posts, and position 1 is the newest post.
		Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 11);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("婚礼11", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("王司仪", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		int total = Store.rows("shaidan").size();
		assertTrue(((PullToRefreshListView) tab.findViewById(R.id.lv_shaidan)).pullFromEnd());
		// After the second page the count is the header plus up to 20 posts, taken from every
		// shaidan row in the store.
		Wait.until(() -> lv.getAdapter().getCount() == 1 + Math.min(total, 20));

		lv.performItemClick(row, 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageDetailShaiDanActivity.class.getName(), next.getComponent().getClassName());
		// Only the non-empty images of the tapped post go to the viewer, so logo2's "" is left
		// out.
		assertEquals(java.util.Arrays.asList("s11.jpg", "t11.jpg"), Params.ShaiDanList);
		ImageDetailShaiDanActivity photos = Robolectric.buildActivity(ImageDetailShaiDanActivity.class, next).setup().get();
		assertEquals(2, ((ViewPager) photos.findViewById(R.id.pager)).getAdapter().getCount());
		row.findViewById(R.id.img_logo).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(SiYiDetailActivity.class.getName(), next.getComponent().getClassName());
		// Tapping the avatar opens the poster's detail with the poster's id.
		assertEquals(poster.get("id"), next.getStringExtra("id"));

		View publish = tab.findViewById(R.id.btn_pingjia);
		assertEquals(View.VISIBLE, publish.getVisibility());
		publish.performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(SiYiAddShaiDanActivity.class.getName(), next.getComponent().getClassName());
		SiYiAddShaiDanActivity post = Robolectric.buildActivity(SiYiAddShaiDanActivity.class, next).setup().get();
		((EditText) post.findViewById(R.id.et_content)).setText("今天的婚礼很成功");
		post.findViewById(R.id.btn_AddImage).performClick();
		pick(post);
		post.findViewById(R.id.btn_lijifabu).performClick();
		Wait.until(post::isFinishing);
		c.pause().resume();
		// After posting and returning, the list is reloaded rather than extended, so it shows the
		// header plus 10 again, with the new post first under the logged-in name.
		Wait.until(() -> lv.getAdapter().getCount() == 11);
		row = lv.getAdapter().getView(1, null, lv);
		assertEquals("今天的婚礼很成功", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("李司仪", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		List<Map<String, Object>> mine = Store.find("shaidan", "content", "今天的婚礼很成功");
		assertFalse(mine.get(0).get("logo1").toString().isEmpty());
	}

	@Test
	public void companiesSeeNoPublishButton() throws Exception {
		Env.login("1");
		P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
		main.findViewById(R.id.Line_Center_Three).performClick();
		assertEquals(View.GONE, tab(main).getView().findViewById(R.id.btn_pingjia).getVisibility());
	}

	@Test
	public void shaiDanTabRetriesARefusedPageAndEmptiesAtOnceOnReload() throws Exception {
		Map<String, Object> poster = Env.user("0");
		for (int i = 1; i <= 21; i++)
			Store.add("shaidan", Store.row("uid", poster.get("id"), "content", "晒" + i, "logo1", "", "logo2", "", "logo3",
					"", "date", "2024-05-01"));
		ActivityController<P_Main_Activity> c = Robolectric.buildActivity(P_Main_Activity.class).setup();
		PullToRefreshListView ptr = (PullToRefreshListView) tab(c.get()).getView().findViewById(R.id.lv_shaidan);
		ListView lv = ptr.getRefreshableView();
		// 21 posts: the first page shows the header plus 晒21 down to 晒12.
		Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 11);
		// the server fails the next page (an empty reply): nothing is added twice, and the page is asked again
		try (AutoCloseable r = Env.down("ShaiDan")) {
			assertTrue(ptr.pullFromEnd());
			Wait.until(() -> ShadowToast.showedToast("请求失败，请稍后再试"));
		}
		// The failed page added nothing, so the count is still the header plus 10.
		assertEquals(11, lv.getAdapter().getCount());
		assertTrue(ptr.pullFromEnd());
		Wait.until(() -> lv.getAdapter().getCount() == 21);
		// Page two starts with 晒11 at position 11, right after 晒12, so nothing was skipped or
		// repeated.
		assertEquals("晒11", ((TextView) lv.getAdapter().getView(11, null, lv).findViewById(R.id.tv_content)).getText().toString());
		// a post was published: showing the tab again empties it for the reload, even one the server refuses
		try (AutoCloseable r = Env.refusing("ShaiDan")) {
			// Marks that a post was published, which makes showing the tab again empty and reload
			// it.
			Params.ShaiDanTemp = 1;
			c.pause().resume();
			Wait.until(() -> ShadowToast.showedToast("服务器繁忙"));
		}
		// the list holds what its adapter now has (ListView throws at its next layout otherwise)
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
	}
}
