/*
 * Tests the order and payment flow: order list states and tabs, paging and reload, order detail,
 * comment, cash and WeChat payment with coins, red packets and the share discount, the coin
 * balance, and repair records. Most tests create a fresh user or log in, build orders through
 * backend calls, then drive the app's screens and check both the UI and what the backend stored.
 * Orders move through states 0, 3, 4 and 5, with ¥298 of goods and ¥80 of labour; the coin and
 * discount arithmetic in the pay tests starts from that ¥378 total. The WeChat result is reset to
 * unpaid after every test, so each test starts from a failed payment.
 */
package com.torrolio.xiaomingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.xiaomingcar.activity.CommentActivity;
import com.torrolio.xiaomingcar.activity.MainActivity;
import com.torrolio.xiaomingcar.activity.OrderActivity;
import com.torrolio.xiaomingcar.activity.OrderDetailActivity;
import com.torrolio.xiaomingcar.activity.PayActivity;
import com.torrolio.xiaomingcar.activity.RepairRecordActivity;
import com.torrolio.xiaomingcar.activity.member.RedPaperActivity;
import com.torrolio.xiaomingcar.activity.member.XiaoMingActivity;
import com.torrolio.xiaomingcar.adapter.RepairRecordAdapter;
import com.torrolio.xiaomingcar.vo.Order;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import billing.WechatPay;

/** Orders and payment: order list, detail, comment, pay, coins, red packets and repair records. */
public class OrdersTest extends TestSupport {

	/**
	 * Puts the WeChat result back to unpaid so that a test setting it to paid does not affect the
	 * next one.
	 */
	@After
	public void unpaid() {
		WechatPay.setPaid(false);
	}

	@Test
	public void orderListShowsEachStateWithItsButtonAndEachTabItsOrder() throws Exception {
		// A fresh user keeps the list to exactly these four orders; an existing account could
		// already have orders.
		newUser();
		String[] ids = {order(0), order(3), order(4), order(5)};
		// The expected button for each order in ids. null means the button is INVISIBLE, the case
		// for an order in state 5.
		String[] buttons = {"确认", "支付", "评价", null};
		OrderActivity orders = follow(drawer(R.id.menu_order), OrderActivity.class);
		waitFor(() -> rows(orders, R.id.order_list).getCount() == 4);
		for (int i = 0; i < 4; i++) {
			TextView button = (TextView) row(orders, ids[i]).findViewById(R.id.item_order_button);
			assertEquals(buttons[i], button.getVisibility() == View.INVISIBLE ? null : button.getText().toString());
		}
		// The button of the state-4 order starts CommentActivity for that order id.
		row(orders, ids[2]).findViewById(R.id.item_order_button).performClick();
		Intent comment = shadowOf(orders).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(ids[2], comment.getStringExtra("orderId"));
		// The button of the state-3 order passes the whole Order as the serializable "Order"
		// extra.
		row(orders, ids[1]).findViewById(R.id.item_order_button).performClick();
		assertEquals(ids[1], ((Order) shadowOf(orders).getNextStartedActivity().getSerializableExtra("Order")).getOrderId());

		int[] tabs = {R.id.order_classify_unconfirm, R.id.order_classify_unpay, R.id.order_classify_uncomment,
				R.id.order_classify_finished};
		// Tab i should show only order i: unconfirmed → state 0, unpaid → 3, uncomment → 4,
		// finished → 5.
		for (int i = 0; i < 4; i++) {
			String id = ids[i];
			click(orders, tabs[i]);
			waitFor(() -> rows(orders, R.id.order_list).getCount() == 1
					&& ((Order) rows(orders, R.id.order_list).getItem(0)).getOrderId().equals(id));
		}
		// Confirming from the unconfirmed tab reloads it: the order moves on to the unpaid state.
		click(orders, R.id.order_classify_unconfirm);
		// Waiting for position 0 makes sure the tab has reloaded before its row is used.
		waitFor(() -> position(orders, ids[0]) == 0);
		row(orders, ids[0]).findViewById(R.id.item_order_button).performClick();
		waitFor(() -> rows(orders, R.id.order_list).getCount() == 0);
		assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
		// The confirmed order leaves the unconfirmed tab and is stored in state 3.
		assertEquals(3, find(ids[0]).get("orderStat").getAsInt());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void comingBackAfterAPullUpShowsEachOrderOnce() throws Exception {
		newUser();
		// Twenty-one orders: the first page should show 20, and the 21st comes with page 2.
		for (int i = 0; i < 21; i++) {
			order(0);
		}
		MainActivity main = drawer(R.id.menu_order);
		// The controller is kept so the activity can later be paused, stopped, restarted and
		// resumed, as on return from another screen.
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		OrderActivity orders = controller.get();
		waitFor(() -> rows(orders, R.id.order_list).getCount() == 20);
		PullToRefreshListView list = (PullToRefreshListView) orders.findViewById(R.id.order_list);
		// The order list uses the single-direction listener, read from its private field so a
		// pull-up can be triggered directly.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		// Counts Volley NetworkDispatcher threads before the loads. The assertion below expects
		// the same count afterwards, so the loads start no new RequestQueue.
		long dispatchers = dispatchers();
		// A pull-up that fails is not counted: the next one still loads page 2.
		server.failNext("userOrdersInfo");
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
		settle();
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
		waitFor(() -> rows(orders, R.id.order_list).getCount() == 21);
		// Every load goes through the app's one request queue: no dispatcher threads are added.
		assertEquals(dispatchers, dispatchers());

		// Back from the detail, comment or pay screen.
		controller.pause().stop().restart().resume();
		// On return the list reloads. Since it no longer shows 21, each order id must then appear
		// once; a load appended to the old rows would repeat ids.
		waitFor(() -> rows(orders, R.id.order_list).getCount() != 21);
		BaseAdapter rows = rows(orders, R.id.order_list);
		Set<String> seen = new HashSet<>();
		for (int i = 0; i < rows.getCount(); i++) {
			assertTrue("twice", seen.add(((Order) rows.getItem(i)).getOrderId()));
		}
	}

	@Test
	public void detailShowsItemsAndTheTotalWithCoinsCountingInFractionsOfAYuan() throws Exception {
		logIn();
		String id = order(3);
		// Paying with 55 coins and type 2. In the detail, the discount comes out as ￥0.55, so one
		// coin counts as one hundredth of a yuan.
		call("weixinPayInterface", "orderId", id, "type", "2", "score", "55");
		OrderActivity orders = follow(drawer(R.id.menu_order), OrderActivity.class);
		waitFor(() -> position(orders, id) >= 0);
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.order_list)).getRefreshableView();
		// Item positions in the inner ListView include the header rows, so the header count is
		// added to the adapter position.
		list.performItemClick(null, list.getHeaderViewsCount() + position(orders, id), 0);
		OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
		ViewGroup items = (ViewGroup) detail.findViewById(R.id.order_detail_service_item_container);
		waitFor(() -> items.getChildCount() == 4);
		// Pairs of name and price for four rows: goods 298 + labour 80 = total 378, then the coin
		// discount of 0.55.
		String[] expected = {"机油-嘉实多极护 5W-40 4L", "￥298.0", "人工费用", "￥80.0", "总价格：", "￥378.0", "优惠：", "￥0.55"};
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[2 * i], ((TextView) items.getChildAt(i).findViewById(R.id.item_order_detail_name)).getText().toString());
			assertEquals(expected[2 * i + 1], ((TextView) items.getChildAt(i).findViewById(R.id.item_order_detail_price)).getText().toString());
		}
		// The payment put the order in state 4, which shows the comment button.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.report_comment_btn).getVisibility());
	}

	@Test
	public void commentNeedsARatingThenSendsItAndGoesBackToTheOrders() throws Exception {
		newUser();
		String id = order(4);
		CommentActivity comment = start(CommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("orderId", id));
		// Submitting without any rating is refused with a toast; nothing is sent.
		click(comment, R.id.rating_submit);
		assertEquals("请先打分", toast());
		((RatingBar) comment.findViewById(R.id.rating_manner)).setRating(4);
		((RatingBar) comment.findViewById(R.id.rating_efficiency)).setRating(5);
		((RatingBar) comment.findViewById(R.id.rating_skill)).setRating(3);
		type(comment, R.id.rating_comment_content, "师傅很准时");
		click(comment, R.id.rating_submit);
		waitFor(() -> shadowOf(comment).peekNextStartedActivity() != null);
		Intent back = shadowOf(comment).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), back.getComponent().getClassName());
		// The return to the order list uses CLEAR_TOP, so the order screen already in the stack is
		// reused rather than stacked again.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		JsonObject stored = find(id);
		assertEquals(5, stored.get("orderStat").getAsInt());
		JsonObject evaluation = stored.getAsJsonObject("evaluation");
		// The backend stores the ratings as decimal strings ("4.0") together with the comment
		// text.
		assertEquals("4.0 5.0 3.0 师傅很准时", evaluation.get("attitude").getAsString() + " " + evaluation.get("efficiency").getAsString()
				+ " " + evaluation.get("level").getAsString() + " " + evaluation.get("content").getAsString());
	}

	@Test
	public void cashPayWithRedPacketCoinsUpToTheUsersOwnAndShareDiscount() throws Exception {
		logIn();
		String id = order(3);
		int coins = call("userScoreInfo").get("result").getAsInt();
		PayActivity pay = start(PayActivity.class, payIntent(id));
		waitFor(() -> text(pay, R.id.pay_my_xiaoming).equals("小明币：" + coins));
		// Typing one coin more than the balance is cut back to the balance.
		type(pay, R.id.pay_use_xiaoming_et, String.valueOf(coins + 1));
		assertEquals(String.valueOf(coins), text(pay, R.id.pay_use_xiaoming_et));
		type(pay, R.id.pay_use_xiaoming_et, "30");
		// 30 coins are ¥0.30 off: 378 − 0.30 = 377.7.
		assertEquals("￥377.7", text(pay, R.id.pay_total_price));

		settle(); // the red packets arrive apart from the coins
		click(pay, R.id.pay_use_lucky_money_text);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup packets = (ViewGroup) popup.getContentView().findViewById(R.id.pay_lucky_money_container);
		for (int i = 0; i < packets.getChildCount(); i++) {
			if (((TextView) packets.getChildAt(i)).getText().toString().equals("10.0元红包")) {
				// Picking the ¥10 packet from the popup: 377.7 − 10 = 367.7.
				packets.getChildAt(i).performClick();
			}
		}
		assertEquals("￥367.7", text(pay, R.id.pay_total_price));
		click(pay, R.id.cb_share);
		// The share discount arrives asynchronously as −￥5: 367.7 − 5 = 362.7.
		waitFor(() -> text(pay, R.id.pay_share_discount).equals("-￥5"));
		assertEquals("￥362.7", text(pay, R.id.pay_total_price));

		click(pay, R.id.pay_cash);
		click(pay, R.id.pay);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		JsonObject stored = find(id);
		// The cash payment is stored with payStatus 3 and the discounted amount 362.7. The user's
		// coins drop by 30, and the red packet with id rp1 is no longer listed.
		assertEquals(3, stored.get("payStatus").getAsInt());
		assertEquals(362.7, stored.get("payCount").getAsDouble(), 0.001);
		assertEquals(coins - 30, call("userScoreInfo").get("result").getAsInt());
		for (JsonElement packet : call("userRedpaperInfo").getAsJsonArray("result")) {
			assertFalse(packet.getAsJsonObject().get("id").getAsString().equals("rp1"));
		}
	}

	@Test
	public void prepaidCoinsStayShownBeforeTheBalanceIsKnown() throws Exception {
		logIn();
		String id = order(3);
		// Coins prepaid on the order (30, type 1) should stay shown even though the balance
		// request fails.
		call("weixinPayInterface", "orderId", id, "type", "1", "score", "30");
		server.failNext("userScoreInfo");
		PayActivity pay = start(PayActivity.class, payIntent(id));
		// The coin field is disabled for this prepaid order; the test waits for that before
		// checking the value.
		waitFor(() -> !pay.findViewById(R.id.pay_use_xiaoming_et).isEnabled());
		settle();
		assertEquals("30", text(pay, R.id.pay_use_xiaoming_et));
	}

	@Test
	public void wechatPayAnswerReachesPayActivityUnpaidThenPaid() throws Exception {
		newUser();
		String id = order(3);
		ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, payIntent(id)).setup();
		PayActivity pay = controller.get();
		settle();
		// PayActivity is declared singleTop, which is why the WeChat answer returns through
		// newIntent on this same instance.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, pay.getPackageManager()
				.getActivityInfo(new ComponentName(pay, PayActivity.class), 0).launchMode);
		click(pay, R.id.pay_wechat_pay);
		click(pay, R.id.pay);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent answer = shadowOf(pay).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), answer.getComponent().getClassName());
		// The answer intent is handed back as a new intent. Unpaid, it gives a failure toast,
		// disables the share box, and leaves payStatus at 0.
		controller.newIntent(answer);
		assertEquals("支付失败", toast());
		waitFor(() -> !pay.findViewById(R.id.cb_share).isEnabled());
		assertEquals(0, find(id).get("payStatus").getAsInt());

		// Marked as paid, the next answer gives a success toast, sets RESULT_OK and starts
		// MainActivity.
		WechatPay.setPaid(true);
		click(pay, R.id.pay);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		controller.newIntent(shadowOf(pay).getNextStartedActivity());
		assertEquals("支付成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void drawerShowsTheUsersCoinsAndXiaoMingActivityRequestsThem() throws Exception {
		logIn();
		int coins = call("userScoreInfo").get("result").getAsInt();
		MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> text(main, R.id.menu_xiaoming).equals("小明币：" + coins));
		assertNotNull(main.getPackageManager().getActivityInfo(new ComponentName(main, XiaoMingActivity.class), 0));
		// The failure is set up for the request XiaoMingActivity sends. The direct call below then
		// shows it was used up.
		server.failNext("userScoreInfo");
		XiaoMingActivity.enterActivity(new WeakReference<Activity>(main));
		follow(main, XiaoMingActivity.class);
		// The loading dialog closing shows the failed request was handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Its request met the failure set up above, so this one is answered.
		assertEquals(100, call("userScoreInfo").get("msgCode").getAsInt());
	}

	@Test
	public void redPacketsListTheUsersOwn() throws Exception {
		logIn();
		JsonArray own = call("userRedpaperInfo").getAsJsonArray("result");
		RedPaperActivity red = follow(drawer(R.id.menu_redpager), RedPaperActivity.class);
		// The adapter can be null before the first answer, hence the null check ahead of the
		// count.
		waitFor(() -> rows(red, R.id.lucky_money_list) != null && rows(red, R.id.lucky_money_list).getCount() == own.size());
		View last = rows(red, R.id.lucky_money_list).getView(own.size() - 1, null, null);
		assertEquals("￥  20.0", ((TextView) last.findViewById(R.id.lucky_money_value)).getText().toString());
		// The last row formats the value with two spaces and shows the validity range and the
		// spending condition.
		assertEquals("2024-01-01 - 2030-12-31", ((TextView) last.findViewById(R.id.lucky_money_valid)).getText().toString());
		assertEquals("消费满300元可使用", ((TextView) last.findViewById(R.id.lucky_money_enable_condition)).getText().toString());
	}

	@Test
	public void repairRecordsListFinishedMaintenanceWithTheNewMarkerOnTheFirstRowOnly() throws Exception {
		newUser();
		// A state-0 order is created too, so the test shows that unfinished orders are left out of
		// the records.
		order(0);
		Set<String> finished = new HashSet<>();
		finished.add(order(4));
		finished.add(order(5));
		RepairRecordActivity records = follow(drawer(R.id.menu_repair_record), RepairRecordActivity.class);
		BaseAdapter rows = rows(records, R.id.list_view);
		waitFor(() -> rows.getCount() == 2);
		Set<String> shown = new HashSet<>();
		shown.add(((Order) rows.getItem(0)).getOrderId());
		shown.add(((Order) rows.getItem(1)).getOrderId());
		// Only the state-4 and state-5 orders appear. Sets are compared because the shown order is
		// not fixed.
		assertEquals(finished, shown);
		View first = rows.getView(0, null, null);
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_repair_record_new).getVisibility());
		// Row 1 is built from row 0's view as convertView, so the new marker must be hidden again
		// on a recycled row.
		assertEquals(View.GONE, rows.getView(1, first, null).findViewById(R.id.item_repair_record_new).getVisibility());
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.list_view)).getRefreshableView();
		// The first row is at the header count. Clicking it starts a screen carrying that Order as
		// the "order" extra.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(((Order) rows.getItem(0)).getOrderId(),
				((Order) shadowOf(records).getNextStartedActivity().getSerializableExtra("order")).getOrderId());

		// A row recycled for an order without car, time or plate shows none of the previous order's.
		Order full = new Order();
		full.setBrand("宝马");
		full.setSeries("3系");
		full.setModel("320Li");
		full.setTime("2024-01-01 09:00:00");
		full.setCarNum("粤A12345");
		// The second Order has no car, time or plate set.
		ArrayList<Order> two = new ArrayList<>(Arrays.asList(full, new Order()));
		RepairRecordAdapter adapter = new RepairRecordAdapter(new ArrayList<Order>(), records);
		adapter.updateList(two);
		// Row 1 reuses row 0's view; the check below expects empty model, time and plate text,
		// with nothing kept from row 0.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		for (int id : new int[] { R.id.repair_record_model, R.id.repair_record_time, R.id.repair_record_plate_num }) {
			assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
		}
		// Handing the same list over again keeps its rows.
		adapter.updateList(two);
		assertEquals(2, adapter.getCount());
	}

	private static long dispatchers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	/** MainActivity with the drawer item clicked. */
	private static MainActivity drawer(int item) {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, item);
		return main;
	}

	/** The app's adapter behind a PullToRefreshListView (null before it has one). */
	private static BaseAdapter rows(Activity activity, int list) {
		ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(list)).getRefreshableView().getAdapter();
		// PullToRefreshListView wraps the app's adapter in a HeaderViewListAdapter when it has
		// header or footer views; unwrapping reaches the app's own adapter and its Order items.
		return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	private static int position(OrderActivity orders, String id) {
		BaseAdapter rows = rows(orders, R.id.order_list);
		// Linear search by order id; -1 when the order is not listed, so callers wait for a
		// position of 0 or more first.
		for (int i = 0; i < rows.getCount(); i++) {
			if (((Order) rows.getItem(i)).getOrderId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	private static View row(OrderActivity orders, String id) {
		// A fresh row view for the order, used to reach its button.
		return rows(orders, R.id.order_list).getView(position(orders, id), null, null);
	}

	/** The text of the latest toast, also of the app's own toast view (UiUtils.toast). */
	private static String toast() {
		View view = ShadowToast.getLatestToast().getView();
		// A toast with a custom view shows its text in toast_text. Otherwise the plain toast text
		// is used.
		View custom = view == null ? null : view.findViewById(R.id.toast_text);
		return custom != null ? ((TextView) custom).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The intent that the order list's pay button starts for this order. */
	private static Intent payIntent(String id) {
		// Going through the order list makes the pay intent carry the Order just as the app builds
		// it.
		OrderActivity orders = follow(drawer(R.id.menu_order), OrderActivity.class);
		waitFor(() -> position(orders, id) >= 0);
		row(orders, id).findViewById(R.id.item_order_button).performClick();
		return shadowOf(orders).getNextStartedActivity();
	}

	/** Registers and logs in a new user with no orders. */
	private static void newUser() throws Exception {
		// 10000000 + nextInt(90000000) is always 8 digits, from 10000000 to 99999999, so the phone
		// is an 11-digit 137 number.
		String phone = "137" + (10000000 + new Random().nextInt(90000000));
		call("sendSmsCode", "phoneNum", phone, "serviceCode", "0");
		// Registration needs the SMS code the backend issued for this phone.
		call("userRegister", "mobile", phone, "password", "123456", "password_comfirm", "123456", "code", server.smsCode(phone));
		logIn(phone, "123456");
	}

	/** A maintenance order (¥298 goods, ¥80 labour) of the current user, brought by the backend to the state (0, 3, 4 or 5). */
	private static String order(int state) throws Exception {
		String id = call("postOrders", "productId", "11", "groupId", "1", "name", "上门保养", "mobile", "13700000000",
				"address", "广州").getAsJsonObject("result").get("orderId").getAsString();
		// The steps add up: state 3 = confirmed, state 4 = also paid (type 2), state 5 = also
		// rated. Any other state leaves a new order in state 0.
		if (state >= 3) {
			call("userConfirmOrder", "orderId", id);
		}
		if (state >= 4) {
			call("weixinPayInterface", "orderId", id, "type", "2");
		}
		if (state >= 5) {
			call("addEvaluation", "order_id", id, "attitude", "5.0");
		}
		return id;
	}

	/** The stored order as the backend lists it. */
	private static JsonObject find(String id) throws Exception {
		// Asks the backend for this order id and takes the first result, reading what the backend
		// stored, not the UI.
		return call("userOrdersInfo", "orderId", id).getAsJsonArray("result").get(0).getAsJsonObject();
	}
}
