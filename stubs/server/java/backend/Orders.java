// Stands in for the backend's order side: orders, payment, health reports and photo uploads.
package backend;

import static backend.BackendServer.env;
import static backend.BackendServer.fail;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.str;
import static backend.BackendServer.time;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Registers request handlers on the BackendServer that create and read orders, take payment, move
 * repair reports through their statuses and keep uploaded images, all as JSON objects in the
 * server's arrays. An order starts at orderStat 0, goes to 3 when the user confirms the quote, to
 * 4 when a cash payment lands on a confirmed order, and to 5 once evaluated. Every later order
 * handler finds the order through order(), which gives null unless the order belongs to the
 * requesting user. Reports are likewise filtered to that user before being matched on
 * report.orders_id.
 */
class Orders {

	static void install(BackendServer s) {
		// The app lets a guest book too: a guest's order is stored under no user.
		s.on("postOrders", r -> {
			if (r.param("mobile") == null || r.param("mobile").isEmpty() || r.param("address") == null) {
				return fail(0, "请填写联系电话和地址");
			}
			// Maintenance orders name their goods; the other services only their group.
			JsonArray items = new JsonArray();
			double material = 0;
			double work = 0;
			for (String id : r.params.getOrDefault("productId", "").split(",")) {
				if (id.trim().isEmpty()) {
					continue;
				}
				JsonObject g = s.find("goods", "id", id.trim());
				if (g == null) {
					return fail(0, "商品不存在：" + id);
				}
				JsonObject group = s.find("careGroups", "groupId", str(g, "groupId"));
				items.add(obj("project_name", str(group, "care_project_name"), "name", str(g, "groupName"),
						"pay_material", g.get("pay_material")));
				material += num(g, "pay_material");
				work += num(g, "pay_work");
			}
			boolean maintenance = items.size() > 0;
			if (maintenance) {
				work = Math.max(work, num(s.data, "minPayWork"));
			}
			long now = System.currentTimeMillis();
			long at = r.longParam("time", 0);
			String orderId = new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%05d", s.nextId());
			JsonObject u = r.user;
			JsonObject order = obj("orderId", orderId, "user_id", str(u, "userId"), "orderStat", 0, "payStatus", 0,
					"payCount", round(material + work), "pay_work", round(work), "discount", 0, "name", r.param("name"),
					"time", at > 0 ? time(at) : null, "createTime", time(now), "contactName", r.param("contactName"),
					"mobile", r.param("mobile"), "address", r.param("address"), "brand", r.param("brand"), "series", r.param("series"),
					"model", r.param("model"), "carID", r.param("carID"), "carNum", r.param("carNum"),
					"kilometersNum", r.intParam("kilometersNum", 0), "car_frame_num", str(u, "carvin"),
					"engine_num", str(u, "engineno"), "msg", r.param("msg"), "user_lat", r.param("user_lat"),
					"user_long", r.param("user_long"), "productId", r.param("productId"), "groupId", r.param("groupId"),
					"serviceType", maintenance ? 4 : r.intParam("groupId", 0), "items", items);
			s.array("orders").add(order);
			if (u != null) {
				s.message(u, 3, "订单已提交", "您的订单" + orderId + "（" + r.param("name") + "）已提交，请等待确认。");
			}
			return env(100, "订单提交成功", obj("orderId", orderId));
		});
		s.onUser("userOrdersInfo", r -> {
			int pay = r.intParam("payStatus", -1);
			int stat = r.intParam("orderStatus", -1);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject ord : s.list("orders")) {
				int st = ord.get("orderStat").getAsInt();
				if (str(r.user, "userId").equals(str(ord, "user_id"))
						&& (pay == -1 || pay == ord.get("payStatus").getAsInt()) && (stat == -1 || stat == st)
						&& (r.param("orderId") == null || r.param("orderId").equals(str(ord, "orderId")))
						// serviceType 4: the repair records, finished maintenance orders.
						&& (r.param("serviceType") == null || str(ord, "serviceType").equals(r.param("serviceType")) && st >= 4)) {
					list.add(ord);
				}
			}
			list.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
			return env(100, "成功", page(list, r.intParam("page", 1), r.intParam("pageCount", 20)));
		});
		s.onUser("userOrderDetailsInfo", r -> {
			JsonObject ord = order(s, r, "orderId");
			return ord == null ? fail(0, "订单不存在") : ok(ord.get("items"));
		});
		s.onUser("userOrdersPayInfo", r -> {
			JsonObject ord = order(s, r, "orderId");
			if (ord == null) {
				return fail(0, "订单不存在");
			}
			return ok(obj("orderId", str(ord, "orderId"), "redPaperValue", (int) num(ord, "redPaperValue"),
					"isRedPaper", num(ord, "redPaperValue") > 0, "scoreValue", (int) num(ord, "scoreValue"),
					"weixinShareValue", (int) num(ord, "weixinShareValue"), "isWeixinShare", num(ord, "weixinShareValue") > 0,
					"isPrepay", ord.has("isPrepay")));
		});
		s.onUser("userConfirmOrder", r -> {
			JsonObject ord = order(s, r, "orderId");
			if (ord == null || ord.get("orderStat").getAsInt() != 0) {
				return fail(0, "该订单不能确认");
			}
			ord.addProperty("orderStat", 3);
			s.message(r.user, 3, "订单已确认", "您已确认订单" + str(ord, "orderId") + "的报价，请及时支付。");
			return env(100, "确认成功", null);
		});
		s.onUser("addEvaluation", r -> {
			JsonObject ord = order(s, r, "order_id");
			if (ord == null || ord.get("orderStat").getAsInt() != 4) {
				return fail(0, "该订单不能评价");
			}
			ord.add("evaluation", obj("attitude", r.param("attitude"), "efficiency", r.param("efficiency"), "level", r.param("level"),
					"content", r.param("content"), "time", time(System.currentTimeMillis())));
			ord.addProperty("orderStat", 5);
			return env(100, "评价成功", null);
		});
		s.onUser("weixinPayInterface", r -> pay(s, r));
		s.onUser("search_user_car_report", r -> {
			List<JsonObject> list = reports(s, r);
			list.sort((a, b) -> Long.compare(b.get("date_create").getAsLong(), a.get("date_create").getAsLong()));
			return ok(page(list, r.intParam("page", 1), r.intParam("pageCount", 20)));
		});
		s.onUser("search_ordersid_car_report", r -> {
			JsonObject rep = report(s, r);
			return rep == null ? fail(0, "该订单还没有检测报告") : ok(rep);
		});
		s.onUser("user_agree_report", r -> {
			JsonObject rep = report(s, r);
			int st = rep == null ? -1 : rep.get("status").getAsInt();
			if (st != 0 && st != 1 && st != 3) {
				return fail(0, "该报告不能确认");
			}
			rep.addProperty("status", st == 3 ? 4 : 2);
			return ok(rep.get("status"));
		});
		s.onUser("user_disagree_report", r -> {
			JsonObject rep = report(s, r);
			int st = rep == null ? -1 : rep.get("status").getAsInt();
			if (st != 1 && st != 3) {
				return fail(0, "该报告不能提出疑问");
			}
			// A doubted report goes back to the technician: status 0.
			rep.addProperty("status", 0);
			return ok(rep.get("status"));
		});
		s.onUser("Image", r -> {
			if (r.files.isEmpty()) {
				return fail(0, "没有上传图片");
			}
			JsonArray paths = new JsonArray();
			for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
				int id = s.nextId();
				String name = "u" + id + (f.getKey().toLowerCase().endsWith(".png") ? ".png" : ".jpg");
				s.files.put(name, f.getValue());
				JsonObject img = obj("imagePath_id", id, "path", "http://carservice.example/files/" + name,
						"image_type", r.intParam("imageList.type", 1), "remark", r.param("imageList.remark") != null
								? r.param("imageList.remark") : r.param("remarks"), "user_id", str(r.user, "userId"),
						"create_time", time(System.currentTimeMillis()));
				s.array("uploads").add(img);
				paths.add(img);
			}
			return env(100, "上传成功", paths);
		});
	}

	private static JsonObject order(BackendServer s, BackendServer.Req r, String key) {
		JsonObject ord = s.find("orders", "orderId", r.param(key));
		return ord != null && str(r.user, "userId").equals(str(ord, "user_id")) ? ord : null;
	}

	private static List<JsonObject> reports(BackendServer s, BackendServer.Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject rep : s.list("reports")) {
			if (str(r.user, "userId").equals(str(rep, "user_id"))) {
				list.add(rep);
			}
		}
		return list;
	}

	private static JsonObject report(BackendServer s, BackendServer.Req r) {
		for (JsonObject rep : reports(s, r)) {
			if (str(rep, "orders_id").equals(r.param("report.orders_id"))) {
				return rep;
			}
		}
		return null;
	}

	/**
	 * type 2 is cash: the discounts are spent and the order is paid. Otherwise WeChat: the discounts
	 * are spent and held on the order (isPrepay) and the signed prepay fields are returned; the
	 * billing service, not this server, completes it.
	 */
	private static JsonObject pay(BackendServer s, BackendServer.Req r) {
		JsonObject ord = order(s, r, "orderId");
		JsonObject u = r.user;
		if (ord == null) {
			return fail(0, "订单不存在");
		}
		int payStatus = ord.get("payStatus").getAsInt();
		if (payStatus == 1 || payStatus == 3) {
			return fail(0, "该订单已支付");
		}
		if (!ord.has("isPrepay")) {
			int score = r.intParam("score", 0);
			if (score < 0 || score > u.get("score").getAsInt()) {
				return fail(0, "小明币不足");
			}
			JsonObject rp = null;
			if (r.param("redPaper") != null) {
				for (JsonElement e : u.getAsJsonArray("redpapers")) {
					if (str(e.getAsJsonObject(), "id").equals(r.param("redPaper")) && !e.getAsJsonObject().has("used")) {
						rp = e.getAsJsonObject();
					}
				}
				if (rp == null || num(rp, "minPayCount") > num(ord, "payCount")) {
					return fail(0, "该红包不可用");
				}
				rp.addProperty("used", true);
			}
			u.addProperty("score", u.get("score").getAsInt() - score);
			ord.addProperty("scoreValue", score);
			ord.addProperty("redPaperValue", num(rp, "value"));
			ord.addProperty("weixinShareValue", "true".equals(r.param("isWeixinShare")) ? num(s.data, "shareDiscount") : 0);
			ord.addProperty("isPrepay", true);
		}
		BigDecimal due = BigDecimal.valueOf(num(ord, "payCount")).subtract(BigDecimal.valueOf(num(ord, "redPaperValue")))
				.subtract(BigDecimal.valueOf(num(ord, "scoreValue")).divide(BigDecimal.valueOf(100)))
				.subtract(BigDecimal.valueOf(num(ord, "weixinShareValue"))).max(BigDecimal.ZERO);
		if ("2".equals(r.param("type"))) {
			ord.addProperty("payMethod", 2);
			ord.addProperty("payStatus", 3);
			ord.addProperty("payCount", due.doubleValue());
			if (ord.get("orderStat").getAsInt() == 3) {
				ord.addProperty("orderStat", 4);
			}
			s.message(u, 3, "订单已支付", "订单" + str(ord, "orderId") + "已用现金支付" + due + "元。");
			return env(100, "支付成功", null);
		}
		ord.addProperty("payMethod", 1);
		JsonObject pay = s.data.getAsJsonObject("pay");
		String nonce = Integer.toHexString(s.random.nextInt()) + Integer.toHexString(s.random.nextInt());
		// The prepayid is built here from the order id and a counter, whereas real WeChat Pay
		// issues it in reply to a unified-order request to its own servers. The sign below follows
		// WeChat's app-pay form: MD5 as uppercase hex over the fields in name order, with the
		// merchant key appended.
		JsonObject sign = obj("appid", str(pay, "appid"), "partnerid", str(pay, "partnerid"),
				"prepayid", "wx" + str(ord, "orderId") + s.nextId(), "noncestr", nonce,
				"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package_str", "Sign=WXPay",
				"total_fee", due.multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP).toString());
		sign.addProperty("sign", md5("appid=" + str(sign, "appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
				+ str(sign, "partnerid") + "&prepayid=" + str(sign, "prepayid") + "&timestamp=" + str(sign, "timestamp")
				+ "&key=" + str(pay, "key")));
		return ok(sign);
	}

	private static double round(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
