/*
 * Drives the violation query screen under Robolectric, from filling its fields to reading the
 * result list. The city, plate type and plate letter pickers are opened by clicking a field and
 * taken with follow. A choice is made with item clicks, and back() hands the picker's result to
 * the query screen as if it came from startActivityForResult. submit() waits for the asynchronous
 * query to open the result screen and returns its inner list. The tests cover a logged-in plate
 * with violations, a plate with none, the checks each city makes, and the order of empty-field
 * checks, a server failure and the help links.
 */
package com.torrolio.xiaomingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.xiaomingcar.activity.ChooseCarNoActivity;
import com.torrolio.xiaomingcar.activity.LookCardActivity;
import com.torrolio.xiaomingcar.activity.MainActivity;
import com.torrolio.xiaomingcar.activity.ViolationCityActivity;
import com.torrolio.xiaomingcar.activity.ViolationPlateTypeActivity;
import com.torrolio.xiaomingcar.activity.ViolationQueryActivity;
import com.torrolio.xiaomingcar.activity.ViolationResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Violation query with its city and plate type, and the results. */
public class ViolationTest extends TestSupport {

	/**
	 * Reads the latest toast's text from the toast_text view of a custom layout when there is one,
	 * and otherwise from the text Robolectric recorded, so toasts built either way are matched.
	 */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// A toast view without toast_text also gives null here, which falls back to the recorded
		// text.
		TextView v = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_text);
		return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Hands the picker's result back to the query screen, under the request code it was started with. */
	private static void back(Activity from, Activity picker) {
		// The picker must have finished itself after the choice; a picker still open means the
		// click did not pick anything.
		assertTrue(picker.isFinishing());
		// Robolectric finds the request code by matching the picker's starting intent against the
		// intents started for result. It then delivers the picker's result code and data to the
		// query screen.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Joins the text of every row with single spaces, so rows 广东 and 北京 give "广东 北京". Each row
	 * view must be a TextView, or the cast throws.
	 */
	private static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(' ');
		}
		// trim drops the space after the last row, and an empty list gives "".
		return s.toString().trim();
	}

	/** Picks the city by its province and its place in the province. */
	private static void pickCity(ViolationQueryActivity query, int province, int city) {
		click(query, R.id.violation_query_city);
		ViolationCityActivity cities = follow(query, ViolationCityActivity.class);
		ListView list = (ListView) cities.findViewById(R.id.list_view);
		// The adapter stays null until the list is filled, so no click is made before it is set.
		waitFor(() -> list.getAdapter() != null);
		// The first click picks a province, which refills this same list with its cities; the
		// second click indexes those cities, so (0, 0) yields 广州.
		list.performItemClick(null, province, 0);
		list.performItemClick(null, city, 0);
		back(query, cities);
	}

	private static void pickSmallCar(ViolationQueryActivity query) {
		click(query, R.id.violation_query_car_model);
		ViolationPlateTypeActivity types = follow(query, ViolationPlateTypeActivity.class);
		ListView list = (ListView) types.findViewById(R.id.list_view);
		// All 25 plate types are there without waiting; position 0 must be 小型车, as the last check
		// confirms.
		assertEquals(25, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		back(query, types);
		assertEquals("小型车", text(query, R.id.violation_query_car_model));
	}

	/**
	 * Logging in first makes the screen open with the user's plate, VIN and engine number filled
	 * in, and later submits rely on those values.
	 */
	private static ViolationQueryActivity openQuery() throws Exception {
		logIn();
		return start(ViolationQueryActivity.class, new Intent());
	}

	private static ListView submit(ViolationQueryActivity query) {
		click(query, R.id.violation_query_submit);
		// The query answers asynchronously, so the result screen is looked for only once an
		// activity has been started; peek leaves that intent in place for follow to take.
		waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
		ViolationResultActivity result = follow(query, ViolationResultActivity.class);
		// The list sits inside a pull-to-refresh wrapper; getRefreshableView gives the ListView
		// itself.
		return ((PullToRefreshListView) result.findViewById(R.id.list_view)).getRefreshableView();
	}

	@Test
	public void queryFromHomeShowsThePlatesViolations() throws Exception {
		logIn();
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tv_1);
		ViolationQueryActivity query = follow(main, ViolationQueryActivity.class);
		// The plate is shown in three views (province, letter and digits), so they are joined
		// before comparing: 粤 + A + 12345.
		assertEquals("粤A12345", text(query, R.id.tv_1) + text(query, R.id.tv_2) + text(query, R.id.violation_query_plate_num));
		assertEquals("K12345", text(query, R.id.violation_query_carvin));
		assertEquals("123456", text(query, R.id.violation_query_engine_num));
		pickCity(query, 0, 0);
		assertEquals("广州", text(query, R.id.violation_query_city));
		pickSmallCar(query);

		ListView list = submit(query);
		Adapter adapter = list.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
		// unwrapping makes the count and positions those of violation rows only.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("2024-05-12 08:30:00", ((TextView) row.findViewById(R.id.item_violation_time)).getText().toString());
		assertEquals("广州市天河路与体育西路交叉口", ((TextView) row.findViewById(R.id.item_violation_location)).getText().toString());
		assertEquals("机动车违反禁止标线指示的", ((TextView) row.findViewById(R.id.item_violation_item)).getText().toString());
		// Fine, points and status are joined with spaces, so this reads 200, 3 and 未处理.
		assertEquals("200 3 未处理", ((TextView) row.findViewById(R.id.item_violation_fine)).getText() + " "
				+ ((TextView) row.findViewById(R.id.item_violation_fen)).getText() + " "
				+ ((TextView) row.findViewById(R.id.item_violation_is_finished)).getText());
		row = adapter.getView(1, null, list);
		assertEquals("已处理", ((TextView) row.findViewById(R.id.item_violation_is_finished)).getText().toString());
	}

	@Test
	public void plateWithoutViolationsShowsAnEmptyList() throws Exception {
		ViolationQueryActivity query = openQuery();
		pickCity(query, 0, 0);
		pickSmallCar(query);
		// tv_2 opens the letter grid; position 1 is B, so the submitted plate has letter B and
		// digits 54321.
		click(query, R.id.tv_2);
		ChooseCarNoActivity letters = follow(query, ChooseCarNoActivity.class);
		((GridView) letters.findViewById(R.id.gridview)).performItemClick(null, 1, 0);
		back(query, letters);
		assertEquals("B", text(query, R.id.tv_2));
		type(query, R.id.violation_query_plate_num, "54321");
		type(query, R.id.violation_query_engine_num, "654321");
		ListView list = submit(query);
		// The adapter count includes header and footer views, so they are taken off: one header,
		// one footer and no rows give 2 - 1 - 1 = 0.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void citiesComeByProvinceAndEachCityChecksWhatItRequires() throws Exception {
		ViolationQueryActivity query = openQuery();
		click(query, R.id.violation_query_city);
		ViolationCityActivity cities = follow(query, ViolationCityActivity.class);
		ListView list = (ListView) cities.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		// The first level lists provinces. Clicking one replaces the rows with its cities and
		// leaves the screen open, because only the city choice finishes it.
		assertEquals("广东 北京", rows(list));
		list.performItemClick(null, 0, 0);
		assertEquals("广州 深圳", rows(list));
		assertFalse(cities.isFinishing());

		// 深圳 checks the last six of the VIN (class number), 北京 the whole engine number
		pickCity(query, 0, 1);
		pickSmallCar(query);
		type(query, R.id.violation_query_carvin, "000000");
		click(query, R.id.violation_query_submit);
		waitFor(() -> "车架号不正确".equals(toast()));
		// The button stays enabled after the refusal, so the form can be sent again.
		assertTrue(query.findViewById(R.id.violation_query_submit).isEnabled());
		// Only the city changes: the VIN typed for 深圳 stays, and the engine number filled in at
		// login is what 北京 refuses.
		pickCity(query, 1, 0);
		click(query, R.id.violation_query_submit);
		waitFor(() -> "发动机号不正确".equals(toast()));
		type(query, R.id.violation_query_engine_num, "N20B20A123456");
		// submit waits for the result screen to start, so the test passes only if the full engine
		// number is accepted.
		submit(query);
	}

	@Test
	public void emptyFieldsAreAskedForAndAFailedQueryIsReported() throws Exception {
		// Started without logIn, so every field begins empty.
		ViolationQueryActivity query = start(ViolationQueryActivity.class, new Intent());
		assertEquals("", text(query, R.id.violation_query_plate_num));
		// Each click reports only the first missing field, in the order city, plate type, plate
		// number, engine number, VIN; these toasts are read straight after the click, without
		// waiting.
		click(query, R.id.violation_query_submit);
		assertEquals("请输入城市", toast());
		pickCity(query, 0, 0);
		click(query, R.id.violation_query_submit);
		assertEquals("请输入车辆类型", toast());
		pickSmallCar(query);
		click(query, R.id.violation_query_submit);
		assertEquals("请输入车牌号", toast());
		type(query, R.id.violation_query_plate_num, "A12345");
		click(query, R.id.violation_query_submit);
		assertEquals("请输入发动机号", toast());
		type(query, R.id.violation_query_engine_num, "123456");
		click(query, R.id.violation_query_submit);
		assertEquals("请输入车架号", toast());
		type(query, R.id.violation_query_carvin, "K12345");
		// without province and letter the plate is short: the query is refused with its reason
		click(query, R.id.violation_query_submit);
		// waitFor is needed here because this refusal arrives later than the empty-field toasts.
		waitFor(() -> "车牌号码不正确".equals(toast()));
		// The same short plate is sent again. With this call made to fail, the error toast
		// replaces the refusal, so the refusal came from the query's answer.
		server.failNext("juhe_search_peccancy");
		click(query, R.id.violation_query_submit);
		waitFor(() -> "服务器错误或网络错误".equals(toast()));
		// Neither the refusal nor the failure opened the result screen.
		assertNull(shadowOf(query).getNextStartedActivity());

		click(query, R.id.iv_about1);
		// iv_about1 starts a screen with type 7 in its extras; the default of -1 makes a missing
		// extra fail the check too.
		assertEquals(7, shadowOf(query).getNextStartedActivity().getIntExtra("type", -1));
		click(query, R.id.iv_about2);
		Intent help = shadowOf(query).getNextStartedActivity();
		// iv_about2 opens LookCardActivity with type 0.
		assertEquals(LookCardActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(0, help.getIntExtra("type", -1));
	}
}
