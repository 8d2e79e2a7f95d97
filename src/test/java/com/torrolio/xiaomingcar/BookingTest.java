/*
 * Drives the booking flows and the service, insurance, dial and map shortcuts end to end through
 * real activities under Robolectric, against the test backend provided by TestSupport. Each flow
 * starts a screen, acts on its views, takes the next started activity with follow and, where a
 * chooser returns data, hands its result back by hand. Orders are then read back from the backend
 * through lastOrder and checked field by field. Shared state lives in the location fix and the
 * stored map choice, which resetHooks puts back after every test so no test depends on the order
 * the tests run in.
 */
package com.torrolio.xiaomingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.LocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrolio.xiaomingcar.activity.DialServiceActivity;
import com.torrolio.xiaomingcar.activity.MainActivity;
import com.torrolio.xiaomingcar.activity.WebActivity;
import com.torrolio.xiaomingcar.activity.battery.OtherServiceActivity;
import com.torrolio.xiaomingcar.activity.gohome.BookingCarInfoActivity;
import com.torrolio.xiaomingcar.activity.gohome.BookingServiceActivity;
import com.torrolio.xiaomingcar.activity.gohome.ChooseGoodsInfoActivity;
import com.torrolio.xiaomingcar.activity.gohome.SubmitServiceActivity;
import com.torrolio.xiaomingcar.activity.gohome.SubmitSuccessedActivity;
import com.torrolio.xiaomingcar.activity.insurance.CarInsuranceActivity;
import com.torrolio.xiaomingcar.utils.SPUtils;
import com.torrolio.xiaomingcar.vo.WebViewEntity;
import com.torrolio.xiaomingcar.widget.InquiryDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Home maintenance booking, the other services, insurance and dial, location, map chooser. */
public class BookingTest extends TestSupport {

	/**
	 * Runs after every test, because some tests move the location fix or store a map choice and
	 * later tests expect the default fix and no remembered map app.
	 */
	@After
	public void resetHooks() {
		// The default fix that the address and user_lat assertions in this class expect;
		// otherServiceOrdersThenOffersTheServiceNumber replaces it for one test only.
		LocationClient.setFix(23.1291, 113.2644, "广东省广州市越秀区中山五路1号");
		// Without this, a choice ticked in one test would skip the chooser popup in the next.
		SPUtils.remove(SPUtils.KEY_MAP_CHOOSE);
	}

	@Test
	public void bookHomeMaintenanceFromCarToSuccess() throws Exception {
		// Logging in first gives the car data that the car screen below shows.
		logIn();
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.iv_car);
		BookingCarInfoActivity carInfo = follow(main, BookingCarInfoActivity.class);
		assertEquals("宝马", text(carInfo, R.id.tv_name));
		assertEquals("2016款 320Li 时尚型", text(carInfo, R.id.tv_type));
		// The mileage typed here decides which groups the next screen advises, and it comes back
		// as kilometersNum in the stored order.
		type(carInfo, R.id.ed_licheng, "10000");
		click(carInfo, R.id.btn_submit);

		BookingServiceActivity service = follow(carInfo, BookingServiceActivity.class);
		// The service rows fill in asynchronously, so this waits until the last row's name is
		// present before reading any checkbox.
		waitFor(() -> text(service, R.id.tv_name10).equals("壳牌防冻液 4L"));
		// At 10000 km the four groups due by then are advised: labour 30 + 20 + 20 + 20.
		assertTrue(((CheckBox) service.findViewById(R.id.cb_name4)).isChecked());
		// Row 5 is not due at 10000 km and so stays unchecked.
		assertFalse(((CheckBox) service.findViewById(R.id.cb_name5)).isChecked());
		// The shown labour is the sum of the advised groups' labour, as given in the comment
		// above.
		assertEquals("￥90.0", text(service, R.id.tv_man_service));

		click(service, R.id.layout_name1);
		ChooseGoodsInfoActivity goods = follow(service, ChooseGoodsInfoActivity.class);
		ListView list = (ListView) goods.findViewById(R.id.list);
		// The goods list loads asynchronously; two entries are expected before the second one is
		// picked.
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 0);
		assertTrue(goods.isFinishing());
		// Robolectric does not return results between activities on its own, so the chooser's
		// result is delivered to the service screen using the chooser's own starting intent.
		shadowOf(service).receiveResult(goods.getIntent(), shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
		// The price of row 1 now shows the picked item.
		assertEquals("￥368.0", text(service, R.id.tv_price1));
		// Row 1 stays checked; the picked oil's labour (40, not 30) is counted all the same.
		assertEquals("￥100.0", text(service, R.id.tv_man_service));
		click(service, R.id.btn_submit);

		// The total on the submit screen is the sum of the picked parts and the labour from the
		// service screen.
		SubmitServiceActivity submit = follow(service, SubmitServiceActivity.class);
		assertEquals("￥633.0", text(submit, R.id.tv_total_price));
		// The plate is split over the province view, the letter view and the number field, and the
		// three together give the full plate.
		assertEquals("粤A12345", text(submit, R.id.tv_1) + text(submit, R.id.tv_2) + text(submit, R.id.ed_1));
		// Tapping the location view fills the address from the fix set in resetHooks.
		click(submit, R.id.tv_location);
		assertEquals("广东省广州市越秀区中山五路1号", text(submit, R.id.ed_address));
		Calendar day = pickTomorrow(submit);
		click(submit, R.id.tv_time);
		// The dialog's TimePicker has no app id, so it is found through the framework's own
		// "timePicker" id in the system resources.
		TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(
				android.content.res.Resources.getSystem().getIdentifier("timePicker", "id", "android"));
		picker.setCurrentHour(9);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The hour is shown without a leading zero.
		assertEquals("9:00", text(submit, R.id.tv_time));
		click(submit, R.id.btn_submit);

		// Submitting posts the order asynchronously; the success screen starts only after the
		// reply comes back.
		waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		SubmitSuccessedActivity done = follow(submit, SubmitSuccessedActivity.class);
		// The personal fields have to go in the request body, so the logged query string must not
		// hold a mobile key.
		assertFalse(server.query("postOrders").contains("mobile"));
		JsonObject order = lastOrder();
		// The ids of the four checked groups' products and the group ids are each sent as one
		// comma-joined string, in row order.
		assertEquals("12,21,31,41", order.get("productId").getAsString());
		assertEquals("1,2,3,4", order.get("groupId").getAsString());
		assertEquals("上门保养", order.get("name").getAsString());
		assertEquals(633.0, order.get("payCount").getAsDouble(), 0.001);
		day.set(Calendar.HOUR_OF_DAY, 9);
		day.set(Calendar.MINUTE, 0);
		// The stored time is the picked day at the picked hour, with seconds always written as 00.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(day.getTime()), order.get("time").getAsString());
		assertEquals("广东省广州市越秀区中山五路1号", order.get("address").getAsString());
		assertEquals("23.1291", order.get("user_lat").getAsString());
		assertEquals("粤A12345", order.get("carNum").getAsString());
		assertEquals(10000, order.get("kilometersNum").getAsInt());

		// Back on the success screen must not go back into the finished booking steps.
		done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(done).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP makes the main screen come forward with the screens above it removed, so the
		// booking steps cannot be reached again through back.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(done.isFinishing());
	}

	@Test
	public void bookingChecksEachStepAndSendsTheShownDefaultTime() throws Exception {
		// Logged out: no car yet, so neither the series nor the next step opens.
		BookingCarInfoActivity carInfo = start(BookingCarInfoActivity.class, new Intent().putExtra("type", 4));
		click(carInfo, R.id.layout_car_series);
		assertEquals("请先选择车辆品牌", ShadowToast.getTextOfLatestToast());
		click(carInfo, R.id.btn_submit);
		assertEquals("请填写完整车辆信息！", ShadowToast.getTextOfLatestToast());
		// No toast stops the flow without a started activity being checked too; null proves the
		// next step never opened.
		assertNull(shadowOf(carInfo).getNextStartedActivity());

		logIn();
		carInfo = start(BookingCarInfoActivity.class, new Intent().putExtra("type", 4));
		click(carInfo, R.id.btn_submit);
		assertEquals("请填写里程！", ShadowToast.getTextOfLatestToast());
		// A mileage of 0 counts as filled in and is accepted.
		type(carInfo, R.id.ed_licheng, "0");
		click(carInfo, R.id.btn_submit);
		BookingServiceActivity service = follow(carInfo, BookingServiceActivity.class);
		// The first checkbox gets its tag once the advice reply has been applied, which makes it
		// the sign that loading is over.
		waitFor(() -> service.findViewById(R.id.cb_name1).getTag() != null);
		// Nothing is due at 0 km: submit asks for an item, the labour shows its minimum.
		assertEquals("￥80.0", text(service, R.id.tv_man_service));
		click(service, R.id.btn_submit);
		assertEquals("请选择服务项目", ShadowToast.getTextOfLatestToast());
		// Ticking group 6 by hand is enough to pass the empty-selection check.
		click(service, R.id.cb_name6);
		click(service, R.id.btn_submit);

		SubmitServiceActivity submit = follow(service, SubmitServiceActivity.class);
		// A 4-character plate number is refused; 5 characters pass, as the next step shows.
		type(submit, R.id.ed_1, "1234");
		click(submit, R.id.btn_submit);
		assertEquals("请正确填写车牌号码！", ShadowToast.getTextOfLatestToast());
		type(submit, R.id.ed_1, "12345");
		click(submit, R.id.btn_submit);
		assertEquals("请填写预约地址！", ShadowToast.getTextOfLatestToast());
		type(submit, R.id.ed_address, "广州市天河区体育西路1号");
		click(submit, R.id.btn_submit);
		assertEquals("请选择预约时间！", ShadowToast.getTextOfLatestToast());
		// Every refusal above stayed on this screen without starting anything.
		assertNull(shadowOf(submit).getNextStartedActivity());

		// No time picked: the order is booked at the time the screen shows.
		Calendar day = pickTomorrow(submit);
		click(submit, R.id.btn_submit);
		waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		JsonObject order = lastOrder();
		// Only the hand-picked group is sent, so both id strings hold a single value.
		assertEquals("61", order.get("productId").getAsString());
		assertEquals("6", order.get("groupId").getAsString());
		// The expected time is built from the picked date and the time text the screen shows,
		// because the default shown there depends on the clock.
		String shown = new SimpleDateFormat("yyyy-MM-dd ").format(day.getTime()) + text(submit, R.id.tv_time) + ":00";
		// A missing key yields a readable mismatch in place of a null pointer.
		assertEquals(shown, order.has("time") ? order.get("time").getAsString() : "no time");
	}

	@Test
	public void withoutMileageRowOrAdviceItemsCanStillBePicked() throws Exception {
		logIn();
		// The advice request fails, so no group is advised and the rows are left to be picked by
		// hand.
		server.failNext("SearchCareAdvise");
		BookingCarInfoActivity carInfo = start(BookingCarInfoActivity.class, new Intent().putExtra("type", 1));
		click(carInfo, R.id.btn_submit);
		BookingServiceActivity service = follow(carInfo, BookingServiceActivity.class);
		// Lets the failed request finish before the row is tapped.
		settle();
		click(service, R.id.layout_name2);
		ChooseGoodsInfoActivity goods = follow(service, ChooseGoodsInfoActivity.class);
		ListView list = (ListView) goods.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		shadowOf(service).receiveResult(goods.getIntent(), shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
		// With only the one picked row counted, the labour is that row's 20 and not the 80 minimum
		// seen at 0 km.
		assertEquals("￥20.0", text(service, R.id.tv_man_service));
	}

	@Test
	public void otherServiceOrdersThenOffersTheServiceNumber() throws Exception {
		LocationClient.setFix(31.2304, 121.4737, "上海市黄浦区人民大道200号");
		// Restarting makes the app read the new fix from the start.
		restartApp();
		settle();
		// A user who never stored a name, as after registering.
		logIn().setName(null);
		MainActivity main = start(MainActivity.class, new Intent());
		// This tab opens the service form for towing, whose title and group id are checked below.
		click(main, R.id.cb_3);
		OtherServiceActivity other = follow(main, OtherServiceActivity.class);
		assertEquals("拖车服务", text(other, R.id.nav_title));
		assertEquals("3系", text(other, R.id.tv_car_series));
		click(other, R.id.tv_location);
		assertEquals("上海市黄浦区人民大道200号", text(other, R.id.ed_address));
		// A refused order only shows why; the form stays for another try.
		String mobile = text(other, R.id.ed_mobile);
		type(other, R.id.ed_mobile, "");
		click(other, R.id.btn_submit);
		// The check against empty fields is done by the backend, so the refusal shows up
		// asynchronously as the server's message.
		waitFor(() -> "请填写联系电话和地址".equals(ShadowToast.getTextOfLatestToast()));
		// A refused order must not open the follow-up dialog that offers the service number.
		assertFalse(ShadowDialog.getLatestDialog() instanceof InquiryDialog);
		assertFalse(other.isFinishing());
		type(other, R.id.ed_mobile, mobile);
		type(other, R.id.ed_contact_name, "宋雨桐");
		click(other, R.id.btn_submit);

		waitFor(() -> ShadowDialog.getLatestDialog() instanceof InquiryDialog);
		assertFalse(server.query("postOrders").contains("mobile"));
		JsonObject order = lastOrder();
		// Towing goes out as group 8 with its title as the order name.
		assertEquals("8", order.get("groupId").getAsString());
		assertEquals("拖车服务", order.get("name").getAsString());
		// The contact name typed above is not part of the stored order.
		assertFalse(order.has("contactName"));
		assertEquals("粤A12345", order.get("carNum").getAsString());
		assertEquals("31.2304", order.get("user_lat").getAsString());
		// Latitude and longitude come from the Shanghai fix set at the top of this test.
		assertEquals("121.4737", order.get("user_long").getAsString());

		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's positive button dials the service line and closes the form.
		dialog.findViewById(R.id.dialog_btn_positive).performClick();
		Intent dial = shadowOf(other).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		assertTrue(other.isFinishing());
	}

	@Test
	public void otherServiceChecksPlateAddressAndCar() {
		// Started with no login, so there is no car, and that is the last check to fail.
		OtherServiceActivity other = start(OtherServiceActivity.class,
				new Intent().putExtra("groupId", 6).putExtra("title", "更换电瓶"));
		click(other, R.id.btn_submit);
		assertEquals("请正确填写车牌号码！", ShadowToast.getTextOfLatestToast());
		type(other, R.id.ed_1, "12345");
		click(other, R.id.btn_submit);
		assertEquals("请填写预约地址！", ShadowToast.getTextOfLatestToast());
		type(other, R.id.ed_address, "广州市天河区体育西路1号");
		click(other, R.id.btn_submit);
		assertEquals("请先选择车辆信息", ShadowToast.getTextOfLatestToast());
		// Lets any pending work run, to show that no request and no dialog came from the refused
		// taps.
		settle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void insuranceRowsAndRescueDialTheirNumbers() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tv_6);
		// This icon dials the rescue number straight away, with no screen in between.
		assertEquals("tel:400-000-0000", dialed(main));
		click(main, R.id.tv_3);
		CarInsuranceActivity insurance = follow(main, CarInsuranceActivity.class);
		// The six insurance rows, in the order they appear on screen.
		int[] rows = {R.id.tv_phone_1, R.id.tv_phone_2, R.id.tv_phone_3, R.id.tv_phone_4, R.id.tv_phone_5, R.id.tv_phone_6};
		// The last digit of the number each row dials; the first three rows share one number.
		String[] numbers = {"1", "1", "1", "2", "3", "4"};
		for (int i = 0; i < rows.length; i++) {
			click(insurance, rows[i]);
			assertEquals("tel:400-000-000" + numbers[i], dialed(insurance));
		}
	}

	@Test
	public void dialServiceShowsItsTypesScreen() {
		MainActivity main = start(MainActivity.class, new Intent());
		// Type 3 opens the towing variant, as the title checked below shows.
		DialServiceActivity.enterActivity(new WeakReference<Activity>(main), 3);
		DialServiceActivity dial = follow(main, DialServiceActivity.class);
		assertEquals("拖车", text(dial, R.id.nav_title));
	}

	@Test
	public void offlineStoreWithoutMapAppOpensTheDownloadPage() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tv_8);
		WebActivity web = follow(main, WebActivity.class);
		// The page to open is handed to the web screen as a serialized extra.
		WebViewEntity page = (WebViewEntity) web.getIntent().getSerializableExtra(WebActivity.ARG_AD_OBJECT);
		assertEquals("百度地图", page.getName());
		assertTrue(page.getWapURL().startsWith("http://shouji.baidu.com/"));
		// No chooser popup is created in this case.
		assertNull(popup());
	}

	@Test
	public void offlineStoreRemembersTheTickedMapAppAndLaunchesIt() {
		// Registers one map app so that the chooser has exactly one entry.
		installMap("com.autonavi.minimap", "高德地图");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tv_8);
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.map_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("高德地图", ((TextView) cell.findViewById(R.id.map_item_tv)).getText().toString());
		((CheckBox) popup.getContentView().findViewById(R.id.check_item)).setChecked(true);
		grid.performItemClick(cell, 0, 0);
		// The picked package is stored under the map-choice key.
		assertEquals("com.autonavi.minimap", SPUtils.get(SPUtils.KEY_MAP_CHOOSE, ""));
		// The viewMap link carries the store's name and coordinates for this map app.
		String amap = "androidamap://viewMap?sourceApplication=appname&poiname=示例车行&lat=23.131599&lon=113.413947&dev=0";
		assertEquals(Uri.parse(amap), shadowOf(main).getNextStartedActivity().getData());

		// Remembered: the next tap launches the map app without the chooser.
		popup.dismiss();
		click(main, R.id.tv_8);
		// The latest popup is still the old one, which proves the second tap built no new chooser.
		assertEquals(popup, popup());
		assertEquals(Uri.parse(amap), shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void rememberedBaiduMapOpensItsMarkerDirectly() {
		installMap("com.baidu.BaiduMap", "百度地图");
		// Storing the choice before the screen starts means the tap skips the chooser from the
		// first time.
		SPUtils.put(SPUtils.KEY_MAP_CHOOSE, "com.baidu.BaiduMap");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tv_8);
		Intent map = shadowOf(main).getNextStartedActivity();
		// The intent is bound to the stored package, so only that app can take it.
		assertEquals("com.baidu.BaiduMap", map.getPackage());
		// The data string doubles as the failure message, which shows the full link when the
		// prefix differs.
		assertTrue(map.getDataString(), map.getDataString().startsWith("bdapp://map/marker?location=23.137646,113.420431&title=示例车行"));
		assertNull(popup());
	}

	/** Picks tomorrow in the date dialog, as the user does; returns that day. */
	private static Calendar pickTomorrow(Activity activity) {
		// Taken from the real clock, so the date always lies one day ahead of whenever the test
		// runs.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		click(activity, R.id.tv_date);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at 0, just as DatePickerDialog months do, so the month is passed
		// on unchanged.
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's listener posts to the main looper; idling it lets the date text update
		// before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return day;
	}

	private static PopupWindow popup() {
		// The latest popup created anywhere in the app, or null when none was made.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String dialed(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Every caller expects a dial intent, so any other started intent fails here.
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		return intent.getDataString();
	}

	/** A map app that handles geo: links, as the chooser looks them up. */
	private static void installMap(String pkg, String label) {
		// The app's label comes from nonLocalizedLabel, which is the name the chooser grid shows.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new android.content.pm.ActivityInfo();
		handler.activityInfo.packageName = pkg;
		handler.activityInfo.name = pkg + ".MapActivity";
		handler.activityInfo.applicationInfo = info.applicationInfo;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=")), handler);
	}

	/** The seed user's newest order as the backend stored it. */
	private static JsonObject lastOrder() throws Exception {
		// A page count of 200 is large enough to get back all orders of the seed user in one call.
		JsonArray orders = call("userOrdersInfo", "token", "seed-token-1001", "pageCount", "200").getAsJsonArray("result");
		JsonObject last = null;
		for (JsonElement e : orders) {
			JsonObject o = e.getAsJsonObject();
			// Order ids are compared as strings, and the greatest one is taken as the newest
			// order.
			if (last == null || o.get("orderId").getAsString().compareTo(last.get("orderId").getAsString()) > 0) {
				last = o;
			}
		}
		// Fails when the seed user has no orders at all.
		assertNotNull(last);
		return last;
	}
}
