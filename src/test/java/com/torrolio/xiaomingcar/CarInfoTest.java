/*
 * Tests the profile screen and the screens it opens: saving personal and car data, picking brand,
 * series and model from a lettered list, picking plate province and letter, licence help pictures,
 * and the form for a car the catalogue lacks. Choosers are started from the profile, finished by
 * an item click, and their result is handed back through back. Small helpers read the custom
 * toast, wait for lists to load, touch the letter index and set the time dialog. restoreProfile
 * writes the seed profile back to the backend after each test, because several tests save changes
 * that others would see.
 */
package com.torrolio.xiaomingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrolio.xiaomingcar.activity.CannotFindCarActivity;
import com.torrolio.xiaomingcar.activity.CarInfoActivity;
import com.torrolio.xiaomingcar.activity.ChooseCarInfoActivity;
import com.torrolio.xiaomingcar.activity.ChooseCarNoActivity;
import com.torrolio.xiaomingcar.activity.LookCardActivity;
import com.torrolio.xiaomingcar.activity.MainActivity;
import com.torrolio.xiaomingcar.activity.gohome.BookingCarInfoActivity;
import com.torrolio.xiaomingcar.activity.member.LoginActivity;
import com.torrolio.xiaomingcar.activity.notice.NoticeOrderInfoActivity;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.vo.CarModelX;
import com.torrolio.xiaomingcar.vo.CredentialEntity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.time.LocalDate;

/** Personal and car info, brand/series/model and plate choice, licence help, "cannot find my car". */
public class CarInfoTest extends TestSupport {

	/** The seed user's profile goes back as it was, for the other tests. */
	@After
	public void restoreProfile() throws Exception {
		// The saves in these tests change the shared seed profile on the backend, so every field
		// is written back to the values the other tests assert.
		call("editPersonalInfo", "token", "seed-token-1001", "name", "张明", "mobile", "13800138000", "gender", "1",
				"carlicence", "粤A12345", "carvin", "LBV3A2109GMK12345", "engineno", "N20B20A123456",
				"usualaddr", "广州市天河区体育西路1号", "car_model_id", "201");
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// A custom toast layout shows its text in toast_text; a toast with no view, or no toast at
		// all, gives null here.
		TextView v = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_text);
		// Falls back to the plain toast text when the custom view is missing.
		return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	private static CarInfoActivity openProfile() {
		CarInfoActivity info = start(CarInfoActivity.class, new Intent());
		// The profile loads asynchronously, and a filled name marks the load as done.
		waitFor(() -> text(info, R.id.car_info_name).length() > 0);
		return info;
	}

	/** Hands the chooser's result back to the screen that started it, under its own request code. */
	private static void back(Activity from, Activity chooser) {
		assertTrue(chooser.isFinishing());
		// The chooser's own starting intent carries the request code, so the result reaches the
		// handler for that chooser.
		shadowOf(from).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	private static ListView pickList(ChooseCarInfoActivity chooser) {
		ListView list = (ListView) chooser.findViewById(R.id.list);
		// Brands, series and models all load asynchronously; this blocks until at least one row is
		// there.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void profileIsShownSavedAndKeptAfterRestart() throws Exception {
		logIn();
		MainActivity main = start(MainActivity.class, new Intent());
		// Logged in, this menu entry opens the profile screen.
		click(main, R.id.menu_mine_info);
		CarInfoActivity info = follow(main, CarInfoActivity.class);
		waitFor(() -> text(info, R.id.car_info_name).length() > 0);
		assertEquals("张明", text(info, R.id.car_info_name));
		assertEquals("13800138000", text(info, R.id.car_info_mobile));
		assertTrue(((RadioButton) info.findViewById(R.id.car_info_sex_male)).isChecked());
		assertEquals("粤A12345", text(info, R.id.car_info_license_province) + text(info, R.id.car_info_license_letter)
				+ text(info, R.id.car_info_license_num));
		assertEquals("宝马 3系 2016款 320Li 时尚型", text(info, R.id.car_info_brand_text) + " "
				+ text(info, R.id.car_info_series_text) + " " + text(info, R.id.car_info_model_text));
		assertEquals("LBV3A2109GMK12345", text(info, R.id.car_info_identification_num));

		// Each edit below changes a different field, so each can be checked after the restart.
		type(info, R.id.car_info_name, "王强");
		click(info, R.id.car_info_sex_female);
		type(info, R.id.car_info_license_num, "88888");
		type(info, R.id.car_info_engine_num, "B48A20654321");
		// Fills the usual address from the current location fix.
		click(info, R.id.tv_location);
		assertEquals("广东省广州市越秀区中山五路1号", text(info, R.id.car_info_usually_go));
		click(info, R.id.save_btn);
		// The screen closes only after the backend has accepted the save.
		waitFor(info::isFinishing);
		assertEquals("保存成功", toast());
		// Name, mobile and plate go in the request body, not in the URL.
		assertFalse(server.query("editPersonalInfo").contains("mobile"));

		// A restart has to keep the login and the saved profile, which shows the save also updated
		// the stored credential.
		restartApp();
		CredentialEntity saved = DataManager.getInstance().getCredentialEntity();
		assertTrue(DataManager.getInstance().isLoggedIn());
		assertEquals("王强", saved.getName());
		// The new number joins the unchanged province and letter into the full plate.
		assertEquals("粤A88888", saved.getCarlicence());
		CarInfoActivity again = openProfile();
		assertEquals("王强", text(again, R.id.car_info_name));
		assertTrue(((RadioButton) again.findViewById(R.id.car_info_sex_female)).isChecked());
		assertEquals("B48A20654321", text(again, R.id.car_info_engine_num));
		assertEquals("广东省广州市越秀区中山五路1号", text(again, R.id.car_info_usually_go));
	}

	@Test
	public void wrongFieldsAreRefusedAndAFailedSaveIsReported() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.menu_mine_info);
		// Logged out, the same entry sends the user to the login screen instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		CredentialEntity before = logIn();
		CarInfoActivity info = openProfile();
		// Each row holds the field id, a value that must be refused, and the toast expected for
		// it.
		Object[][] cases = {
				{R.id.car_info_name, "", "请您正确填写姓名"},
				{R.id.car_info_mobile, "1380013800", "请您正确填写手机号码"},
				{R.id.car_info_license_num, "1234", "请您正确填写车牌号码"},
				{R.id.car_info_engine_num, "12345", "发动机号必须在6-30位之间"},
				{R.id.car_info_engine_num, "N20B 20A", "发动机号填写有空格"},
				{R.id.car_info_identification_num, "LBV3A2109GMK1234", "车辆识别号必须为17位字母、数字"},
				{R.id.car_info_identification_num, "LBV3A2109 GMK1234", "车辆识别号有空格"}};
		for (Object[] c : cases) {
			String old = text(info, (Integer) c[0]);
			type(info, (Integer) c[0], (String) c[1]);
			click(info, R.id.save_btn);
			assertEquals(c[2], toast());
			// Putting the old value back means each case fails only on its own field.
			type(info, (Integer) c[0], old);
		}
		// If a refused tap had still saved, the screen would be finishing by now.
		settle();
		assertFalse(info.isFinishing());
		// With valid fields the save is sent, and the backend is made to fail it.
		server.failNext("editPersonalInfo");
		click(info, R.id.save_btn);
		waitFor(() -> "保存失败".equals(toast()));
		assertFalse(info.isFinishing());
		// A failed save enables the button again so the user can retry.
		assertTrue(info.findViewById(R.id.save_btn).isEnabled());
		// A failed save leaves the login token as it was.
		assertEquals(before.getToken(), DataManager.getInstance().getToken());
	}

	private static void touchLetter(Activity chooser, int letter) {
		// The index view is split into 26 equal bands, one per letter from A to Z.
		View letters = chooser.findViewById(R.id.list_pick_letter);
		// Aims at the middle of the letter's band; for letter 5 that is 5.5/26 of the height,
		// inside the band for F.
		float y = letters.getHeight() * (letter + 0.5f) / 26;
		// A move event is enough to select a letter; no down event comes first.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
		settle();
	}

	@Test
	public void brandSeriesAndModelAreChosenAndSaved() throws Exception {
		logIn();
		CarInfoActivity info = openProfile();
		click(info, R.id.car_info_brand);
		ChooseCarInfoActivity brands = follow(info, ChooseCarInfoActivity.class);
		ListView list = pickList(brands);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			CarModelX row = (CarModelX) list.getItemAtPosition(i);
			// Rows whose brand is the label text are section headers and are written as their
			// letter in brackets.
			rows.append("标签".equals(row.getBrand()) ? "[" + row.getFirstLetter() + "]" : row.getBrand());
		}
		assertEquals("[A]奥迪[B]宝马本田[D]大众[F]丰田", rows.toString());
		// touching a letter of the index scrolls the list to its label; a letter without brands leaves it
		TextView bubble = (TextView) brands.findViewById(R.id.list_pick_touch_toast);
		touchLetter(brands, 5);
		assertEquals("F", bubble.getText().toString());
		assertEquals(View.VISIBLE, bubble.getVisibility());
		int scrolled = list.getFirstVisiblePosition();
		// The F header is row 7, counting [A] 0, one brand, [B] 2, two brands, [D] 5, one brand,
		// [F] 7, so the list must scroll until row 7 is in view.
		assertTrue(scrolled > 0 && list.getLastVisiblePosition() >= 7);
		touchLetter(brands, 2);
		assertEquals(scrolled, list.getFirstVisiblePosition());
		touchLetter(brands, 0);
		assertEquals(0, list.getFirstVisiblePosition());
		View letters = brands.findViewById(R.id.list_pick_letter);
		// Lifting the finger hides the letter bubble.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
		assertEquals(View.GONE, bubble.getVisibility());
		list.performItemClick(null, 2, 0);
		back(info, brands);
		assertEquals("宝马", text(info, R.id.car_info_brand_text));

		click(info, R.id.car_info_series);
		ChooseCarInfoActivity series = follow(info, ChooseCarInfoActivity.class);
		list = pickList(series);
		// The series list for the chosen brand holds two rows.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("X1", ((CarModelX) list.getItemAtPosition(1)).getSeries());
		list.performItemClick(null, 1, 0);
		back(info, series);
		assertEquals("宝马X1", text(info, R.id.car_info_brand_text) + text(info, R.id.car_info_series_text));

		click(info, R.id.car_info_model);
		ChooseCarInfoActivity models = follow(info, ChooseCarInfoActivity.class);
		list = pickList(models);
		// The chosen series has a single model.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		back(info, models);
		assertEquals("宝马 X1 2016款 sDrive18Li 时尚型", text(info, R.id.car_info_brand_text) + " "
				+ text(info, R.id.car_info_series_text) + " " + text(info, R.id.car_info_model_text));
		click(info, R.id.save_btn);
		waitFor(info::isFinishing);
		// The saved credential takes the model id of the picked model.
		assertEquals(202, DataManager.getInstance().getCredentialEntity().getCar().getCar_model_id());
	}

	@Test
	public void seriesAndModelNeedTheStepBefore() throws Exception {
		// Started logged out, so neither a brand nor a series is set.
		CarInfoActivity info = start(CarInfoActivity.class, new Intent());
		settle();
		click(info, R.id.car_info_series);
		assertEquals("请先选择车辆品牌", ShadowToast.getTextOfLatestToast());
		click(info, R.id.car_info_model);
		assertEquals("请先选择车系", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());

		// A brand the server has no series for leaves the list empty.
		CarModelX car = new CarModelX();
		car.setBrand("雪铁龙");
		ChooseCarInfoActivity series = start(ChooseCarInfoActivity.class, new Intent()
				.putExtra(ChooseCarInfoActivity.CHOOSE_TYPE, ChooseCarInfoActivity.CAR_SERIES).putExtra("CarModelX", car));
		// Lets the reply arrive; the list must still be empty after it.
		settle();
		assertEquals(0, ((ListView) series.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void plateProvinceAndLetterAreChosen() throws Exception {
		logIn();
		CarInfoActivity info = openProfile();
		click(info, R.id.car_info_license_province);
		ChooseCarNoActivity provinces = follow(info, ChooseCarNoActivity.class);
		assertEquals("请选择省", text(provinces, R.id.nav_title));
		GridView grid = (GridView) provinces.findViewById(R.id.gridview);
		// One cell per province-level region in the grid.
		assertEquals(31, grid.getAdapter().getCount());
		// Cell 1 sets the province in the plate asserted below.
		grid.performItemClick(null, 1, 0);
		back(info, provinces);
		click(info, R.id.car_info_license_letter);
		ChooseCarNoActivity letters = follow(info, ChooseCarNoActivity.class);
		grid = (GridView) letters.findViewById(R.id.gridview);
		// One cell per letter A to Z, so cell 25 is Z.
		assertEquals(26, grid.getAdapter().getCount());
		grid.performItemClick(null, 25, 0);
		back(info, letters);
		assertEquals("京Z12345", text(info, R.id.car_info_license_province) + text(info, R.id.car_info_license_letter)
				+ text(info, R.id.car_info_license_num));
		// the letter shares request code 1 with the brand chooser: the car stays as it was
		assertEquals("宝马", text(info, R.id.car_info_brand_text));
	}

	@Test
	public void licenceHelpShowsThePictureOfItsType() throws Exception {
		logIn();
		CarInfoActivity info = openProfile();
		click(info, R.id.iv_about1);
		LookCardActivity help = follow(info, LookCardActivity.class);
		ImageView picture = (ImageView) help.findViewById(R.id.iv_car_view);
		// The first help icon opens a type that sets its own picture on the image view.
		assertEquals(R.drawable.view_car_info_7, shadowOf(picture.getDrawable()).getCreatedFromResId());
		click(help, R.id.layout_card);
		// Tapping the picture area closes the help screen.
		assertTrue(help.isFinishing());
		click(info, R.id.iv_about2);
		help = follow(info, LookCardActivity.class);
		// no case for type 0: the layout's own picture stays
		assertEquals(R.drawable.view_car_info,
				shadowOf(((ImageView) help.findViewById(R.id.iv_car_view)).getDrawable()).getCreatedFromResId());
	}

	private static void pickTime(Activity screen, int hour, int quarter) {
		click(screen, R.id.cannot_find_time);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Resources system = Resources.getSystem();
		((TimePicker) dialog.findViewById(system.getIdentifier("timePicker", "id", "android"))).setCurrentHour(hour);
		((NumberPicker) dialog.findViewById(system.getIdentifier("minute", "id", "android"))).setValue(quarter);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted listener so that the time text is updated before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cannotFindMyCarSendsTheCarAndTheTimeShown() throws Exception {
		logIn();
		BookingCarInfoActivity booking = start(BookingCarInfoActivity.class, new Intent().putExtra("type", 4));
		click(booking, R.id.cannot_find_my_car);
		CannotFindCarActivity form = follow(booking, CannotFindCarActivity.class);
		// The contact and plate are filled in from the logged-in user.
		assertEquals("张明", text(form, R.id.cannot_find_contact_name));
		assertEquals("粤A12345", text(form, R.id.tv_1) + text(form, R.id.tv_2) + text(form, R.id.cannot_find_plate_num));
		click(form, R.id.cannot_find_submit);
		// The brand is checked before any other field.
		assertEquals("必须填写车辆品牌", toast());
		type(form, R.id.cannot_find_brand, "雷克萨斯");
		type(form, R.id.cannot_find_car_year, "2015");
		type(form, R.id.cannot_find_swept_volume, "2.5L");
		type(form, R.id.cannot_find_vin_num, "JTHBK1GG1F2123456");
		click(form, R.id.cannot_find_submit);
		// The date is checked once the car fields are filled in.
		assertEquals("必须填写预约日期", toast());
		click(form, R.id.tv_location);
		assertEquals("广东省广州市越秀区中山五路1号", text(form, R.id.cannot_find_address));

		pickTime(form, 9, 2);
		// The second pick replaces the first, so the shown time is 10:15.
		pickTime(form, 10, 1);
		LocalDate day = LocalDate.now().plusDays(3);
		click(form, R.id.cannot_find_date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// LocalDate months run from 1 and the dialog's from 0, hence the minus one.
		date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String shown = text(form, R.id.cannot_find_date) + " " + text(form, R.id.cannot_find_time);
		// Date parts are shown without leading zeros, for example 2030-1-2.
		assertEquals(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth() + " 10:15", shown);

		click(form, R.id.cannot_find_submit);
		waitFor(form::isFinishing);
		assertEquals("您的信息已经成功提交！", ShadowToast.getTextOfLatestToast());
		// The VIN and other fields have to travel in the body, not in the logged query.
		assertFalse(server.query("AddModelsNotfound").contains("carvin"));
		// The backend keeps every submission in one JSON array, and the last entry is this one.
		JsonArray all = JsonParser.parseString(server.stored("missingModels")).getAsJsonArray();
		JsonObject sent = all.get(all.size() - 1).getAsJsonObject();
		// The shown text is parsed in the default time zone to epoch milliseconds, the form in
		// which servicetime is stored.
		assertEquals(new SimpleDateFormat("yyyy-M-d H:mm").parse(shown).getTime(), sent.get("servicetime").getAsLong());
		assertEquals("雷克萨斯", sent.get("brand").getAsString());
		assertEquals("粤A12345", sent.get("carlicence").getAsString());
		assertEquals("广东省广州市越秀区中山五路1号", sent.get("serviceaddress").getAsString());
		assertEquals("JTHBK1GG1F2123456", sent.get("carvin").getAsString());
	}

	@Test
	public void cannotFindMyCarRefusesShortFieldsAndReportsAFailure() throws Exception {
		// Started on its own with no login, so the contact and plate fields start out empty.
		CannotFindCarActivity form = start(CannotFindCarActivity.class, new Intent());
		type(form, R.id.cannot_find_brand, "雷克萨斯");
		type(form, R.id.cannot_find_car_year, "2015");
		type(form, R.id.cannot_find_swept_volume, "2.5L");
		// Sixteen characters, one short of a VIN.
		type(form, R.id.cannot_find_vin_num, "JTHBK1GG1F212345");
		click(form, R.id.cannot_find_submit);
		assertEquals("请正确填写vin号", toast());
		type(form, R.id.cannot_find_vin_num, "JTHBK1GG1F2123456");
		// Date and time are typed straight into their views, without the dialogs.
		type(form, R.id.cannot_find_date, "2030-1-2");
		type(form, R.id.cannot_find_time, "9:00");
		click(form, R.id.cannot_find_submit);
		// The contact name is checked after the date and time.
		assertEquals("请正确填写姓名", ShadowToast.getTextOfLatestToast());
		type(form, R.id.cannot_find_contact_name, "王强");
		type(form, R.id.cannot_find_mobile, "13900139000");
		click(form, R.id.cannot_find_submit);
		// The plate is still empty, so it fails next.
		assertEquals("请正确填写车牌号码", ShadowToast.getTextOfLatestToast());
		type(form, R.id.tv_1, "粤");
		type(form, R.id.tv_2, "B");
		type(form, R.id.cannot_find_plate_num, "54321");
		server.failNext("AddModelsNotfound");
		click(form, R.id.cannot_find_submit);
		// The failure is reported asynchronously once the failed request comes back.
		waitFor(() -> "您的信息提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		// After a failed submit the form stays open and can be sent again.
		assertTrue(form.findViewById(R.id.cannot_find_submit).isEnabled());
	}

	@Test
	public void noticeOrderInfoOpensThroughItsEntry() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		NoticeOrderInfoActivity.enterActivity(new WeakReference<Activity>(main));
		NoticeOrderInfoActivity notice = follow(main, NoticeOrderInfoActivity.class);
		assertEquals("订单状态", text(notice, R.id.nav_title));
		ListView list = (ListView) notice.findViewById(R.id.list);
		// The adapter already reports three rows here, before the screen's list field has filled.
		assertEquals(3, list.getAdapter().getCount());
		// The screen's list field is private, so it is read through reflection.
		java.lang.reflect.Field brands = NoticeOrderInfoActivity.class.getDeclaredField("list");
		brands.setAccessible(true);
		// Waits until the loaded data is in the field.
		waitFor(() -> {
			try {
				return !((java.util.List<?>) brands.get(notice)).isEmpty();
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
	}
}
