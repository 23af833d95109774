/*
 * Robolectric smoke tests that build each activity directly with Robolectric.buildActivity. One
 * test walks a list of screens and checks that each puts exactly two children under
 * activityContent. The other tests drive a single screen each: the add-case buttons, the server
 * city lists, the balance pager's radio markers, HuaFangActivity's image and menu, the two-list
 * picker that returns a result, and the fund detail screen's loading dialog. Screens that fill
 * their views from their own request threads are awaited with Wait.until, which idles the main
 * looper and sleeps 30 ms between at most 300 checks before it fails.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.selnolin.dialog.MyCustomDialog_1;
import com.selnolin.server.Server;
import com.selnolin.view.SharpImage;

/** The screens that nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

	@Before
	public void setUp() throws Exception {
		Server.ensureStarted();
	}

	@Test
	public void staticScreensShowTheirLayouts() {
		Class<?>[] screens = { P_Appointed_Activity.class, P_DateDatil_Activity.class, P_DateDatil_1_Activity.class,
				P_Fund_Detail_Activity.class, P_Fund_Detail_1_Activity.class, P_LiShiDingDanActivity.class,
				P_PersonInfoSettingImage_Activity.class, P_PersonSetting_Activity.class, P_ReInfo.class,
				P_RefundApply_Activity.class, P_Refund_Activity.class, P_SiYiAddAnLiActivity.class,
				P_SiYi_AddShiPinActivity.class, P_SiYi_OrderDetailActivity.class, P_UnEvaluate_Activity.class,
				W_Appointed_Activity.class, W_Fund_Detail_1_Activity.class, W_PersonInfoSettingImage_Activity.class,
				W_Refund_Activity.class, W_UnEvaluate_Activity.class };
		for (Class<?> c : screens) {
			// setup() runs the activity through create, start, resume and visible, so its views
			// are attached and isShown can return true.
			Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class)).setup().get();
			// title bar + the screen's own layout
			ViewGroup content = (ViewGroup) a.findViewById(R.id.activityContent);
			// The simple class name is the assertion message, so a failure names the screen that
			// broke.
			assertTrue(c.getSimpleName(), content.getChildCount() == 2 && content.getChildAt(1).isShown());
			if (c == P_PersonSetting_Activity.class) // titled before its layout is set
				assertEquals("个人设置", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		}
		// This screen is only checked for not finishing itself during start-up, not for the
		// two-child layout.
		assertFalse(Robolectric.buildActivity(P_Account_balance_viewpageActivity.class).setup().get().isFinishing());
	}

	@Test
	public void addCasePublishesToImageListAndAddsImageByDialog() {
		P_AddCase_Activity a = Robolectric.buildActivity(P_AddCase_Activity.class).setup().get();
		a.findViewById(R.id.btn_fabuanli).performClick();
		// getNextStartedActivity takes the oldest recorded intent off the queue, so each call
		// returns the next intent started.
		assertEquals(P_Image_list_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btn_AddImage).performClick();
		// ShadowDialog.getLatestDialog returns the most recently shown dialog, which is the one
		// opened by the btn_AddImage click.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof MyCustomDialog_1 && d.isShowing() && d.findViewById(R.id.left_button).isShown());
	}

	@Test
	public void serverCityListsShowRows() {
		W_ServerCity_Activity a = Robolectric.buildActivity(W_ServerCity_Activity.class).setup().get();
		// ListView.getChildCount counts only row views that have been laid out, not adapter
		// entries, so the looper is idled first and a count of 2 means two rows are on screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, ((ListView) a.findViewById(R.id.server_city_listview_left)).getChildCount());
		assertEquals(2, ((ListView) a.findViewById(R.id.server_city_listview_right)).getChildCount());
	}

	@Test
	public void balancePagerRadiosMoveMarker() {
		W_Account_balance_viewpageActivity a = Robolectric.buildActivity(W_Account_balance_viewpageActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The adapter is cast to the activity's own class because PagerAdapter has no getItem.
		assertTrue(((W_Account_balance_viewpageActivity.myadpter) pager.getAdapter()).getItem(0) instanceof W_Fragment_balance_1);
		int[] ivs = { R.id.image_1, R.id.image_2, R.id.image_3 };
		int[] rbs = { R.id.rd_balance_1_w_, R.id.rd_balance_2_w_, R.id.rd_balance_3_w_ };
		// Clicking radio r must give image r the yue_btn_l background and the other two
		// yindao_img04_btn; for example, after rd_balance_2_w_ only image_2 carries yue_btn_l.
		for (int r = 0; r < 3; r++) {
			a.findViewById(rbs[r]).performClick();
			for (int i = 0; i < 3; i++)
				assertEquals(i == r ? R.drawable.yue_btn_l : R.drawable.yindao_img04_btn,
						shadowOf(((ImageView) a.findViewById(ivs[i])).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void huaFangShowsTestImageAndMenu() {
		HuaFangActivity a = Robolectric.buildActivity(HuaFangActivity.class).setup().get();
		SharpImage img = (SharpImage) a.findViewById(R.id.img_fang);
		assertEquals(R.drawable.test, shadowOf(img.getDrawable()).getCreatedFromResId());
		// The PopupMenu is never shown; it only supplies an empty Menu for onCreateOptionsMenu to
		// inflate into.
		Menu menu = new PopupMenu(a, img).getMenu();
		assertTrue(a.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}

	@Test
	public void quanGuoPicksProvinceThenCity() {
		SelectQuanGuoActivity a = Robolectric.buildActivity(SelectQuanGuoActivity.class).setup().get();
		ListView sheng = (ListView) a.findViewById(R.id.lv_sheng), shi = (ListView) a.findViewById(R.id.lv_shi);
		// The list's adapter is set only after the screen's request thread answers, so the test
		// waits for it instead of reading the list at once.
		Wait.until(() -> sheng.getAdapter() != null);
		// getView with a null convertView builds a fresh row for position 4, so the check works
		// even if that row is not laid out.
		assertEquals("河北", ((TextView) sheng.getAdapter().getView(4, null, sheng).findViewById(R.id.tv_name)).getText().toString());
		// With a null view and id 0, performItemClick still calls the list's item click listener
		// for position 4.
		sheng.performItemClick(null, 4, 0);
		assertTrue(a.findViewById(R.id.lay_shi).isShown());
		Wait.until(() -> shi.getAdapter() != null);
		// Picking row 4 of lv_sheng fills lv_shi with four entries, and row 1 of those is chosen
		// next.
		assertEquals(4, shi.getAdapter().getCount());
		shi.performItemClick(null, 1, 0);
		// Choosing a row of lv_shi sets result code 101 with the "shiName" extra and finishes the
		// screen.
		assertEquals(101, shadowOf(a).getResultCode());
		Intent back = shadowOf(a).getResultIntent();
		assertEquals("唐山", back.getStringExtra("shiName"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void fundDetailAsksForItsOrder() {
		W_Fund_Detail_Activity a = Robolectric.buildActivity(W_Fund_Detail_Activity.class).setup().get();
		assertEquals("资金详情", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		// SiYi_yiyuyueinfo (oid 12345679) is the order steps' endpoint: here only its answer closes the wait
		Dialog pd = ShadowDialog.getLatestDialog();
		// pd is captured before the wait, so the loop follows the dialog that was showing when
		// setup returned, not any dialog opened later.
		Wait.until(() -> !pd.isShowing());
		assertNotNull(a.findViewById(R.id.fund_text_hunligongsi__v));
	}
}
