// Stands in for the backend's account side: SMS codes, users, tokens, profile, coins, red packets, tax dates, messages.
package backend;

import static backend.BackendServer.env;
import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;
import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class Accounts {

	static void install(BackendServer s) {
		s.on("sendSmsCode", r -> {
			String phone = r.param("phoneNum");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return fail(1, "请输入正确的手机号");
			}
			// serviceCode 0 registers a new phone; 1 (and none, for a password change) needs a known one.
			boolean register = "0".equals(r.param("serviceCode"));
			if (register == (s.find("users", "mobile", phone) != null)) {
				return fail(1, register ? "该手机号已注册" : "该手机号未注册");
			}
			String code = String.format("%06d", s.random.nextInt(1000000));
			s.smsCodes.put(phone, code);
			// The code is only printed to standard output, not sent as an SMS;
			// BackendServer.smsCode reads back the one still unused.
			System.out.println("[backend] SMS to " + phone + ": code " + code);
			return env(0, "验证码已发送", null);
		});
		s.on("userRegister", r -> {
			String phone = r.param("mobile");
			String password = r.param("password");
			if (phone == null || password == null || password.length() < 6) {
				return fail(0, "请输入手机号和至少6位的密码");
			}
			if (!password.equals(r.param("password_comfirm"))) {
				return fail(0, "两次输入的密码不一致");
			}
			if (s.find("users", "mobile", phone) != null) {
				return fail(0, "该手机号已注册");
			}
			if (!useCode(s, phone, r.param("code"))) {
				return fail(0, "验证码错误");
			}
			s.array("users").add(obj("userId", "u" + s.nextId(), "mobile", phone, "password", password,
					"score", 0, "redpapers", new JsonArray()));
			return env(100, "注册成功", null);
		});
		s.on("userLogin", r -> {
			JsonObject u = s.find("users", "mobile", r.param("mobile"));
			if (u == null || r.param("password") == null || !r.param("password").equals(str(u, "password"))) {
				return fail(0, "手机号或密码错误");
			}
			return env(100, "登录成功", credential(s, u, login(s, u)));
		});
		s.on("appLogin", r -> {
			String unionid = r.param("unionid");
			if (unionid == null) {
				return fail(0, "微信授权失败");
			}
			JsonObject u = s.find("users", "unionid", unionid);
			if (u == null) {
				u = obj("userId", "u" + s.nextId(), "unionid", unionid, "openid", r.param("openid"), "name", "微信用户",
						"score", 0, "redpapers", new JsonArray());
				s.array("users").add(u);
			}
			return env(100, "登录成功", credential(s, u, login(s, u)));
		});
		BackendServer.Action reset = r -> {
			JsonObject u = s.find("users", "mobile", r.param("mobile"));
			if (u == null) {
				return fail(0, "该手机号未注册");
			}
			if (r.param("password") == null || r.param("password").length() < 6) {
				return fail(0, "请输入至少6位的新密码");
			}
			if (!useCode(s, r.param("mobile"), r.param("code"))) {
				return fail(0, "验证码错误");
			}
			u.addProperty("password", r.param("password"));
			return env(100, "密码已修改", null);
		};
		s.on("RetrievePassword", reset);
		s.on("changePassword", reset);
		s.onUser("readPersonalInfo", r -> {
			JsonObject u = r.user;
			JsonObject info = pick(u, "name", "mobile", "sex", "usualaddr", "carvin", "engineno");
			if (str(u, "carlicence") != null) {
				info.addProperty("carlicece", str(u, "carlicence"));
			}
			JsonObject car = Catalog.car(s, str(u, "car_model_id"));
			if (car != null) {
				info = merge(info, pick(car, "car_model_id", "brand", "series", "model"));
			}
			return ok(info);
		});
		s.onUser("editPersonalInfo", r -> {
			JsonObject u = r.user;
			JsonObject other = s.find("users", "mobile", r.param("mobile"));
			if (other != null && other != u) {
				return fail(0, "该手机号已被其他用户使用");
			}
			if (r.param("car_model_id") != null && Catalog.car(s, r.param("car_model_id")) == null) {
				return fail(0, "车型不存在");
			}
			for (String k : new String[] {"name", "mobile", "carlicence", "carvin", "engineno", "usualaddr"}) {
				if (r.params.containsKey(k)) {
					u.addProperty(k, r.params.get(k));
				}
			}
			if (r.param("gender") != null) {
				u.addProperty("sex", r.intParam("gender", 0));
			}
			if (r.param("car_model_id") != null) {
				u.addProperty("car_model_id", r.intParam("car_model_id", 0));
			}
			// The app keeps its own token: the answer carries none.
			return env(100, "保存成功", credential(s, u, null));
		});
		s.onUser("userScoreInfo", r -> ok(r.user.get("score")));
		s.onUser("userRedpaperInfo", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : r.user.getAsJsonArray("redpapers")) {
				if (!e.getAsJsonObject().has("used")) {
					list.add(e.getAsJsonObject());
				}
			}
			return ok(BackendServer.arr(list));
		});
		s.onUser("userSearchById", r -> {
			JsonObject t = r.user.getAsJsonObject("taxation");
			if (t == null) {
				return fail(0, "您还没有设置提醒日期");
			}
			JsonObject status = obj("examined_validity_status", days(str(t, "examined_validity")),
					"travel_tax_status", days(anniversary(str(t, "travel_tax"))),
					"compulsory_date_status", days(str(t, "compulsory_date")),
					"insurance_date_status", days(str(t, "insurance_date")),
					"license_date_status", days(str(t, "license_date")));
			JsonArray xs = new JsonArray();
			xs.add(t);
			return ok(obj("status", status, "taxationXs", xs));
		});
		s.onUser("addTaxation", r -> {
			String[] keys = {"examined_validity", "compulsory_date", "insurance_date", "license_date", "register_date"};
			for (String k : keys) {
				if (r.param(k) != null && date(r.param(k)) == null) {
					return fail(0, "日期格式不正确");
				}
			}
			JsonObject old = r.user.getAsJsonObject("taxation");
			r.user.add("taxation", obj("id", old != null ? str(old, "id") : "t" + s.nextId(), "seating", r.param("seating"),
					"examined_validity", r.param("examined_validity"), "compulsory_date", r.param("compulsory_date"),
					"insurance_date", r.param("insurance_date"), "license_date", r.param("license_date"),
					"travel_tax", r.param("register_date")));
			return env(100, "提交成功", null);
		});
		s.on("SearchAllContent", r -> messages(s, null, 1, r));
		s.onUser("SearchUserInfoContent", r -> messages(s, str(r.user, "userId"), r.intParam("type", 2), r));
	}

	/** The code must be the last one sent to the phone; it is used up once it matches. */
	private static boolean useCode(BackendServer s, String phone, String code) {
		return code != null && s.smsCodes.remove(phone, code);
	}

	private static String login(BackendServer s, JsonObject u) {
		// Tokens live only in memory and are never removed here, so a restart keeps just the
		// tokens stored with users in the seed.
		String token = UUID.randomUUID().toString().replace("-", "");
		s.tokens.put(token, str(u, "userId"));
		return token;
	}

	/** The credential the app keeps: the profile and the car of the user, with the token. */
	static JsonObject credential(BackendServer s, JsonObject u, String token) {
		JsonObject c = pick(u, "userId", "name", "mobile", "carlicence", "usualaddr", "carvin", "engineno");
		c.addProperty("token", token);
		JsonObject car = Catalog.car(s, str(u, "car_model_id"));
		if (car != null) {
			c.add("car", car);
		}
		return c;
	}

	private static JsonObject merge(JsonObject a, JsonObject b) {
		b.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
		return a;
	}

	private static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("yyyy-M-d"));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The vehicle tax falls due each year on the registration date: its next anniversary from today. */
	private static String anniversary(String s) {
		LocalDate d = s == null ? null : date(s);
		LocalDate today = LocalDate.now();
		if (d == null || d.isAfter(today)) {
			return s;
		}
		d = d.withYear(today.getYear());
		return (d.isBefore(today) ? d.plusYears(1) : d).toString();
	}

	/** Days from today to the date (negative once past); 0 without a date. */
	private static long days(String s) {
		LocalDate d = s == null ? null : date(s);
		return d == null ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), d);
	}

	/** Messages of one type, for everyone (userId null) or one user, newest first, paged. */
	private static JsonObject messages(BackendServer s, String userId, int type, BackendServer.Req r) {
		List<JsonObject> list = new ArrayList<>();
		List<JsonObject> all = s.list("messages");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject m = all.get(i);
			if (m.get("type").getAsInt() == type && (userId == null || userId.equals(str(m, "user_id")))) {
				list.add(m);
			}
		}
		list.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
		return ok(page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 15)));
	}
}
