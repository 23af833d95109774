/*
 * Robolectric tests that drive the profile, service-city and settings screens through their views
 * and check both what they show and what ends up in the login map, Store and SharedPreferences.
 * Each test logs in with Env.login, builds an activity, waits with Wait.until for asynchronous
 * loads, then taps rows or buttons. The helpers tap, edit, pickImage and choose replay the intent
 * chains a screen starts and hand results back with shadowOf(...).receiveResult. Env.refusing is
 * scoped by try-with-resources, so failure cases run inside the block and recovery runs after it.
 * Params.ServerCityList is static state that some tests fill and clear themselves.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.server.Store;
import com.selnolin.share.Params;

/** Profiles, service cities and settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	/** A finger on a settings row: down, then up (the rows act on ACTION_UP). */
	static void tap(View v) {
		// Times are 0 and the point is (1,1), inside the view; the down comes first so the row
		// receives a complete gesture before the up it acts on.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * The cast throws ClassCastException if the id names a view that is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Removes and returns the next intent queued by startActivity, or null when none is pending;
	 * profileFailures relies on the null to prove a row opened nothing.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the row, types the value in the editor it opens, saves and waits until the editor closes. */
	static void edit(Activity from, int row, int field, int save, String value) {
		tap(from.findViewById(row));
		// The row's intent names the editor class, and building the editor with that same intent
		// keeps any extras the row put in it, such as the current value.
		Intent in = next(from);
		Activity ed = Robolectric.buildActivity(classOf(in), in).setup().get();
		// A field of 0 skips typing: the sex row passes 0, a null value and R.id.sex_nv as the
		// save id, so the click alone sets and saves the value.
		if (field != 0)
			((EditText) ed.findViewById(field)).setText(value);
		ed.findViewById(save).performClick();
		// Waiting for the editor to finish completes the save's round trip before the caller taps
		// the next row or resumes the screen.
		Wait.until(ed::isFinishing);
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent in) {
		try {
			// The component's class name is fully qualified, so reflection yields the Activity
			// subclass Robolectric needs in order to build it.
			return (Class<? extends Activity>) Class.forName(in.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// The checked exception is wrapped so that edit needs no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** Picks an image through the screen's own dialog and crop chain; the crop returns a Bitmap. */
	static void pickImage(Activity a, int view, boolean camera) {
		a.findViewById(view).performClick();
		// The click shows an AlertDialog whose positive button leads to the camera and whose
		// negative button leads to the gallery, as the action check below confirms.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(camera ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> !d.isShowing());
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(camera ? "android.media.action.IMAGE_CAPTURE" : Intent.ACTION_PICK, pick.intent.getAction());
		// The camera answer carries no data intent, while the gallery answer carries a content
		// URI; in both cases the screen must then start a crop.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				camera ? null : new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The width of 150 is what showsUpload looks for, which ties a finished upload to this
		// helper's bitmap.
		Bitmap bm = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		// The crop hands its picture back as the "data" extra; the screen is expected to upload it
		// and then show it.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bm));
	}

	/** Whether the view shows an image loaded from the server (not the ic_launcher fallback). */
	static boolean showsUpload(Activity a, int view) {
		ImageView iv = (ImageView) a.findViewById(view);
		// A drawable that is not a BitmapDrawable, or a bitmap of any other width, counts as no
		// upload.
		return iv.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 150;
	}

	@Test
	public void emceeEditsProfileFieldsAndSeesThem() throws Exception {
		// Role "0" is used for the P_ screens and "1" for the W_ screens; the returned map is
		// later read for fields the edits changed, so it reflects the stored user.
		Map<String, Object> u = Env.login("0");
		ActivityController<P_SettingData_Activity> c = Robolectric.buildActivity(P_SettingData_Activity.class).setup();
		P_SettingData_Activity s = c.get();
		// The account number appearing in txt_shoujihao_p shows the profile load has finished, so
		// the rows have data to open their editors with.
		Wait.until(() -> text(s, R.id.txt_shoujihao_p).equals(u.get("zhanghao")));
		// All five text editors share the field id etxt_xingbie and the save id btn_complete.
		edit(s, R.id.Line_TCenter_Name, R.id.etxt_xingbie, R.id.btn_complete, "张明");
		edit(s, R.id.Line_FCenter_necheng, R.id.etxt_xingbie, R.id.btn_complete, "小明");
		edit(s, R.id.Line_TenCenter_suozai, R.id.etxt_xingbie, R.id.btn_complete, "郑州");
		edit(s, R.id.Line_12Center_p, R.id.etxt_xingbie, R.id.btn_complete, "喜庆婚礼");
		edit(s, R.id.Line_14Center_shanchang, R.id.etxt_xingbie, R.id.btn_complete, "普通话");
		edit(s, R.id.Line_FiveCenter_sex, 0, R.id.sex_nv, null);
		// Pausing and resuming makes the screen reload, so the assertions below check values
		// fetched back rather than the values that were typed.
		c.pause().resume();
		Wait.until(() -> text(s, R.id.txt_Name_P).equals("张明"));
		assertEquals("小明", text(s, R.id.txt_Necheng));
		assertEquals("郑州", text(s, R.id.txt_suozaidiqu_P));
		assertEquals("喜庆婚礼", text(s, R.id.txt_suoshugongsi_p));
		assertEquals("普通话", text(s, R.id.txt_shanchangyuyan_p));
		assertEquals("女", text(s, R.id.txt_sex_p));
		// The third edit, 郑州, also lands in the user's city field.
		assertEquals("郑州", u.get("city"));
		// each editor opens prefilled with the current value
		tap(s.findViewById(R.id.Line_12Center_p));
		// The editor intent carries the current value as the extra "name".
		assertEquals("喜庆婚礼", next(s).getStringExtra("name"));
	}

	@Test
	public void emceeUploadsAvatarAndImage() throws Exception {
		Map<String, Object> u = Env.login("0");
		P_SettingData_Activity s = Robolectric.buildActivity(P_SettingData_Activity.class).setup().get();
		Wait.until(() -> text(s, R.id.txt_shoujihao_p).equals(u.get("zhanghao")));
		// Gallery for the top image and camera for img_xingxiang, so both dialog buttons are
		// covered.
		pickImage(s, R.id.person_center_top_image, false);
		Wait.until(() -> showsUpload(s, R.id.person_center_top_image));
		pickImage(s, R.id.img_xingxiang, true);
		Wait.until(() -> showsUpload(s, R.id.img_xingxiang));
		String logo = (String) u.get("logo"), head = (String) u.get("HeadImg");
		// Two uploads must yield two distinct .jpg names.
		assertTrue(logo.endsWith(".jpg") && head.endsWith(".jpg") && !logo.equals(head));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Mode 0 is MODE_PRIVATE; the names are also cached in the "info" preferences.
		assertEquals(logo, s.getSharedPreferences("info", 0).getString("logo", ""));
		assertEquals(head, s.getSharedPreferences("info", 0).getString("HeadImg", ""));
	}

	@Test
	public void companyEditsProfileAndLogo() throws Exception {
		Map<String, Object> u = Env.login("1");
		ActivityController<W_SettingData_Activity> c = Robolectric.buildActivity(W_SettingData_Activity.class).setup();
		W_SettingData_Activity s = c.get();
		Wait.until(() -> text(s, R.id.txt_shoujihao_p__v).equals(u.get("zhanghao")));
		// The company editors share etxt_reinfo__vv and btn_wancheng.
		edit(s, R.id.line_gongsimingcheng__vv, R.id.etxt_reinfo__vv, R.id.btn_wancheng, "喜庆婚庆公司");
		edit(s, R.id.line_gongsidizhi__vv, R.id.etxt_reinfo__vv, R.id.btn_wancheng, "郑州市金水路1号");
		edit(s, R.id.line_lianxidianhua__vv, R.id.etxt_reinfo__vv, R.id.btn_wancheng, "0371-1234567");
		// an email without "@" is refused and nothing is sent
		tap(s.findViewById(R.id.line_youxiang__vv));
		// The email editor is built by hand because its first save must be refused, and edit would
		// wait for the editor to finish.
		W_Relianxiyouxiang mail = Robolectric.buildActivity(W_Relianxiyouxiang.class, next(s)).setup().get();
		((EditText) mail.findViewById(R.id.etxt_reinfo__vv)).setText("xiqing.com");
		mail.findViewById(R.id.btn_wancheng).performClick();
		assertEquals("输入正确邮箱", ShadowToast.getTextOfLatestToast());
		// A refused save keeps the editor open, so the second attempt uses the same activity.
		assertFalse(mail.isFinishing());
		((EditText) mail.findViewById(R.id.etxt_reinfo__vv)).setText("hq@xiqing.com");
		mail.findViewById(R.id.btn_wancheng).performClick();
		Wait.until(mail::isFinishing);
		c.pause().resume();
		Wait.until(() -> text(s, R.id.txt_gongsimingcheng__vv).equals("喜庆婚庆公司"));
		assertEquals("郑州市金水路1号", text(s, R.id.txt_gongsidizhi__vv));
		assertEquals("0371-1234567", text(s, R.id.txt_lianxidianhua__vv));
		assertEquals("hq@xiqing.com", text(s, R.id.txt_lianxiyouxiang__vv));
		// The company name is stored in the user's name field.
		assertEquals("喜庆婚庆公司", u.get("name"));
		pickImage(s, R.id.person_center_top_image, false);
		Wait.until(() -> showsUpload(s, R.id.person_center_top_image));
		assertEquals(u.get("logo"), s.getSharedPreferences("info", 0).getString("logo", ""));
	}

	@Test
	public void emceeAddsAndDeletesServiceCities() throws Exception {
		Map<String, Object> u = Env.login("0");
		P_SettingData_Activity s = Robolectric.buildActivity(P_SettingData_Activity.class).setup().get();
		Wait.until(() -> text(s, R.id.txt_shoujihao_p).equals(u.get("zhanghao")));
		// Line_11Center_p opens the service-city screen.
		tap(s.findViewById(R.id.Line_11Center_p));
		P_ServerCity_Activity sc = Robolectric.buildActivity(P_ServerCity_Activity.class, next(s)).setup().get();
		AdapterView<?> grid = (AdapterView<?>) sc.findViewById(R.id.gv_citys);
		Wait.until(() -> grid.getAdapter() != null);
		// A fresh user has no city rows, so the grid starts empty.
		assertEquals(0, grid.getAdapter().getCount());
		// province
		sc.findViewById(R.id.lay_sheng).performClick();
		IntentForResult toSheng = shadowOf(sc).getNextStartedActivityForResult();
		// The picker is started for a result with type "3".
		assertEquals("3", toSheng.intent.getStringExtra("type"));
		P_SelectShengActivity sheng = Robolectric.buildActivity(P_SelectShengActivity.class, toSheng.intent).setup().get();
		AdapterView<?> lvSheng = (AdapterView<?>) sheng.findViewById(R.id.lv_sheng);
		Wait.until(() -> lvSheng.getAdapter() != null);
		// Lists are not laid out, so getView builds row 4, and both position and id are 4; that
		// row must be 河北.
		lvSheng.performItemClick(lvSheng.getAdapter().getView(4, null, lvSheng), 4, 4);
		assertEquals("河北", shadowOf(sheng).getResultIntent().getStringExtra("shengName"));
		// The picker's own result code and intent are passed back, as the framework would do when
		// it finishes.
		shadowOf(sc).receiveResult(toSheng.intent, shadowOf(sheng).getResultCode(), shadowOf(sheng).getResultIntent());
		// cities of that province
		sc.findViewById(R.id.lay_shi).performClick();
		IntentForResult toShi = shadowOf(sc).getNextStartedActivityForResult();
		// The chosen entry travels on as shengId "5".
		assertEquals("5", toShi.intent.getStringExtra("shengId"));
		P_SelectServerCityActivity shi = Robolectric.buildActivity(P_SelectServerCityActivity.class, toShi.intent).setup().get();
		AdapterView<?> lvShi = (AdapterView<?>) shi.findViewById(R.id.lv_city);
		Wait.until(() -> lvShi.getAdapter() != null);
		// Four cities are listed; rows 0 and 2 are checked below.
		assertEquals(4, lvShi.getAdapter().getCount());
		for (int i : new int[] { 0, 2 })
			((CheckBox) lvShi.getAdapter().getView(i, null, lvShi).findViewById(R.id.ck_is)).performClick();
		shi.findViewById(R.id.btn_wancheng).performClick();
		shadowOf(sc).receiveResult(toShi.intent, shadowOf(shi).getResultCode(), shadowOf(shi).getResultIntent());
		// The summary is "服务地区： " followed by each picked name and four spaces.
		assertEquals("服务地区： 石家庄    保定    ", text(sc, R.id.servercity_fuwudiqu));
		((EditText) sc.findViewById(R.id.etxt_fuwujiage)).setText("2000");
		sc.findViewById(R.id.btn_wancheng).performClick();
		// One row is saved per checked city, so two checks grow the grid to 2.
		Wait.until(() -> grid.getAdapter().getCount() == 2);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// After a successful save the servercity_shengfen label returns to its prompt.
		assertEquals("选择省份", text(sc, R.id.servercity_shengfen));
		// Rows come back in the order they were added; the second is 保定, whose shiid starts with
		// the parent id 5.
		Map<String, Object> row = Store.find("city", "uid", u.get("id")).get(1);
		assertEquals("保定", row.get("shiname"));
		assertEquals("5_3", row.get("shiid"));
		assertEquals("2000", row.get("price"));
		View first = grid.getAdapter().getView(0, null, grid);
		// A grid cell shows the name, two spaces and then the price label.
		assertEquals("石家庄  价格：2000", ((TextView) first.findViewById(R.id.servercity_listadatper_textview)).getText().toString());
		// × deletes one
		first.findViewById(R.id.servercity_listadatper_close).performClick();
		// Only the tapped row is removed, from both the grid and Store.
		Wait.until(() -> grid.getAdapter().getCount() == 1);
		assertEquals(1, Store.find("city", "uid", u.get("id")).size());
		assertEquals("保定", Store.find("city", "uid", u.get("id")).get(0).get("shiname"));
	}

	@Test
	public void addingCityNeedsProvinceCityAndPrice() throws Exception {
		Map<String, Object> u = Env.login("0");
		// The list is static and shared across tests, so it is cleared at the start and at the end
		// so no picked cities leak into other tests.
		Params.ServerCityList.clear();
		P_ServerCity_Activity sc = Robolectric.buildActivity(P_ServerCity_Activity.class).setup().get();
		Wait.until(() -> ((AdapterView<?>) sc.findViewById(R.id.gv_citys)).getAdapter() != null);
		// Asking for cities before choosing a parent entry is refused with a toast.
		sc.findViewById(R.id.lay_shi).performClick();
		assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
		sc.findViewById(R.id.btn_wancheng).performClick();
		assertEquals("请先选择省市", ShadowToast.getTextOfLatestToast());
		// Exactly two toasts so far shows that each refused click shows one toast and nothing
		// else.
		assertEquals(2, ShadowToast.shownToastCount());
		sc.findViewById(R.id.lay_sheng).performClick();
		Intent toSheng = shadowOf(sc).getNextStartedActivityForResult().intent;
		// The picker's reply is supplied directly, so only the screen's handling of shengName and
		// shengId is exercised.
		shadowOf(sc).receiveResult(toSheng, Activity.RESULT_OK, new Intent().putExtra("shengName", "北京").putExtra("shengId", "1"));
		sc.findViewById(R.id.btn_wancheng).performClick();
		assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
		// Filling the static list directly satisfies the city check, which leaves only the empty
		// price to refuse.
		Params.ServerCityList.add("北京");
		sc.findViewById(R.id.btn_wancheng).performClick();
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		// None of the refused saves wrote a row.
		assertTrue(Store.find("city", "uid", u.get("id")).isEmpty());
		Params.ServerCityList.clear();
	}

	@Test
	public void settingsShowTextsAndOpenPages() throws Exception {
		Env.login("0");
		P_SoftSetting_Activity st = Robolectric.buildActivity(P_SoftSetting_Activity.class).setup().get();
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) Store.data.get("settings");
		Wait.until(() -> text(st, R.id.tv_web).equals(data.get("link")));
		assertEquals("1.0", text(st, R.id.tv_banben));
		assertEquals(data.get("tel"), text(st, R.id.tv_tel));
		assertEquals(data.get("weixin"), text(st, R.id.tv_wx));
		assertEquals(data.get("weibo"), text(st, R.id.tv_wb));
		tap(st.findViewById(R.id.lay_fuwu));
		// The terms page is built from the row's intent and shows fuwutiaokuan in web_content.
		SettingDetailActivity page = Robolectric.buildActivity(SettingDetailActivity.class, next(st)).setup().get();
		assertEquals(data.get("fuwutiaokuan"), text(page, R.id.web_content));
		tap(st.findViewById(R.id.lay_yinse));
		// The yinsi text is handed to the next page as the extra "msg".
		assertEquals(data.get("yinsi"), next(st).getStringExtra("msg"));
		tap(st.findViewById(R.id.lay_wangzhan));
		Intent web = next(st);
		// The website row opens link with ACTION_VIEW; the phone row only dials, using ACTION_DIAL
		// with a tel: URI.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(data.get("link"), web.getDataString());
		tap(st.findViewById(R.id.lay_dianhua));
		Intent call = next(st);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + data.get("tel"), call.getDataString());
		tap(st.findViewById(R.id.lay_huancun));
		assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
		// After clearing, the size label reads 0.0M.
		assertEquals("0.0M", text(st, R.id.center_button_6_aftertext));
		// The exit row only has to be clickable and have a background; tapping it is not tested.
		assertTrue(st.findViewById(R.id.lay_exit).isClickable() && st.findViewById(R.id.lay_exit).getBackground() != null);
	}

	@Test
	public void companySettingsClearCacheDialog() throws Exception {
		Env.login("1");
		W_SoftSetting_Activity st = Robolectric.buildActivity(W_SoftSetting_Activity.class).setup().get();
		// Line_SevenCenter shows a confirmation dialog; its negative button keeps the screen and
		// its positive button finishes it.
		st.findViewById(R.id.Line_SevenCenter).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> !d.isShowing());
		assertFalse(st.isFinishing());
		st.findViewById(R.id.Line_SevenCenter).performClick();
		AlertDialog d2 = (AlertDialog) ShadowDialog.getLatestDialog();
		// The second click must build a new dialog rather than reshow the dismissed one.
		assertNotEquals(d, d2);
		d2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(st::isFinishing);
	}

	/** The server refuses each editor's save: it says why and stays open. */
	static void saveRefused(String endpoint, Class<?>... editors) throws Exception {
		// Try-with-resources ends the refusal when the loop exits, even if an assertion fails
		// midway.
		try (AutoCloseable r = Env.refusing(endpoint)) {
			for (Class<?> k : editors) {
				// Counting toasts before the click lets the wait target this editor's toast rather
				// than one left by the previous editor.
				int n = ShadowToast.shownToastCount();
				@SuppressWarnings("unchecked")
				Activity ed = Robolectric.buildActivity((Class<? extends Activity>) k, new Intent().putExtra("name", "a@b")).setup().get();
				// Emcee editors save with btn_complete and company editors with btn_wancheng; the
				// null check picks whichever the layout has.
				View save = ed.findViewById(R.id.btn_complete);
				(save != null ? save : ed.findViewById(R.id.btn_wancheng)).performClick();
				Wait.until(() -> ShadowToast.shownToastCount() == n + 1);
				// The class name is the failure message, so a failing assertion names the editor.
				assertEquals(k.getName(), "服务器繁忙", ShadowToast.getTextOfLatestToast());
				assertFalse(ed.isFinishing());
			}
		}
	}

	@Test
	public void editorsSayWhyASaveFailed() throws Exception {
		Env.login("0");
		// The refused endpoint name differs in case by role: Siyi_reInfo for emcee editors,
		// SiYi_reinfo for company editors.
		saveRefused("Siyi_reInfo", P_xingming.class, P_Nengcheng_Activity.class, P_Suoshugongsi.class, P_Shanchangyuyan.class);
		// Logging in again switches the role before the company editors are built.
		Env.login("1");
		saveRefused("SiYi_reinfo", W_Regongsimingcheng.class, W_Regongsidizhi.class, W_Relianxiren.class,
				W_Relianxidianhua.class, W_Relianxiyouxiang.class);
	}

	/** Taps the logo and one of its dialog's buttons: the camera (positive) or the gallery; answers the intent it starts. */
	static Intent choose(Activity s, int button) {
		s.findViewById(R.id.person_center_top_image).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling the main looper runs the work the dialog posted, so the intent is queued before
		// it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(s).getNextStartedActivityForResult().intent;
	}

	/**
	 * A failed load says why and its rows then open nothing; a failed upload says why; a cancelled
	 * camera starts no crop, and a crop that brings no picture uploads nothing.
	 */
	static void profileFailures(Class<? extends Activity> k, String role, String endpoint, int row, int phone) throws Exception {
		Map<String, Object> u = Env.login(role);
		// The activity is built without setup so that its first load runs inside the refusing
		// block.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(k);
		Activity s = c.get();
		try (AutoCloseable r = Env.refusing(endpoint)) {
			c.setup();
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
			tap(s.findViewById(row));
			// A row tapped without loaded data shows 无数据 and starts nothing.
			assertEquals("无数据", ShadowToast.getTextOfLatestToast());
			assertEquals(null, next(s));
		}
		// Outside the block the reload succeeds, and the phone field shows it.
		c.pause().resume();
		Wait.until(() -> text(s, phone).equals(u.get("zhanghao")));
		try (AutoCloseable r = Env.refusing(endpoint)) {
			// With the endpoint refused again, the upload at the end of pickImage fails with the
			// same toast.
			pickImage(s, R.id.person_center_top_image, false);
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		}
		// A cancelled camera result must start no crop, so no for-result intent is queued
		// afterwards.
		shadowOf(s).receiveResult(choose(s, AlertDialog.BUTTON_POSITIVE), Activity.RESULT_CANCELED, null);
		assertEquals(null, shadowOf(s).getNextStartedActivityForResult());
		shadowOf(s).receiveResult(choose(s, AlertDialog.BUTTON_NEGATIVE), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The crop answer has no "data" bitmap, so nothing is uploaded and no ProgressDialog is
		// the latest dialog.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("crop", "true"));
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void emceeProfileSaysWhatFailed() throws Exception {
		// Runs the shared failure checks on the emcee screen, with the editor row and phone field
		// that screen uses.
		profileFailures(P_SettingData_Activity.class, "0", "Siyi_reInfo", R.id.Line_TCenter_Name, R.id.txt_shoujihao_p);
	}

	@Test
	public void companyProfileSaysWhatFailed() throws Exception {
		// Runs the same checks on the company screen, with its own endpoint spelling and ids.
		profileFailures(W_SettingData_Activity.class, "1", "SiYi_reinfo", R.id.line_gongsimingcheng__vv, R.id.txt_shoujihao_p__v);
	}

	@Test
	public void citiesFollowTheirProvince() throws Exception {
		Map<String, Object> u = Env.login("0");
		P_ServerCity_Activity sc = Robolectric.buildActivity(P_ServerCity_Activity.class).setup().get();
		Wait.until(() -> ((AdapterView<?>) sc.findViewById(R.id.gv_citys)).getAdapter() != null);
		sc.findViewById(R.id.lay_sheng).performClick();
		shadowOf(sc).receiveResult(shadowOf(sc).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("shengName", "河北").putExtra("shengId", "5"));
		sc.findViewById(R.id.lay_shi).performClick();
		Intent toShi = shadowOf(sc).getNextStartedActivityForResult().intent;
		// The city picker's load fails under the refused Shi endpoint, and its result is never
		// handed back.
		try (AutoCloseable r = Env.refusing("Shi")) {
			Robolectric.buildActivity(P_SelectServerCityActivity.class, toShi).setup();
			Wait.until(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		}
		// A city is put in the shared list and the screen is answered with code 102, so the later
		// check can show that the city was dropped.
		Params.ServerCityList.add("石家庄");
		shadowOf(sc).receiveResult(toShi, 102, new Intent());
		// another province: the cities picked for the first are dropped
		sc.findViewById(R.id.lay_sheng).performClick();
		shadowOf(sc).receiveResult(shadowOf(sc).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("shengName", "北京").putExtra("shengId", "1"));
		// Picking another parent entry resets the area label to 选择地区.
		assertEquals("选择地区", text(sc, R.id.servercity_fuwudiqu));
		((EditText) sc.findViewById(R.id.etxt_fuwujiage)).setText("2000");
		sc.findViewById(R.id.btn_wancheng).performClick();
		// With the cities dropped, the save is refused with 请选择市 even though a price is set, and
		// Store gets no row.
		assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.find("city", "uid", u.get("id")).isEmpty());
	}

	@Test
	public void companyEditorReturnsToItsDetails() throws Exception {
		Env.login("1");
		W_Newdata_Activity n = Robolectric.setupActivity(W_Newdata_Activity.class);
		n.findViewById(R.id.button_top_newdata).performClick();
		Intent in = next(n);
		assertEquals(W_Mydate_Activity.class.getName(), in.getComponent().getClassName());
		// Masking with both flags checks that each is set, whatever other flags the intent has;
		// CLEAR_TOP with SINGLE_TOP brings an existing W_Mydate_Activity back instead of stacking
		// a new one.
		int back = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		assertEquals(back, in.getFlags() & back);
	}
}
