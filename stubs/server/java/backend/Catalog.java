// Stands in for the backend's catalogue side: cars, maintenance advice and goods, violations, articles, company, version, share.
package backend;

import static backend.BackendServer.arr;
import static backend.BackendServer.env;
import static backend.BackendServer.fail;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;
import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Catalog {

	static void install(BackendServer s) {
		s.on("getCarBranch", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject b : s.list("cars")) {
				list.add(pick(b, "brand", "firstLetter"));
			}
			list.sort((a, b) -> str(a, "firstLetter").compareTo(str(b, "firstLetter")));
			return ok(arr(list));
		});
		s.on("getCarSeries", r -> {
			JsonArray out = new JsonArray();
			JsonObject b = s.find("cars", "brand", r.param("brand"));
			if (b == null) {
				return fail(0, "暂无该品牌车系");
			}
			for (JsonElement e : b.getAsJsonArray("series")) {
				out.add(obj("brand", str(b, "brand"), "series", str(e.getAsJsonObject(), "series")));
			}
			return ok(out);
		});
		s.on("getCarModel", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject car : cars(s)) {
				if (str(car, "brand").equals(r.param("brand"))
						&& (r.param("series") == null || str(car, "series").equals(r.param("series")))) {
					list.add(car);
				}
			}
			return ok(arr(list));
		});
		s.on("AddModelsNotfound", r -> {
			if (r.param("mobile") == null || r.param("brand") == null) {
				return fail(0, "请填写手机号和品牌");
			}
			JsonObject req = new JsonObject();
			r.params.forEach(req::addProperty);
			s.array("missingModels").add(req);
			return env(100, "提交成功", null);
		});
		s.on("SearchCareAdvise", r -> {
			int km = r.intParam("kilometers", 0);
			JsonArray value = new JsonArray();
			if (car(s, r.param("carModelId")) != null) {
				for (JsonObject g : s.list("careGroups")) {
					List<JsonObject> goods = goods(s, g.get("groupId").getAsInt(), r.intParam("carModelId", 0));
					if (!goods.isEmpty()) {
						JsonObject item = goods.get(0);
						// An item is advised once the mileage reaches its group's interval.
						item.addProperty("checked", km >= g.get("interval").getAsInt());
						value.add(item);
					}
				}
			}
			return ok(obj("value", value, "service", obj("id", 0, "groupName", "人工费用", "care_project_name", "人工费用",
					"pay_work", 0, "min_pay_work", s.data.get("minPayWork"))));
		});
		s.on("search_product_link_car_model", r -> ok(page(goods(s, r.intParam("groupId", 0), r.intParam("car_model_id", 0)),
				r.intParam("page", 1), r.intParam("pageCount", 20))));
		// Always an empty service list here; only the group name comes from dialServices.
		s.on("serviceInfo", r -> ok(obj("value", new JsonArray(), "service",
				obj("id", 0, "groupId", r.param("type"), "groupName", str(s.data.getAsJsonObject("dialServices"), r.param("type"))))));
		s.on("juhe_search_city", r -> ok(s.data.get("violationCities")));
		// Answered from the seed's vehicles records, not by a live violation lookup; a plate
		// without a record passes both number checks and gets an empty list.
		s.on("juhe_search_peccancy", r -> {
			JsonObject city = null;
			for (Map.Entry<String, JsonElement> p : s.data.getAsJsonObject("violationCities").entrySet()) {
				for (JsonElement c : p.getValue().getAsJsonObject().getAsJsonArray("citys")) {
					if (str(c.getAsJsonObject(), "city_code").equals(r.param("peccancy.city"))) {
						city = c.getAsJsonObject();
					}
				}
			}
			String plate = r.param("peccancy.hphm");
			if (city == null) {
				return juhe(203, "暂不支持该城市的查询", null);
			}
			if (plate == null || plate.length() != 7) {
				return juhe(201, "车牌号码不正确", null);
			}
			JsonObject car = s.find("vehicles", "hphm", plate);
			String wrong = check(city, "engine", "engineno", r.param("peccancy.engineno"), str(car, "engineno"), "发动机号");
			if (wrong == null) {
				wrong = check(city, "classa", "classno", r.param("peccancy.classno"), str(car, "classno"), "车架号");
			}
			if (wrong != null) {
				return juhe(202, wrong, null);
			}
			return juhe(200, "查询成功", obj("province", str(city, "province"), "city", str(city, "city_code"), "hphm", plate,
					"hpzl", r.param("peccancy.hpzl"), "lists", car == null ? new JsonArray() : car.get("lists")));
		});
		s.on("carMaintainInfo", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject a : s.list("articles")) {
				if (str(a, "article_type").equals(r.param("article_type"))) {
					list.add(pick(a, "article_id", "article_type", "article_title", "article_author", "article_date"));
				}
			}
			return ok(arr(list));
		});
		s.on("carMaintainArticleInfo", r -> {
			JsonObject a = s.find("articles", "article_id", r.param("article_id"));
			JsonArray out = new JsonArray();
			if (a == null) {
				return env(0, "文章不存在", out);
			}
			out.add(a);
			return ok(out);
		});
		s.on("getCompany", r -> {
			JsonArray out = new JsonArray();
			out.add(s.data.get("company"));
			return ok(out);
		});
		s.on("getVersion", r -> {
			JsonArray out = new JsonArray();
			JsonObject v = s.data.getAsJsonObject("version");
			if (str(v, "phoneSys").equals(r.param("phoneSys"))) {
				out.add(v);
			}
			return ok(out);
		});
		s.on("getShare", r -> ok(s.data.get("share")));
		s.on("weixinShareDiscount", r -> ok(s.data.get("shareDiscount")));
	}

	/** Every model of the catalogue as the app's CarModelX: brand, series, model, id, first letter. */
	static List<JsonObject> cars(BackendServer s) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject b : s.list("cars")) {
			for (JsonElement se : b.getAsJsonArray("series")) {
				for (JsonElement m : se.getAsJsonObject().getAsJsonArray("models")) {
					list.add(obj("brand", str(b, "brand"), "firstLetter", str(b, "firstLetter"),
							"series", str(se.getAsJsonObject(), "series"), "model", str(m.getAsJsonObject(), "model"),
							"car_model_id", m.getAsJsonObject().get("car_model_id")));
				}
			}
		}
		return list;
	}

	static JsonObject car(BackendServer s, String id) {
		for (JsonObject c : cars(s)) {
			if (str(c, "car_model_id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** The goods of a group that fit a car model (goods without a model list fit all), as GoodsEntity. */
	static List<JsonObject> goods(BackendServer s, int groupId, int modelId) {
		JsonObject group = s.find("careGroups", "groupId", String.valueOf(groupId));
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject g : s.list("goods")) {
			if (g.get("groupId").getAsInt() == groupId
					&& (!g.has("models") || g.getAsJsonArray("models").contains(new JsonPrimitive(modelId)))) {
				JsonObject item = pick(g, "id", "groupId", "groupName", "pay_material", "pay_work");
				item.addProperty("care_project_name", str(group, "care_project_name"));
				item.addProperty("min_pay_work", num(s.data, "minPayWork"));
				item.addProperty("checked", false);
				list.add(item);
			}
		}
		return list;
	}

	private static JsonObject juhe(int code, String reason, JsonObject result) {
		return obj("resultcode", code, "reason", reason, "result", result);
	}

	/** Checks the engine or class number digits a city requires against the plate's record. */
	private static String check(JsonObject city, String need, String digits, String sent, String real, String label) {
		if (city.get(need).getAsInt() != 1) {
			return null;
		}
		int n = city.get(digits).getAsInt();
		if (sent == null || sent.length() < n) {
			return n > 0 ? "请输入" + label + "后" + n + "位" : "请输入完整的" + label;
		}
		String tail = n > 0 ? sent.substring(sent.length() - n) : sent;
		if (real != null && !real.toUpperCase().endsWith(tail.toUpperCase()) || n == 0 && real != null && !real.equalsIgnoreCase(sent)) {
			return label + "不正确";
		}
		return null;
	}
}
