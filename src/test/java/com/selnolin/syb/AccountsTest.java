/*
 * Drives the account screens under Robolectric against the in-process server. It reads results
 * back from the "info" preferences and the server's store. Helpers open the 我 tab's login form and
 * follow each started intent: they assert its target and then build that activity from the same
 * intent. They also type into fields and fetch the SMS code the store recorded for a phone. Roles
 * "0" and "1" each use their own P_ or W_ screens. The failure tests check that refused requests
 * leave no stored login and that no requested address carries pwd=.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.CookieHandler;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.dialog.MyCustomDialog;
import com.selnolin.server.AccountApi;
import com.selnolin.server.Server;
import com.selnolin.server.Store;

/** Log in, register, forgotten password, third-party sign-in, change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * Seeded from the clock so phone numbers differ between runs; static, so all tests in the
	 * class draw from one sequence.
	 */
	private static long seq = System.nanoTime() % 10000000L;
	private SharedPreferences sp;
	/** The addresses the app asked (query strings included), as a proxy or the server's log keeps them. */
	private List<String> asked;

	@Before
	public void setUp() throws Exception {
		Server.ensureStarted();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
		// Some tests search this list's text at the end for pwd= to show a password never
		// travelled in an address.
		asked = Env.addresses();
	}

	@After
	public void tearDown() {
		// Clears any cookie handler installed during a test, so no session carries into the next
		// one.
		CookieHandler.setDefault(null);
	}

	static String newTel() {
		// Always 11 digits, because the suffix is taken modulo 10^8 and zero-padded to 8. A seq of
		// 1234567 becomes 1234568, giving 13701234568.
		return "137" + String.format("%08d", ++seq % 100000000L);
	}

	/** The 我 tab's login form, as the home tab's shortcut shows it. */
	static View loginForm(P_Main_Activity main) {
		main.changeLogin();
		// Running the queued main-thread work lets the tab switch and fragment creation finish
		// before the view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The "android:switcher:<pager id>:<position>" form is the tag FragmentPagerAdapter gives
		// its pages, so this finds page 4.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":4").getView();
	}

	/** The personal centre of the stored login, from the main screen's 我 tab as the user reaches it. */
	static Activity personCentre() {
		P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
		// A stored role of "1" takes the company branch, which picks both the logged-in row to tap
		// and the personal centre class expected.
		boolean gongsi = "1".equals(RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE)
				.getString("role", ""));
		loginForm(main).findViewById(gongsi ? R.id.lay_hunqing_logined : R.id.lay_logined).performClick();
		Class<? extends Activity> c = gongsi ? W_PersonInfo_Activity.class : P_PersonInfo_Activity.class;
		// Building the activity from the intent that was actually started carries over whatever
		// extras the main screen put in.
		return open(c, next(main, c));
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// onResume work has run.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent next(Activity a, Class<?> expected) {
		// Taking the next started intent consumes it; a second call returns the one after, or
		// null. A null here fails the test on the following line.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	static void type(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	static void type(Activity a, int id, String s) {
		type(a.getWindow().getDecorView(), id, s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void toast(String text) {
		// Only the most recent toast is compared, so any earlier toast in between does not matter.
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for the SMS code (button btn_v) and types the code the server sent into the field. */
	static void smsCode(Activity a, String tel, int field) {
		click(a, R.id.btn_v);
		toast("验证码发送成功，请查收");
		// The last stored row for the phone holds the code of the request just made.
		List<Map<String, Object>> sent = Store.find("sms", "tel", tel);
		type(a, field, (String) sent.get(sent.size() - 1).get("code"));
	}

	@Test
	public void logInStoresLoginAndOpensPersonCentre() throws Exception {
		Map<String, Object> u = Env.user("1");
		P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
		View f = loginForm(main);
		type(f, R.id.etxt_account, (String) u.get("tel"));
		type(f, R.id.etxt_password, "123456");
		// The radio button chooses the company role, which the stored role "1" and the W_ centre
		// below confirm.
		f.findViewById(R.id.rb_hunqinglogin).performClick();
		f.findViewById(R.id.btn_login).performClick();
		// The stored id is the sign that login has finished, so the other preferences are checked
		// only after it appears.
		Wait.until(() -> u.get("id").equals(sp.getString("id", "")));
		assertEquals("1", sp.getString("role", ""));
		assertEquals(u.get("tel"), sp.getString("zhanghao", ""));
		assertEquals("0.00", sp.getString("yu_money", ""));
		next(main, W_PersonInfo_Activity.class);
	}

	@Test
	public void personCentreRowsOpenTheirScreens() throws Exception {
		Env.login("0");
		Activity p = open(P_PersonInfo_Activity.class, null);
		// Pairs of view id and expected screen, walked two at a time. The same ids lead to
		// different screens on the two centres; person_center_zhanghuyue_p, for example, opens
		// P_Account_Balance_Activity here but W_Mydate_Activity below.
		Object[] pRows = { R.id.person_center_top_setting_star, P_SoftSetting_Activity.class,
				R.id.person_center_wodedangqi_p, P_Mydate_Activity.class, R.id.person_center_zhanghuyue_p,
				P_Account_Balance_Activity.class, R.id.person_center_wodeyue_p, P_MyOrderDetail_Activity.class,
				R.id.Line_SCenter, P_SettingData_Activity.class, R.id.Line_TCenter, P_AccountSecure_Activity.class,
				R.id.Line_Bottom, P_Image_list_Activity.class };
		for (int i = 0; i < pRows.length; i += 2) {
			click(p, (Integer) pRows[i]);
			next(p, (Class<?>) pRows[i + 1]);
		}
		Env.login("1");
		Activity w = open(W_PersonInfo_Activity.class, null);
		// A new company account shows a balance of 0.00.
		assertEquals("0.00", ((TextView) w.findViewById(R.id.txt_zhanghuyue___w)).getText().toString());
		Object[] wRows = { R.id.person_center_top_setting_star, W_SoftSetting_Activity.class,
				R.id.person_center_zhanghuyue_p, W_Mydate_Activity.class, R.id.person_center_wodeyue_p,
				W_Account_Balance_Activity.class, R.id.person_center_wodedangqi_p, W_MyOrderDetail_Activity.class,
				R.id.Line_SCenter, W_SettingData_Activity.class, R.id.Line_TCenter, W_AccountSecure_Activity.class,
				R.id.Line_FCenter_c_vv, W_MyCollection.class };
		for (int i = 0; i < wRows.length; i += 2) {
			click(w, (Integer) wRows[i]);
			next(w, (Class<?>) wRows[i + 1]);
		}
	}

	@Test
	public void avatarOpensPictureDialog() throws Exception {
		Env.login("0");
		// Both centres are opened under the same role "0" login; only the avatar's dialog is
		// checked.
		for (Class<? extends Activity> c : new Class[] { P_PersonInfo_Activity.class, W_PersonInfo_Activity.class }) {
			click(open(c, null), R.id.person_center_top_image);
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof MyCustomDialog && d.isShowing());
			d.dismiss();
		}
	}

	@Test
	public void registerMakesAccountForChosenRole() throws Exception {
		P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
		loginForm(main).findViewById(R.id.Button_register).performClick();
		P_RegActivity reg = open(P_RegActivity.class, next(main, P_RegActivity.class));
		click(reg, R.id.btn_select_role);
		// tv_gongsi registers under role "1", which is why the account is looked up with "1"
		// below.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_gongsi).performClick();
		String tel = newTel();
		type(reg, R.id.et_phone, tel);
		smsCode(reg, tel, R.id.et_v);
		type(reg, R.id.et_pwd, "abc123");
		click(reg, R.id.btn_reg);
		Wait.until(reg::isFinishing);
		assertEquals("abc123", AccountApi.byTel(tel, "1").get("pwd"));
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		Map<String, Object> u = Env.user("1");
		String tel = (String) u.get("tel");
		P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
		View f = loginForm(main);
		f.findViewById(R.id.rb_hunqinglogin).performClick();
		f.findViewById(R.id.btn_wangji).performClick();
		Intent i = next(main, WangJiPwd1Activity.class);
		// The role picked on the login form reaches the first reset screen as the "type" extra.
		assertEquals("1", i.getStringExtra("type"));
		ActivityController<WangJiPwd1Activity> c1 = Robolectric.buildActivity(WangJiPwd1Activity.class, i).setup();
		type(c1.get(), R.id.et_phone, tel);
		smsCode(c1.get(), tel, R.id.et_getv);
		click(c1.get(), R.id.btn_Next);
		WangJiPwd2Activity two = open(WangJiPwd2Activity.class, next(c1.get(), WangJiPwd2Activity.class));
		type(two, R.id.et_pwd1, "newpw1");
		type(two, R.id.et_pwd2, "newpw1");
		click(two, R.id.btn_submit);
		Wait.until(two::isFinishing);
		assertEquals("newpw1", u.get("pwd"));
		// After the reset, pausing and resuming the first step's screen makes it finish itself.
		c1.pause().resume();
		assertTrue(c1.get().isFinishing());
	}

	@Test
	public void thirdPartySignInBindsPhoneWithChosenRole() throws Exception {
		P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
		View f = loginForm(main);
		f.findViewById(R.id.rb_hunqinglogin).performClick();
		f.findViewById(R.id.Img_weixin).performClick();
		Intent i = next(main, SanFangRegActivity.class);
		// The third-party screen gets the role from the login form's radio button and the sid and
		// nick that the assertions compare below.
		assertEquals("1", i.getStringExtra("role"));
		SanFangRegActivity s = open(SanFangRegActivity.class, i);
		String tel = newTel();
		type(s, R.id.et_phone, tel);
		smsCode(s, tel, R.id.et_yanzheng);
		click(s, R.id.btn_reg);
		Wait.until(s::isFinishing);
		Map<String, Object> u = AccountApi.byTel(tel, "1");
		assertEquals(i.getStringExtra("sid"), u.get("sid"));
		assertEquals(i.getStringExtra("nick"), u.get("nicheng"));
		assertEquals(u.get("id"), sp.getString("id", ""));
		assertEquals("1", sp.getString("role", ""));
	}

	@Test
	public void emceeChangesPasswordThroughAccountSecurity() throws Exception {
		Map<String, Object> u = Env.login("0");
		Activity p = personCentre();
		click(p, R.id.Line_TCenter);
		Activity sec = open(P_AccountSecure_Activity.class, next(p, P_AccountSecure_Activity.class));
		// The security screen shows the phone bound to the login.
		assertEquals(u.get("tel"), ((TextView) sec.findViewById(R.id.txt_bangdingshouji_p)).getText().toString());
		click(sec, R.id.Line_Bottom_xiugaimima_p);
		Activity first = open(P_ReviesePasswordFirst_Activity.class, next(sec, P_ReviesePasswordFirst_Activity.class));
		// The fields hold the old password, the new one and its confirmation; the tests use 123456
		// as a new user's password.
		type(first, R.id.etxt_shouji__p__yuanmima, "123456");
		type(first, R.id.txt_yanzhengma__p__gaimima, "654321");
		type(first, R.id.txt_yanzhengma_two__p__queren, "654321");
		click(first, R.id.share_date_button_1__ww);
		Wait.until(first::isFinishing);
		assertEquals("654321", u.get("pwd"));
		Activity end = open(P_ReviesePasswordEnd_Activity.class, next(first, P_ReviesePasswordEnd_Activity.class));
		click(end, R.id.btn_quedingxiugai);
		Activity centre = open(P_Account_Center_Activity.class, next(end, P_Account_Center_Activity.class));
		click(centre, R.id.Line_Bottom);
		// The end of the flow leads to the account centre, whose bottom row starts the change
		// again.
		next(centre, P_ReviesePasswordFirst_Activity.class);
	}

	@Test
	public void companyChangesPasswordThroughAccountSecurity() throws Exception {
		Map<String, Object> u = Env.login("1");
		Activity w = personCentre();
		click(w, R.id.Line_TCenter);
		Activity sec = open(W_AccountSecure_Activity.class, next(w, W_AccountSecure_Activity.class));
		click(sec, R.id.Line_Bottom_xiugaimima);
		Activity first = open(W_ReviesePasswordFirst_Activity.class, next(sec, W_ReviesePasswordFirst_Activity.class));
		type(first, R.id.etxt_shouji__w, "123456");
		type(first, R.id.txt_yanzhengma__w, "777888");
		type(first, R.id.txt_yanzhengma_two__w, "777888");
		click(first, R.id.share_date_button_1__ww);
		Wait.until(first::isFinishing);
		assertEquals("777888", u.get("pwd"));
		Activity end = open(W_ReviesePasswordEnd_Activity.class, next(first, W_ReviesePasswordEnd_Activity.class));
		click(end, R.id.btn_quedingxiugai);
		Activity centre = open(W_Account_Center_Activity.class, next(end, W_Account_Center_Activity.class));
		click(centre, R.id.Line_Bottom);
		// the centre's row sends the stored phone, so a second change finds the account
		Activity again = open(W_ReviesePasswordFirst_Activity.class, next(centre, W_ReviesePasswordFirst_Activity.class));
		// The old-password field now takes the password set just before.
		type(again, R.id.etxt_shouji__w, "777888");
		type(again, R.id.txt_yanzhengma__w, "999000");
		type(again, R.id.txt_yanzhengma_two__w, "999000");
		click(again, R.id.share_date_button_1__ww);
		Wait.until(again::isFinishing);
		assertEquals("999000", u.get("pwd"));
	}

	@Test
	public void logOutClearsLoginAndShowsLoginForm() throws Exception {
		Env.login("0");
		Activity ps = open(P_SoftSetting_Activity.class, null);
		View exit = ps.findViewById(R.id.lay_exit);
		// The emcee exit row is driven by a raw down and up touch rather than performClick, while
		// the company one below uses a click.
		exit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		exit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(ps.isFinishing());
		// The default "x" would come back if the key had been removed, so this proves the id is
		// kept as an empty string.
		assertEquals("", sp.getString("id", "x"));
		View f = loginForm(Robolectric.setupActivity(P_Main_Activity.class));
		assertEquals(View.VISIBLE, f.findViewById(R.id.lay_login).getVisibility());
		Env.login("1");
		Activity ws = open(W_SoftSetting_Activity.class, null);
		click(ws, R.id.Line_exit);
		assertTrue(ws.isFinishing());
		assertEquals("", sp.getString("id", "x"));
		assertEquals("", sp.getString("role", "x"));
	}

	@Test
	public void failuresShowServerMessageAndStoreNothing() throws Exception {
		// wrong password: no login stored
		Map<String, Object> u = Env.user("0");
		View f = loginForm(Robolectric.setupActivity(P_Main_Activity.class));
		type(f, R.id.etxt_account, (String) u.get("tel"));
		type(f, R.id.etxt_password, "wrong");
		f.findViewById(R.id.btn_login).performClick();
		toast("密码错误");
		assertEquals("", sp.getString("id", ""));
		// a phone taken for the role fails; the other role may still use it
		P_RegActivity reg = open(P_RegActivity.class, null);
		click(reg, R.id.btn_select_role);
		// tv_siyi registers under role "0", the same role as u, so the phone is already taken.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_siyi).performClick();
		type(reg, R.id.et_phone, (String) u.get("tel"));
		smsCode(reg, (String) u.get("tel"), R.id.et_v);
		type(reg, R.id.et_pwd, "abc123");
		click(reg, R.id.btn_reg);
		toast("该手机号已注册");
		assertFalse(reg.isFinishing());
		click(reg, R.id.btn_select_role);
		// Switching to the company role and submitting again reuses the phone and code already
		// entered, and this time registration succeeds.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_gongsi).performClick();
		click(reg, R.id.btn_reg);
		Wait.until(reg::isFinishing);
		// a refused third-party registration stores no login
		u.put("sid", "qq_other");
		// u now carries a different sid, so binding wechat_1 to its phone is refused.
		Intent i = new Intent().putExtra("role", "0").putExtra("sid", "wechat_1").putExtra("nick", "n").putExtra("logo", "");
		SanFangRegActivity s = open(SanFangRegActivity.class, i);
		type(s, R.id.et_phone, (String) u.get("tel"));
		smsCode(s, (String) u.get("tel"), R.id.et_yanzheng);
		click(s, R.id.btn_reg);
		toast("该手机号已绑定其他第三方账号");
		assertEquals("", sp.getString("id", ""));
		// wrong old password: unchanged
		Env.login("0");
		Activity first = open(P_ReviesePasswordFirst_Activity.class, null);
		type(first, R.id.etxt_shouji__p__yuanmima, "bad");
		type(first, R.id.txt_yanzhengma__p__gaimima, "x1");
		type(first, R.id.txt_yanzhengma_two__p__queren, "x1");
		click(first, R.id.share_date_button_1__ww);
		toast("原密码错误");
		assertFalse(first.isFinishing());
	}

	@Test
	public void forgottenPasswordResetsOnlyThePhoneTheCodeWasSentTo() throws Exception {
		String mine = (String) Env.user("1").get("tel");
		Map<String, Object> other = Env.user("1");
		WangJiPwd1Activity one = open(WangJiPwd1Activity.class, new Intent().putExtra("type", "1"));
		type(one, R.id.et_phone, mine);
		smsCode(one, mine, R.id.et_getv);
		// The code was sent to mine, but Next is pressed with the other user's phone. The reset
		// must fail, leaving that user's password at 123456.
		type(one, R.id.et_phone, (String) other.get("tel"));
		click(one, R.id.btn_Next);
		WangJiPwd2Activity two = open(WangJiPwd2Activity.class, next(one, WangJiPwd2Activity.class));
		type(two, R.id.et_pwd1, "taken1");
		type(two, R.id.et_pwd2, "taken1");
		click(two, R.id.btn_submit);
		toast("验证码错误");
		assertEquals("123456", other.get("pwd"));
		// The whole list of asked addresses is searched as one text.
		assertFalse(asked.toString().contains("pwd="));
	}

	@Test
	public void registrationSendsCodeAndPasswordOutsideTheAddress() throws Exception {
		P_RegActivity reg = open(P_RegActivity.class, null);
		click(reg, R.id.btn_select_role);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_siyi).performClick();
		String tel = newTel();
		type(reg, R.id.et_phone, tel);
		smsCode(reg, tel, R.id.et_v);
		// The received code is overwritten with a wrong one before submitting, so no account may
		// be made.
		type(reg, R.id.et_v, "000000");
		type(reg, R.id.et_pwd, "abc123");
		click(reg, R.id.btn_reg);
		toast("验证码错误");
		assertEquals(null, AccountApi.byTel(tel, "0"));
		assertFalse(asked.toString().contains("pwd="));
	}

	@Test
	public void thirdPartyRegistrationNeedsTheCodeSentToThatPhone() throws Exception {
		Map<String, Object> other = Env.user("0");
		SanFangRegActivity s = open(SanFangRegActivity.class, new Intent().putExtra("role", "0").putExtra("sid", "qq_9"));
		String tel = newTel();
		type(s, R.id.et_phone, tel);
		smsCode(s, tel, R.id.et_yanzheng);
		type(s, R.id.et_phone, (String) other.get("tel"));
		click(s, R.id.btn_reg);
		toast("验证码错误");
		// The other user's sid stays null; no binding happened.
		assertEquals(null, other.get("sid"));
		assertEquals("", sp.getString("id", ""));
	}

	@Test
	public void emceePasswordChangeNeedsFilledMatchingFields() throws Exception {
		Map<String, Object> u = Env.login("0");
		Activity first = open(P_ReviesePasswordFirst_Activity.class, null);
		click(first, R.id.share_date_button_1__ww);
		assertEquals("错误提示", ShadowToast.getTextOfLatestToast());
		// Clearing the toast record makes the next assertion see only a toast caused by the next
		// click.
		ShadowToast.reset();
		type(first, R.id.etxt_shouji__p__yuanmima, "123456");
		type(first, R.id.txt_yanzhengma__p__gaimima, "654321");
		// The confirmation differs from the new password in its last two digits.
		type(first, R.id.txt_yanzhengma_two__p__queren, "654312");
		click(first, R.id.share_date_button_1__ww);
		assertEquals("错误提示", ShadowToast.getTextOfLatestToast());
		type(first, R.id.txt_yanzhengma_two__p__queren, "654321");
		click(first, R.id.share_date_button_1__ww);
		Wait.until(first::isFinishing);
		assertEquals("654321", u.get("pwd"));
		assertFalse(asked.toString().contains("pwd="));
	}

	@Test
	public void companyPasswordChangeChecksOldPasswordAndConfirmation() throws Exception {
		Map<String, Object> u = Env.login("1");
		// The zhanghao extra gives the phone, as the account centre's row does.
		Activity first = open(W_ReviesePasswordFirst_Activity.class, new Intent().putExtra("zhanghao", (String) u.get("tel")));
		type(first, R.id.txt_yanzhengma__w, "777888");
		type(first, R.id.txt_yanzhengma_two__w, "777888");
		click(first, R.id.share_date_button_1__ww);
		assertEquals("错误提示", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A wrong old password together with a mismatched confirmation still gets 错误提示; only once
		// both new fields match does the server's 原密码错误 appear.
		type(first, R.id.etxt_shouji__w, "bad");
		type(first, R.id.txt_yanzhengma_two__w, "777889");
		click(first, R.id.share_date_button_1__ww);
		assertEquals("错误提示", ShadowToast.getTextOfLatestToast());
		type(first, R.id.txt_yanzhengma_two__w, "777888");
		click(first, R.id.share_date_button_1__ww);
		toast("原密码错误");
		assertEquals("123456", u.get("pwd"));
		assertFalse(first.isFinishing());
	}
}
