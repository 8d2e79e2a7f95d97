/*
 * Drives the report list, the report screen, the photo upload grid and the album browser under
 * Robolectric against the in-process BackendServer. Each test checks what the screens show and
 * also what the server's JSON holds afterwards, which it reads through reflection on the server's
 * private data field. The reports array is copied before each test and put back after, because the
 * agree and doubt tests change report statuses. Screens are opened either from the intent their
 * parent started, passed through parcelled, or directly with a Report extra. Answers arrive
 * asynchronously, so checks go through waitFor.
 */
package com.torrolio.xiaomingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.xiaomingcar.activity.AlbumBrowserActivity;
import com.torrolio.xiaomingcar.activity.MainActivity;
import com.torrolio.xiaomingcar.activity.ReportActivity;
import com.torrolio.xiaomingcar.activity.ReportListActivity;
import com.torrolio.xiaomingcar.vo.Report;
import com.torrolio.xiaomingcar.widget.MyViewPager;
import com.torrolio.xiaomingcar.widget.PostPhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import backend.BackendServer;

/** Car health reports (list, report, agree or doubt), photo upload and the album browser. */
public class ReportsTest extends TestSupport {
	/**
	 * Holds the server's reports as they were before the test; the server is shared by all tests,
	 * so status changes would otherwise carry over into later ones.
	 */
	private JsonArray savedReports;

	@Before
	public void keepReports() throws Exception {
		// The copy must be deep: a shallow copy would share the live report objects, so any change
		// made to them would show in the copy too.
		savedReports = serverArray("reports").deepCopy();
	}

	@After
	public void restoreReports() throws Exception {
		// JsonObject.add replaces an existing member of the same name, so the live array is
		// swapped for the saved one.
		serverData().add("reports", savedReports);
	}

	/**
	 * Goes from the list to the report and back. Row 1 (status 1) is opened for result with
	 * request code 100, and agreeing there finishes the report screen with 200. When that result
	 * is handed back to the list, the list must reload, row 1 must lose its confirm button, and
	 * the server status must go from 1 to 2.
	 */
	@Test
	public void drawerListsReportsAndAgreeingInTheReportReloadsTheList() throws Exception {
		logIn();
		ReportListActivity list = openReportList();
		// Three seeded reports; dataRows leaves out the pull-to-refresh header and footer rows.
		assertEquals(3, dataRows(list));
		// newest first: order ...002 (status 3), ...003 (status 1), ...004 (status 4)
		assertEquals("车牌号：粤A12345", rowText(list, 0, R.id.item_report_list_plate_num));
		// The new marker is shown on row 0 and hidden on row 1; the confirm button is shown on row
		// 1 (status 1) and hidden on row 2 (status 4).
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_report_list_new).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_report_list_new).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_report_list_btn_confirm).getVisibility());
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.item_report_list_btn_confirm).getVisibility());

		ShadowActivity.IntentForResult next = tapRow(list, 1);
		assertEquals(100, next.requestCode);
		// Starting from the parcelled copy means the Report extra reaches the activity
		// deserialized, not as the list's own object.
		ReportActivity report = start(ReportActivity.class, parcelled(next.intent));
		// Waits on the surface layout rather than a fixed delay, because the report details arrive
		// asynchronously.
		waitFor(() -> report.findViewById(R.id.report_car_surface_layout).getVisibility() == View.VISIBLE);
		assertEquals("2024052000003", ((Report) report.getIntent().getSerializableExtra("report")).getOrders_id());
		GridView photos = (GridView) report.findViewById(R.id.report_first_grid);
		assertEquals(2, photos.getAdapter().getCount());
		// the seeded photo is served to the image loader
		waitFor(() -> photos.getChildCount() > 0 && ((ImageView) photos.getChildAt(0)).getDrawable() != null);
		assertEquals(View.VISIBLE, report.findViewById(R.id.report_btns_layout).getVisibility());

		// Activities built here are not linked to each other, so the result code is read from the
		// report screen and then delivered to the list by hand.
		click(report, R.id.report_confirm_btn);
		waitFor(report::isFinishing);
		assertEquals(200, shadowOf(report).getResultCode());
		shadowOf(list).receiveResult(next.intent, 200, null);
		// The reload is asynchronous, so the test waits until row 1 has been rebuilt without its
		// confirm button.
		waitFor(() -> dataRows(list) == 3 && row(list, 1).findViewById(R.id.item_report_list_btn_confirm).getVisibility() == View.GONE);
		assertEquals(2, report("2024052000003").get("status").getAsInt());
	}

	/**
	 * The row's own confirm button moves status 3 to 4 without leaving the list. The report
	 * screen's doubt button moves status 1 to 0 and, like agreeing, finishes with 200.
	 */
	@Test
	public void rowConfirmAgreesAndDoubtInTheReportSendsItBack() throws Exception {
		logIn();
		ReportListActivity list = openReportList();
		row(list, 0).findViewById(R.id.item_report_list_btn_confirm).performClick();
		waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> dataRows(list) == 3 && row(list, 0).findViewById(R.id.item_report_list_btn_confirm).getVisibility() == View.GONE);
		assertEquals(4, report("2024052800002").get("status").getAsInt());

		ShadowActivity.IntentForResult next = tapRow(list, 1);
		ReportActivity report = start(ReportActivity.class, parcelled(next.intent));
		waitFor(() -> report.findViewById(R.id.report_btns_layout).getVisibility() == View.VISIBLE);
		click(report, R.id.report_doubt_btn);
		waitFor(report::isFinishing);
		assertEquals(200, shadowOf(report).getResultCode());
		// The server already holds 0 before the list gets the result, so the change comes from the
		// report screen's own request.
		assertEquals(0, report("2024052000003").get("status").getAsInt());
		shadowOf(list).receiveResult(next.intent, 200, null);
		waitFor(() -> dataRows(list) == 3);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_report_list_btn_confirm).getVisibility());
	}

	/**
	 * Opens one report for each seeded status. Status 1 shows the surface section and the first
	 * grid with buttons, status 3 shows the air section and the second grid with buttons, and
	 * status 4 shows both sections with no buttons.
	 */
	@Test
	public void reportShowsThePartsAndButtonsOfItsState() throws Exception {
		logIn();
		// status 1: the first inspection, with its photos, to agree or doubt
		ReportActivity first = openReport("2024052000003");
		assertEquals(View.VISIBLE, first.findViewById(R.id.report_btns_layout).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.report_car_air_layout).getVisibility());
		assertEquals(2, ((GridView) first.findViewById(R.id.report_first_grid)).getAdapter().getCount());
		assertEquals("左前大灯", text(item(first, R.id.report_car_surface_container, 0), R.id.report_item));
		assertEquals("漆面划伤", text(item(first, R.id.report_car_surface_container, 0), R.id.report_result));
		// The mechanic field is waited for on its own, because openReport only waits for
		// inspection rows and this field may still be empty then.
		waitFor(() -> "王师傅".equals(text(first, R.id.report_info_mechanic)));
		assertEquals("粤A12345", text(first, R.id.report_info_plate_num));
		// status 3: the second inspection only
		ReportActivity second = openReport("2024052800002");
		assertEquals(View.VISIBLE, second.findViewById(R.id.report_btns_layout).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.report_car_surface_layout).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.report_illustrate).getVisibility());
		assertEquals(1, ((GridView) second.findViewById(R.id.report_second_grid)).getAdapter().getCount());
		// Index 1 is the second row of the air section.
		assertEquals("PM2.5等级", text(item(second, R.id.report_car_air_container, 1), R.id.report_item));
		// status 4: both inspections, agreed: no buttons
		ReportActivity done = openReport("2024050100004");
		assertEquals(View.GONE, done.findViewById(R.id.report_btns_layout).getVisibility());
		assertEquals(View.VISIBLE, done.findViewById(R.id.report_car_surface_layout).getVisibility());
		assertEquals(View.VISIBLE, done.findViewById(R.id.report_second_grid).getVisibility());
	}

	/**
	 * Adds a photo from the album, then taps cell 1 (the cell after that single photo) and picks
	 * the camera. The camera result carries no data, so the grid must take the Uri it put in
	 * EXTRA_OUTPUT. The grid keeps the photos in order: album first, camera second.
	 */
	@Test
	public void albumAndCameraPhotosAreAdded() throws Exception {
		logIn();
		// The camera branch is run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = uploadTab();
		File big = image("big.jpg", 1600, 1200);
		addFromAlbum(main, big);
		tapCell(main, 1);
		popup().getContentView().findViewById(R.id.popup_take).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// the camera wrote the photo to EXTRA_OUTPUT and hands back no data
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(2, photos(main).getPhotoUriList().size());
		assertEquals(Uri.fromFile(big), photos(main).getPhotoUriList().get(0));
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photos(main).getPhotoUriList().get(1));
	}

	/**
	 * Submits two photos with a remark. The server must record two more uploads carrying the
	 * remark and user 1001, the query string must hold no token, and the 1600x1200 source file
	 * must decode afterwards as 800x600.
	 */
	@Test
	public void submitUploadsThePhotosResizedWithTheRemark() throws Exception {
		logIn();
		MainActivity main = uploadTab();
		File big = image("big.jpg", 1600, 1200);
		addFromAlbum(main, big);
		addFromAlbum(main, image("small.jpg", 300, 200));
		type(main, R.id.upload_photo_description, "左前门划痕");
		// Counts the uploads already on the server, with a missing array counted as 0; this array
		// is not restored between tests, so earlier tests may have added entries.
		int before = serverArray("uploads") == null ? 0 : serverArray("uploads").size();
		click(main, R.id.upload_photo_submit);
		waitFor(() -> "上传成功".equals(toastText()));
		// A successful submit empties the grid.
		assertEquals(0, photos(main).getPhotoUriList().size());
		JsonArray uploads = serverArray("uploads");
		assertEquals(before + 2, uploads.size());
		JsonObject last = uploads.get(uploads.size() - 1).getAsJsonObject();
		assertEquals("左前门划痕", last.get("remark").getAsString());
		assertEquals("1001", last.get("user_id").getAsString());
		// The token goes in the request body, not in the URL.
		assertFalse(server.query("Image").contains("token"));
		// inJustDecodeBounds reads only the size. The file was written at 1600x1200 and must now
		// be 800x600: half of each side, with the 4:3 ratio kept.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(big.getPath(), bounds);
		assertEquals(800, bounds.outWidth);
		assertEquals(600, bounds.outHeight);
	}

	/**
	 * With a photo but no login, submit is refused with the login toast. Long-pressing the only
	 * photo and choosing delete empties the grid. The second submit, still without a login, gets
	 * the add-photo toast instead, so the photo check runs before the login check.
	 */
	@Test
	public void submitNeedsAPhotoAndALoginAndLongPressRemovesAPhoto() throws Exception {
		MainActivity main = uploadTab();
		addFromAlbum(main, image("a.jpg", 200, 200));
		click(main, R.id.upload_photo_submit);
		assertEquals("请先登录", toastText());
		PostPhotoView grid = photos(main);
		// Calls the long-press listener directly with a freshly built cell view, position 0 and id
		// 0.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
		popup().getContentView().findViewById(R.id.delete).performClick();
		assertEquals(0, grid.getPhotoUriList().size());
		click(main, R.id.upload_photo_submit);
		assertEquals("请添加图片", toastText());
	}

	/**
	 * With three photos and cell 1 tapped, the browser opens on page index 1 with title 2/3, and
	 * paging to index 2 makes the title 3/3. Two quick taps on that page must double the image
	 * matrix's horizontal scale.
	 */
	@Test
	public void tappedPhotoOpensTheBrowserOnItAndPagesZoom() throws Exception {
		MainActivity main = uploadTab();
		for (int i = 0; i < 3; i++) {
			addFromAlbum(main, image("p" + i + ".jpg", 300, 200));
		}
		tapCell(main, 1);
		AlbumBrowserActivity browser = start(AlbumBrowserActivity.class, parcelled(shadowOf(main).getNextStartedActivity()));
		assertEquals("2/3", text(browser, R.id.nav_title));
		MyViewPager pager = (MyViewPager) browser.findViewById(R.id.view_pager);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals("3/3", text(browser, R.id.nav_title));
		// Takes the pager's last child as the page now shown.
		ImageView page = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
		// The image and the layout must both be in place before the starting matrix is read.
		waitFor(() -> page.getDrawable() != null && page.getWidth() > 0);
		float[] before = new float[9];
		page.getImageMatrix().getValues(before);
		long t = SystemClock.uptimeMillis();
		// Each pair is {offset in ms from t, action}. Action 0 is ACTION_DOWN and 1 is ACTION_UP,
		// all at (50, 50), which makes two taps 100 ms apart.
		for (long[] e : new long[][] {{0, 0}, {50, 1}, {100, 0}, {150, 1}}) {
			page.dispatchTouchEvent(MotionEvent.obtain(t, t + e[0], (int) e[1], 50, 50, 0));
		}
		float[] after = new float[9];
		page.getImageMatrix().getValues(after);
		// Value 0 of the matrix is the X scale; it must double, within 0.01.
		assertEquals(2 * before[0], after[0], 0.01);
	}

	/**
	 * Starts MainActivity, switches to the tab with the upload grid, and settles so the tab's
	 * content and any requests it started are handled.
	 */
	private MainActivity uploadTab() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rbTwo);
		settle();
		return main;
	}

	private static PostPhotoView photos(Activity main) {
		return (PostPhotoView) main.findViewById(R.id.upload_photo_photo);
	}

	/**
	 * performItemClick needs a view, so one is built fresh from the adapter; position is also
	 * passed as the row id.
	 */
	private static void tapCell(Activity main, int position) {
		GridView grid = photos(main);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/**
	 * The most recent popup in the whole application, which is the one opened by the last tap or
	 * long press.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void addFromAlbum(Activity main, File file) {
		tapCell(main, photos(main).getPhotoUriList().size());
		popup().getContentView().findViewById(R.id.popup_album).performClick();
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		assertEquals("image/*", album.intent.getType());
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/**
	 * Writes a blank JPEG of width x height at quality 90 into the cache directory, replacing any
	 * earlier file of the same name.
	 */
	private static File image(String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Reads the text from the toast's own toast_text view; returns null when no toast has been
	 * shown yet.
	 */
	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/**
	 * Opens a report from a Report that carries only the orders id, and waits until either
	 * inspection container has at least one row.
	 */
	private static ReportActivity openReport(String ordersId) {
		Report report = new Report();
		report.setOrders_id(ordersId);
		ReportActivity activity = start(ReportActivity.class, new Intent().putExtra("report", report));
		waitFor(() -> ((ViewGroup) activity.findViewById(R.id.report_car_surface_container)).getChildCount()
				+ ((ViewGroup) activity.findViewById(R.id.report_car_air_container)).getChildCount() > 0);
		return activity;
	}

	private static View item(Activity activity, int container, int index) {
		return ((ViewGroup) activity.findViewById(container)).getChildAt(index);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The list inside the pull-to-refresh wrapper. Its adapter also counts header and footer rows,
	 * which the helpers below subtract.
	 */
	private static ListView rows(Activity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.report_list_list)).getRefreshableView();
	}

	/**
	 * Shifts the data index by the header count to get the list position, clicks that row, and
	 * returns the activity the list then started for result (null if none).
	 */
	private static ShadowActivity.IntentForResult tapRow(Activity list, int index) {
		ListView l = rows(list);
		int position = l.getHeaderViewsCount() + index;
		l.performItemClick(row(list, index), position, position);
		return shadowOf(list).getNextStartedActivityForResult();
	}

	private static int dataRows(Activity list) {
		ListView l = rows(list);
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * Builds the row afresh from the adapter instead of taking a child on screen, so it reflects
	 * the adapter's current data even before layout.
	 */
	private static View row(Activity list, int index) {
		ListView l = rows(list);
		return l.getAdapter().getView(l.getHeaderViewsCount() + index, null, l);
	}

	private static String rowText(Activity list, int index, int id) {
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}

	/**
	 * Opens the drawer's car health entry, follows into the list it starts, and waits for the
	 * first rows.
	 */
	private ReportListActivity openReportList() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.menu_car_health);
		ReportListActivity list = follow(main, ReportListActivity.class);
		waitFor(() -> dataRows(list) > 0);
		return list;
	}

	/** The intent as another process gets it: written to a parcel and read back. */
	private static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(parcel);
			copy.setExtrasClassLoader(ReportsTest.class.getClassLoader());
			return copy;
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * The server's private data object, reached by reflection; it is the live state, so changes
	 * made through it apply at once.
	 */
	private static JsonObject serverData() throws Exception {
		Field data = BackendServer.class.getDeclaredField("data");
		data.setAccessible(true);
		return (JsonObject) data.get(server);
	}

	private static JsonArray serverArray(String key) throws Exception {
		return serverData().getAsJsonArray(key);
	}

	/**
	 * Searches the live reports array by orders id; returns null when nothing matches.
	 */
	private static JsonObject report(String ordersId) throws Exception {
		for (int i = 0; i < serverArray("reports").size(); i++) {
			JsonObject r = serverArray("reports").get(i).getAsJsonObject();
			if (ordersId.equals(r.get("orders_id").getAsString())) {
				return r;
			}
		}
		return null;
	}
}
