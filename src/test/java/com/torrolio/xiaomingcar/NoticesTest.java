/*
 * Covers the notice screens: order status, personal messages and announcements, the announcement
 * detail, push delivery into MainActivity, and list paging. Tests open the notices from
 * MainActivity's drawer, then follow each started activity and read rows from the
 * PullToRefreshListView, skipping header and footer views. The backend's message list is copied
 * before each test and put back after it, because one test adds sixteen announcements through a
 * private method. Pull gestures are not simulated; the test fetches the list's refresh listener by
 * reflection and calls it directly.
 */
package com.torrolio.xiaomingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.xiaomingcar.activity.MainActivity;
import com.torrolio.xiaomingcar.activity.MessageInfoActivity;
import com.torrolio.xiaomingcar.activity.OrderStatusActivity;
import com.torrolio.xiaomingcar.activity.UserMsgActivity;
import com.torrolio.xiaomingcar.activity.UserMsgDetailActivity;
import com.torrolio.xiaomingcar.activity.notice.NoticeInfoActivity;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.vo.CredentialEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** Notices (order status, personal messages, announcements), message detail, push. */
public class NoticesTest extends TestSupport {
	/**
	 * Deep copy of the backend's messages array, taken before each test, so additions made by a
	 * test can be undone.
	 */
	private JsonArray savedMessages;

	@Before
	public void keepMessages() throws Exception {
		// deepCopy matters here: a shallow reference would change along with the backend's array
		// and restore nothing.
		savedMessages = serverData().getAsJsonArray("messages").deepCopy();
	}

	@After
	public void restoreMessages() throws Exception {
		// Replaces the backend's messages with the saved copy, undoing the sixteen announcements
		// the paging test adds.
		serverData().add("messages", savedMessages);
	}

	@Test
	public void drawerNoticeOpensOrderStatusPersonalMessagesAndAnnouncements() throws Exception {
		logIn();
		NoticeInfoActivity notice = openNotices();
		click(notice, R.id.orderStatus_layout);
		List<String> status = titles(follow(notice, OrderStatusActivity.class));
		// Status messages must contain the submitted one, listed before the completed one.
		assertTrue(status.toString(), status.indexOf("订单已提交") >= 0 && status.indexOf("订单已提交") < status.indexOf("订单已完成"));
		click(notice, R.id.userMsg_layout);
		List<String> personal = titles(follow(notice, UserMsgActivity.class));
		assertTrue(personal.toString(), personal.indexOf("红包到账") >= 0 && personal.indexOf("红包到账") < personal.indexOf("保养提醒"));
		// Personal messages must hold neither announcements nor order-status messages, so each
		// screen asks for its own kind.
		assertTrue(!personal.contains("端午节服务安排") && !personal.contains("订单已完成"));
		click(notice, R.id.notice_layout);
		MessageInfoActivity announcements = follow(notice, MessageInfoActivity.class);
		assertEquals("[端午节服务安排, 新用户注册送小明币, 服务范围扩大]", titles(announcements).toString());
		assertEquals(View.GONE, announcements.findViewById(R.id.loadingLayout).getVisibility());
		// fewer than 15 rows: the last page, no pull-up
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list(announcements).getMode());
	}

	@Test
	public void announcementRowOpensItsDetail() throws Exception {
		logIn();
		NoticeInfoActivity notice = openNotices();
		click(notice, R.id.notice_layout);
		MessageInfoActivity announcements = follow(notice, MessageInfoActivity.class);
		titles(announcements);
		ListView rows = list(announcements).getRefreshableView();
		// getView and performItemClick count header rows, so the header count plus 1 picks the
		// second announcement. That is the second title in the expected list above.
		int position = rows.getHeaderViewsCount() + 1;
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		UserMsgDetailActivity detail = follow(announcements, UserMsgDetailActivity.class);
		assertEquals("新用户注册送小明币", text(detail, R.id.title_tv));
		assertEquals("2024-05-20", text(detail, R.id.time_tv));
		assertEquals("即日起新用户注册即可参与小明币活动。", text(detail, R.id.content_tv));
	}

	@Test
	public void pushedMessageIsHandedToMainWhichOpensTheNotices() throws Exception {
		logIn();
		MainActivity main = start(MainActivity.class, new Intent());
		settle();
		shadowOf(main).clearNextStartedActivities();
		// deliverMessage is called with a title, a message and extras JSON. The loop below keeps
		// the last MESSAGE_RECEIVED_ACTION broadcast and checks that all three reached
		// MainActivity unchanged.
		JPushInterface.deliverMessage(RuntimeEnvironment.getApplication(), "订单已确认", "请及时支付", "{\"orderId\":\"1\"}");
		settle();
		Intent handed = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (MainActivity.MESSAGE_RECEIVED_ACTION.equals(sent.getAction())) {
				handed = sent;
			}
		}
		assertTrue("no MESSAGE_RECEIVED_ACTION", handed != null);
		assertEquals("订单已确认", handed.getStringExtra(MainActivity.KEY_TITLE));
		assertEquals("请及时支付", handed.getStringExtra(MainActivity.KEY_MESSAGE));
		assertEquals("{\"orderId\":\"1\"}", handed.getStringExtra(MainActivity.KEY_EXTRAS));
		// MainActivity is expected to react to the message by starting the notices screen.
		follow(main, NoticeInfoActivity.class);
	}

	@Test
	public void emptyListShowsTheNoDataState() throws Exception {
		// This second account is logged in without the UI. Its personal messages are empty, which
		// should end in the no-data state rather than the error state.
		logInAs("13900139000", "654321");
		NoticeInfoActivity notice = openNotices();
		click(notice, R.id.userMsg_layout);
		UserMsgActivity personal = follow(notice, UserMsgActivity.class);
		waitFor(() -> personal.findViewById(R.id.loadLayoutErr).getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", text(personal, R.id.errText));
		assertEquals(0, titles(personal).size());
	}

	@Test
	public void failedRequestShowsTheErrorStateAndATapRetries() throws Exception {
		logIn();
		NoticeInfoActivity notice = openNotices();
		// Only the announcements request fails, after the notices screen has loaded, so the
		// failure lands on the list.
		server.failNext("SearchAllContent");
		click(notice, R.id.notice_layout);
		MessageInfoActivity announcements = follow(notice, MessageInfoActivity.class);
		waitFor(() -> announcements.findViewById(R.id.loadLayoutErr).getVisibility() == View.VISIBLE);
		assertEquals(0, titles(announcements).size());
		// Tapping the loading/error layout retries. Success shows the three announcements and
		// hides that layout.
		click(announcements, R.id.loadingLayout);
		waitFor(() -> titles(announcements).size() == 3);
		assertEquals(View.GONE, announcements.findViewById(R.id.loadingLayout).getVisibility());
	}

	@Test
	public void pullUpLoadsTheNextPageUntilTheLastAndPullDownStartsAgain() throws Exception {
		// message is private in BackendServer, so it is reached by reflection to add announcements
		// straight into the backend's data.
		Method message = BackendServer.class.getDeclaredMethod("message", JsonObject.class, int.class, String.class, String.class);
		message.setAccessible(true);
		// Sixteen new announcements plus the three already there make 19: a full first page of 15,
		// then 4 on page 2.
		for (int i = 1; i <= 16; i++) {
			message.invoke(server, null, 1, "公告" + i, "内容" + i);
		}
		logIn();
		NoticeInfoActivity notice = openNotices();
		click(notice, R.id.notice_layout);
		MessageInfoActivity announcements = follow(notice, MessageInfoActivity.class);
		waitFor(() -> titles(announcements).size() == 15);
		// A full page of 15 allows pull-up, so the mode is BOTH.
		assertEquals(PullToRefreshBase.Mode.BOTH, list(announcements).getMode());
		// A pull-up that fails leaves page 2 for the next one.
		server.failNext("SearchAllContent");
		// The first pull-up fails; the second must still ask for page 2 and bring the total to 19.
		refreshListener(announcements).onPullUpToRefresh(list(announcements));
		settle();
		refreshListener(announcements).onPullUpToRefresh(list(announcements));
		waitFor(() -> titles(announcements).size() == 19);
		// Index 18 is the last of the 19 rows, an announcement that was present before the sixteen
		// new ones.
		assertEquals("服务范围扩大", titles(announcements).get(18));
		// Page 2 held only 4 rows, fewer than 15, so pull-up is turned off.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list(announcements).getMode());
		// Pull-down reloads from page 1, replacing the list with 15 rows and allowing pull-up
		// again.
		refreshListener(announcements).onPullDownToRefresh(list(announcements));
		waitFor(() -> titles(announcements).size() == 15);
		assertEquals(PullToRefreshBase.Mode.BOTH, list(announcements).getMode());
	}

	private NoticeInfoActivity openNotices() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.menu_notice);
		return follow(main, NoticeInfoActivity.class);
	}

	private static PullToRefreshListView list(Activity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.public_list_view);
	}

	/** The rows' titles once the first answer was handled (the loading state is gone). */
	private static List<String> titles(Activity activity) {
		// The first answer has been handled once either loading indicator is gone. Only then is it
		// meaningful to read the rows, or to see none.
		waitFor(() -> activity.findViewById(R.id.loadLayoutIng).getVisibility() == View.GONE
				|| activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		ListView rows = list(activity).getRefreshableView();
		List<String> titles = new ArrayList<>();
		// The range skips header rows at the start and footer rows at the end, so only the
		// adapter's own messages are read.
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			titles.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.title_tv)).getText().toString());
		}
		return titles;
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshBase.OnRefreshListener2<ListView> refreshListener(Activity activity) throws Exception {
		// The listener is private in PullToRefreshBase. Reading it lets the tests call
		// onPullUpToRefresh and onPullDownToRefresh without touch gestures.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list(activity));
	}

	private static void logInAs(String phone, String password) throws Exception {
		// Logs in over HTTP directly and stores the parsed "result" as the app's credentials, so
		// no login screen is involved.
		URL url = new URL("http://carservice.example/User?actionType=userLogin&mobile=" + phone + "&password=" + password);
		JsonObject answer = new Gson().fromJson(new InputStreamReader(url.openStream(), "UTF-8"), JsonObject.class);
		DataManager.getInstance().setCredentialEntity(new Gson().fromJson(answer.get("result"), CredentialEntity.class));
	}

	private static JsonObject serverData() throws Exception {
		// The backend keeps its data in a private JsonObject field, read here by reflection.
		Field data = BackendServer.class.getDeclaredField("data");
		data.setAccessible(true);
		return (JsonObject) data.get(server);
	}
}
