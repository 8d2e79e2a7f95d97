/*
 * Drives the account screens end to end under Robolectric against the backend held in server:
 * registration, password login, WeChat sign-in, password recovery and change, logout, and an
 * expired token. Each test starts activities, types into and clicks their views through helpers
 * inherited from TestSupport, follows the activity a screen started, and waits on toasts or on
 * finishing. Persistence is checked by restartApp and then reading DataManager again, and several
 * tests check that the server's recorded query string for a call holds no password. Phones come
 * from a shared counter so each test registers a fresh user.
 */
package com.torrolio.xiaomingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.torrolio.xiaomingcar.activity.ChangePasswordActivity;
import com.torrolio.xiaomingcar.activity.FindPasswordActivity;
import com.torrolio.xiaomingcar.activity.MainActivity;
import com.torrolio.xiaomingcar.activity.RegisterActivity;
import com.torrolio.xiaomingcar.activity.member.LoginActivity;
import com.torrolio.xiaomingcar.activity.member.RedPaperActivity;
import com.torrolio.xiaomingcar.http.Config;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.utils.FileUtils;
import com.torrolio.xiaomingcar.utils.LoginUtils;
import com.torrolio.xiaomingcar.vo.CredentialEntity;
import com.torrolio.xiaomingcar.vo.WrapperEntity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import cn.sharesdk.wechat.friends.Wechat;

public class AccountsTest extends TestSupport {

	/**
	 * Starts at 1000 and is shared by all tests, so newPhone never repeats a number within a run;
	 * the first is 13612341000, eleven digits.
	 */
	private static final AtomicInteger PHONES = new AtomicInteger(1000);

	@After
	public void resetWechat() {
		// Restores the identity Wechat reports, because one test sets its own and later tests must
		// start from the default pair.
		Wechat.setIdentity("wx-union-0001", "wx-open-0001");
	}

	@Test
	public void registerFromHomeTabSendsCodeRegistersAndLogsIn() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.register);
		RegisterActivity reg = follow(main, RegisterActivity.class);
		String phone = newPhone();
		type(reg, R.id.reg_phone, phone);
		click(reg, R.id.get_code);
		// The code request is asynchronous, so the test waits for the sent toast before reading
		// the code the server issued for this phone.
		waitFor(() -> "已发送验证码！".equals(toast()));
		type(reg, R.id.reg_code, server.smsCode(phone));
		type(reg, R.id.reg_password, "abcdef");
		type(reg, R.id.reg_again_password, "abcdef");
		click(reg, R.id.reg_btn);
		// Registration both creates the account and logs in: the screen finishes and DataManager
		// already holds the new mobile.
		waitFor(reg::isFinishing);
		assertEquals(phone, DataManager.getInstance().getCredentialEntity().getMobile());
		// The password goes in the request body, not in the URL.
		assertFalse(server.query("userRegister").contains("password"));
		assertFalse(server.query("userLogin").contains("password"));
		// restartApp makes DataManager load again, so the asserts after it prove the login was
		// written out, not only held in memory.
		restartApp();
		assertTrue(DataManager.getInstance().isLoggedIn());
		assertEquals(phone, DataManager.getInstance().getCredentialEntity().getMobile());
	}

	@Test
	public void registerFromLoginChecksFieldsAndTheServersRefusals() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.reg_tv);
		assertTrue(login.isFinishing());
		RegisterActivity reg = follow(login, RegisterActivity.class);
		// Ten digits, one short of a mobile number, so the check fails at once and no request is
		// awaited.
		type(reg, R.id.reg_phone, "1380013800");
		click(reg, R.id.get_code);
		assertEquals("你输入的手机号有误！", toast());
		// A well-formed number the server already knows, so its refusal arrives asynchronously.
		type(reg, R.id.reg_phone, SEED_PHONE);
		click(reg, R.id.get_code);
		waitFor(() -> "该手机号已注册".equals(toast()));
		String phone = newPhone();
		type(reg, R.id.reg_phone, phone);
		type(reg, R.id.reg_password, "abcdef");
		// Local checks run in order: the passwords must match before a missing code is reported,
		// and only then does a wrong code reach the server.
		type(reg, R.id.reg_again_password, "abcdeg");
		click(reg, R.id.reg_btn);
		assertEquals("两次输入密码不一致", toast());
		type(reg, R.id.reg_again_password, "abcdef");
		click(reg, R.id.reg_btn);
		assertEquals("请输入验证码", toast());
		type(reg, R.id.reg_code, "000000x");
		click(reg, R.id.reg_btn);
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(reg.isFinishing());
		assertFalse(DataManager.getInstance().isLoggedIn());
	}

	@Test
	public void passwordLoginFromDrawerIsKeptAcrossARestart() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		assertEquals("请登录", text(main, R.id.menu_name));
		click(main, R.id.menu_name);
		LoginActivity login = follow(main, LoginActivity.class);
		logInThrough(login, SEED_PHONE, SEED_PASSWORD);
		waitFor(login::isFinishing);
		assertFalse(server.query("userLogin").contains("password"));
		restartApp();
		assertTrue(DataManager.getInstance().isLoggedIn());
		// After the restart the drawer and home header show the seed user's name, and the logout
		// entry becomes visible.
		main = start(MainActivity.class, new Intent());
		assertEquals("张明", text(main, R.id.menu_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_logout).getVisibility());
		assertTrue(text(main, R.id.homepage_register_text).contains("张明"));
	}

	@Test
	public void loginChecksFieldsAndRefusesAWrongPassword() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Three rounds hit three checks: a five-digit phone, a five-character password under the
		// six-character minimum, and a seven-character one that passes locally but the server
		// refuses.
		logInThrough(login, "12345", SEED_PASSWORD);
		assertEquals("你输入的手机号有误！", toast());
		logInThrough(login, SEED_PHONE, "12345");
		assertEquals("密码长度至少6个字符", toast());
		logInThrough(login, SEED_PHONE, "1234567");
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertFalse(DataManager.getInstance().isLoggedIn());
	}

	@Test
	public void wechatSignInFromLoginAndRegisterSavesTheSameUser() throws Exception {
		// A fresh identity makes the first sign-in create a user; signing in again from the
		// register screen with the same identity must yield the same userId.
		Wechat.setIdentity("wx-union-test", "wx-open-test");
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_weixin);
		waitFor(login::isFinishing);
		String userId = DataManager.getInstance().getCredentialEntity().getUserId();
		restartApp();
		assertEquals(userId, DataManager.getInstance().getCredentialEntity().getUserId());
		// Clearing the credential in memory lets the register screen sign in anew, and the restart
		// after it shows the second sign-in was stored.
		DataManager.getInstance().setCredentialEntity(null);
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		click(reg, R.id.weixin_login_layout);
		waitFor(reg::isFinishing);
		restartApp();
		assertEquals(userId, DataManager.getInstance().getCredentialEntity().getUserId());
		assertEquals("微信用户", DataManager.getInstance().getCredentialEntity().getName());
	}

	@Test
	public void findPasswordFromLoginReplacesTheOldPassword() throws Exception {
		String phone = newUser("oldpass");
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.tv_find_password);
		FindPasswordActivity find = follow(login, FindPasswordActivity.class);
		type(find, R.id.find_pswd_phone, phone);
		click(find, R.id.find_pswd_get_code);
		waitFor(() -> server.smsCode(phone) != null);
		type(find, R.id.find_pswd_code, server.smsCode(phone));
		type(find, R.id.find_pswd_new_password, "newpass");
		type(find, R.id.find_pswd_new_password_again, "newpass");
		click(find, R.id.find_pswd_submit);
		waitFor(find::isFinishing);
		assertFalse(server.query("RetrievePassword").contains("password"));
		// The login screen is still open under the recovery screen, so the test reuses it: the old
		// password must now fail and the new one succeed.
		logInThrough(login, phone, "oldpass");
		waitFor(() -> "手机号或密码错误".equals(toast()));
		logInThrough(login, phone, "newpass");
		waitFor(login::isFinishing);
		assertEquals(phone, DataManager.getInstance().getCredentialEntity().getMobile());
	}

	@Test
	public void drawerChangesThePasswordWhileLoggedIn() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.menu_resetting_password);
		// Logged out, the drawer entry sends the user to login instead of the change screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		String phone = newUser("oldpass");
		// A separate login screen is used so main stays open; the second click then opens
		// ChangePasswordActivity.
		logInThrough(start(LoginActivity.class, new Intent()), phone, "oldpass");
		waitFor(() -> DataManager.getInstance().isLoggedIn());
		click(main, R.id.menu_resetting_password);
		ChangePasswordActivity change = follow(main, ChangePasswordActivity.class);
		type(change, R.id.change_pswd_phone, phone);
		click(change, R.id.change_pswd_get_code);
		waitFor(() -> server.smsCode(phone) != null);
		type(change, R.id.change_pswd_code, server.smsCode(phone));
		type(change, R.id.change_pswd_password, "changed");
		type(change, R.id.change_pswd_again_password, "changed");
		click(change, R.id.change_pswd_submit);
		waitFor(change::isFinishing);
		assertFalse(server.query("changePassword").contains("password"));
		assertEquals("修改密码成功!", toast());
		LoginActivity login = start(LoginActivity.class, new Intent());
		logInThrough(login, phone, "changed");
		waitFor(login::isFinishing);
	}

	@Test
	public void logoutAfterConfirmationStaysLoggedOutAfterARestart() throws Exception {
		logInThrough(start(LoginActivity.class, new Intent()), SEED_PHONE, SEED_PASSWORD);
		waitFor(() -> DataManager.getInstance().isLoggedIn());
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.menu_logout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
		// Only the positive button of the confirmation logs out; the header and drawer are then
		// read back at their logged-out texts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("请登录", text(main, R.id.menu_name));
		assertEquals("登录/注册", text(main, R.id.homepage_register_text));
		restartApp();
		assertFalse(DataManager.getInstance().isLoggedIn());
		assertEquals("请登录", text(start(MainActivity.class, new Intent()), R.id.menu_name));
	}

	@Test
	public void expiredTokenOnAScreenOpensLoginAndLogsOutForGood() throws Exception {
		storeExpiredCredential();
		// The main screen builds its requests without a context: the application opens the login.
		MainActivity main = start(MainActivity.class, new Intent());
		// The login screen opens asynchronously after the server refuses the stored token; type 1
		// in its intent is what makes login show the expired toast.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
		settle();
		// Drains every intent still queued after the first login start.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}

		// Stores the expired credential again so the second screen starts from the same logged-in
		// state as the first.
		storeExpiredCredential();
		RedPaperActivity red = start(RedPaperActivity.class, new Intent());
		waitFor(red::isFinishing);
		// validateLogin's start comes last; the one GsonRequest made while parsing the answer carries type 1
		assertEquals(LoginActivity.class.getName(), shadowOf(red).getNextStartedActivity().getComponent().getClassName());
		Intent expired = shadowOf(red).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), expired.getComponent().getClassName());
		assertEquals(1, expired.getIntExtra("type", 0));
		// Starting login with the captured intent shows the expired-session toast, and the restart
		// proves the credential was dropped from storage.
		start(LoginActivity.class, expired);
		assertEquals("您的登陆信息已过期", ShadowToast.getTextOfLatestToast());
		restartApp();
		assertFalse(DataManager.getInstance().isLoggedIn());
	}

	@Test
	public void gsonRequestWithAContextClearsTheStoredCredentialOnMinusOne() throws Exception {
		storeExpiredCredential();
		Activity screen = start(Activity.class, new Intent());
		RequestQueue queue = Volley.newRequestQueue(screen);
		// One-slot array so the lambdas can write the answer; the success path stores the message
		// and the error path the word error.
		String[] answered = new String[1];
		queue.add(new GsonRequest<WrapperEntity>(Request.Method.GET,
				"http://carservice.example/User?actionType=userScoreInfo&token=expired",
				WrapperEntity.class, r -> answered[0] = r.getMessage(), e -> answered[0] = "error", screen));
		waitFor(() -> answered[0] != null);
		// The -1 answer still reaches the success listener with the server's message, while
		// GsonRequest itself starts login with type 1 and clears the credential.
		assertEquals("您的登录信息已过期，请重新登录", answered[0]);
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("type", 0));
		restartApp();
		assertFalse(DataManager.getInstance().isLoggedIn());
	}

	@Test
	public void validateLoginActsOnlyOnMinusOneAndClearsTheStoredCredential() throws Exception {
		storeExpiredCredential();
		Activity screen = start(Activity.class, new Intent());
		WrapperEntity answer = new WrapperEntity();
		// A null answer and a default answer, whose msgCode is 0, must both leave the screen and
		// the stored login untouched.
		LoginUtils.validateLogin(new WeakReference<Activity>(screen), null);
		LoginUtils.validateLogin(new WeakReference<Activity>(screen), answer);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(DataManager.getInstance().isLoggedIn());
		// Only -1 triggers it: login is started, the screen finishes and the credential is cleared
		// in memory and in storage.
		answer.setMsgCode(-1);
		LoginUtils.validateLogin(new WeakReference<Activity>(screen), answer);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertFalse(DataManager.getInstance().isLoggedIn());
		restartApp();
		assertFalse(DataManager.getInstance().isLoggedIn());
	}

	/** Leaves a stored credential whose token the server no longer knows, read back as a new start would. */
	private void storeExpiredCredential() throws Exception {
		// Logs in, then replaces only the token and keeps the rest of the credential; the final
		// assert confirms the app still counts itself logged in before any request.
		CredentialEntity credential = logIn();
		credential.setToken("expired");
		FileUtils.writeObject(RuntimeEnvironment.getApplication(), Config.MEMBER_MODEL_FILE, credential);
		restartApp();
		assertTrue(DataManager.getInstance().isLoggedIn());
	}

	/**
	 * Fills the login form and submits without waiting, so callers wait for the outcome
	 * themselves.
	 */
	private static void logInThrough(LoginActivity login, String phone, String password) {
		type(login, R.id.reg_phone, phone);
		type(login, R.id.reg_password, password);
		click(login, R.id.reg_btn);
	}

	/** The text of the last toast, whether shown plain or through UiUtils' own view. */
	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// A toast with its own view keeps its text in toast_text; a plain toast is read straight
		// from the shadow.
		if (toast != null && toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static String newPhone() {
		return "1361234" + PHONES.getAndIncrement();
	}

	/** Registers a new phone at the backend (SMS code, then userRegister). */
	private static String newUser(String password) throws Exception {
		String phone = newPhone();
		// Sends the code request first, since userRegister needs the code the server issued for
		// this phone.
		call("sendSmsCode", "serviceCode", "0", "phoneNum", phone);
		JsonObject answer = call("userRegister", "mobile", phone, "password", password,
				"password_comfirm", password, "code", server.smsCode(phone));
		// 100 is the success code, so any refusal fails the test here rather than later at login.
		assertEquals(100, answer.get("msgCode").getAsInt());
		return phone;
	}
}
