/*
 * Loads every data file from dir once, in the constructor, into in-memory lists of fastjson
 * objects, so a missing or unreadable file stops construction with an IllegalStateException
 * instead of failing a later request. query picks a reply builder by index. The builders filter
 * the eateries, dishes, reviews, articles and prices through values and any, where an absent or
 * blank parameter filters nothing, and then wrap the rows with whole or page. The synchronized
 * methods share these lists and the complaints counter: review and user add to the reviews and
 * users lists, so a new review or registration shows in later replies but is never written back to
 * the data files. review, report and complaint also write files under StubServer.UPLOADS.
 */
package com.dorvotix.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's data (stubs/data) and the replies it computes from them (stubs/, not the
 * real server). Each index of wccAction!query.dhtml gets the reply shape its caller parses; a list
 * reply is [{"dataList":[rows]},{"pagenum":n,"pagecount":m}], filtered by the parameters sent,
 * sorted where "order" asks, and cut into pages of PAGE rows.
 */
class StubData {

	static final int PAGE = 6;
	/** Code-table rows of this version are in the app's own seed (TabSQL.initData); index 000 sends the newer ones. */
	static final int SEED_VERSION = 1;
	/** The city centre, from which distances are measured when the app sends no position. */
	static final double CENTRE_LON = 109.5119, CENTRE_LAT = 18.2528;

	final File dir;
	final List<JSONObject> codes, eateries, dishes, reviews, articles, downloads, users, weather;
	final JSONObject prices;
	/** Complaints received while it runs; each is kept as files under target/stub-uploads/complaints. */
	int complaints;

	StubData(File dir) {
		this.dir = dir;
		codes = list("codes.json");
		eateries = list("eateries.json");
		dishes = list("dishes.json");
		reviews = list("reviews.json");
		articles = list("articles.json");
		downloads = list("downloads.json");
		users = list("users.json");
		weather = list("weather.json");
		prices = JSON.parseObject(read("prices.json"));
	}

	private String read(String name) {
		try {
			return new String(Files.readAllBytes(new File(dir, name).toPath()), UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server data: " + name, e);
		}
	}

	private List<JSONObject> list(String name) {
		return JSON.parseArray(read(name), JSONObject.class);
	}

	/** The reply to wccAction!query.dhtml?index=…, or null for an unknown index. */
	synchronized Object query(Map<String, String> p) {
		switch (p.getOrDefault("index", "")) {
		case "000": // code tables the app's seed lacks (RequestInsert)
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (JSONObject c : codes) {
				if (c.getIntValue("ver") > SEED_VERSION) {
					rows.add(row("code", c.get("code"), "name", c.get("name"), "parentcode", c.get("parentcode"),
							"codetable", c.get("codetable"), "orderid", c.get("orderid")));
				}
			}
			return whole(rows);
		case "011": // cuisines
			return whole(cuisines());
		case "31": // popular dishes and the cuisines (Meishi)
			return Arrays.asList(row("dataList", dishRows(p)), row("dataList", cuisines()));
		case "311": // all dishes (Meishi_more)
			return page(dishRows(p), p);
		case "32": // one dish and the eateries serving it (Meishi_ShowInfo)
			return Arrays.asList(row("dataList", dishRows(p)), pageWithRows(eateryRows(p, false), p).get(1));
		case "72": case "721": // AroundList, SearchResult; Tuijian, Tuijian_sfj: nearest first to the position sent
			if (p.containsKey("longitude")) {
				p.putIfAbsent("order", "distance");
			}
		case "73":
		case "342": case "343": // FoodList2
		case "347": // CydwAct
		case "91": case "92": // Tousu, EntListActivity
		case "35": // one eatery by eat_id (Res_detail, Res_detail_sfj)
			return page(eateryRows(p, false), p);
		case "51": case "53": case "54": // Spmd: eateries with a kitchen video
			return page(eateryRows(p, true), p);
		case "02": // licence (Xuncha)
			return whole(licences(p));
		case "010": // an eatery's dishes to pick for a review (TuijianCaiActivity)
			return whole(eateryDishes(p));
		case "36": // an eatery's dishes (Food_detail_more)
			return page(eateryDishes(p), p);
		case "37": // reviews (Pinglun_more)
			return page(reviewRows(p), p);
		case "41": // activities and discounts (HdActivity)
			return page(activityRows(p), p);
		case "42": // one activity (HdInfoActivity, the rows' tab)
			return whole(activityRows(p));
		case "61": // achievements (CjActivity)
			return page(achievementRows(p), p);
		case "2": // city introduction (SanyaIntroduce)
			JSONObject intro = article("intro");
			return whole(Collections.singletonList(row("notes1", intro.get("content"),
					"viewpoint", intro.get("viewpoint"), "main_dish", intro.get("main_dish"))));
		case "21": // first-visit tips (CfbdActivity)
			List<Map<String, Object>> tips = new ArrayList<Map<String, Object>>();
			for (JSONObject a : articles) {
				if ("cfbd".equals(a.get("column"))) {
					tips.add(row("tongue_content", a.get("content"), "tongue_pic", a.get("pic"), "pictype", "3"));
				}
			}
			return whole(tips);
		case "11": // work news (ZftsActivity, GzdtFrament)
			return page(articleRows("gzdt"), p);
		case "802": // laws and rules (ZcfgFrament)
			return page(articleRows("zcfg"), p);
		case "811": // red list (HongbFrament)
			return page(inspectionRows("优秀"), p);
		case "812": // black list (HeibFrament)
			return page(inspectionRows("不合格"), p);
		case "12": // one article or inspection (ZftsInfoActivity, XxgxxxymActivity)
			return whole(content(p.getOrDefault("content_id", "")));
		case "81": case "82": // prices (Price, Price_new)
			return pageWithRows(priceRows(p), p);
		default:
			return null;
		}
	}

	// ---- replies ----

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	private static List<Object> whole(List<? extends Map<String, Object>> rows) {
		return Arrays.asList(row("dataList", rows), row("pagenum", 1, "pagecount", 1));
	}

	/** Page "pagenum" (from 1) of the rows. */
	private static List<Object> page(List<? extends Map<String, Object>> rows, Map<String, String> p) {
		int n = 1;
		try {
			n = Math.max(1, Integer.parseInt(p.getOrDefault("pagenum", "1").trim()));
		} catch (NumberFormatException e) {
			// no page asked: the first
		}
		int from = Math.min((n - 1) * PAGE, rows.size());
		return Arrays.asList(row("dataList", new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(from + PAGE, rows.size())))),
				row("pagenum", n, "pagecount", (rows.size() + PAGE - 1) / PAGE));
	}

	/** A page whose paging element carries the page's rows too, for callers that read them from element 1. */
	@SuppressWarnings("unchecked")
	private static List<Object> pageWithRows(List<? extends Map<String, Object>> rows, Map<String, String> p) {
		List<Object> page = page(rows, p);
		((Map<String, Object>) page.get(1)).put("dataList", ((Map<String, Object>) page.get(0)).get("dataList"));
		return page;
	}

	/** The parameter's values: several are joined by "," or "','"; none gives null (no filter). */
	private static List<String> values(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String s : v.split("','|,")) {
			s = s.replace("'", "").trim();
			if (!s.isEmpty()) {
				list.add(s);
			}
		}
		return list.isEmpty() ? null : list;
	}

	private static boolean any(Map<String, String> p, String key, String value) {
		List<String> v = values(p, key);
		return v == null || v.contains(value);
	}

	// ---- code tables ----

	String codeName(String table, String code) {
		for (JSONObject c : codes) {
			if (table.equals(c.get("codetable")) && code.equals(c.get("code"))) {
				return c.getString("name");
			}
		}
		return "";
	}

	private List<Map<String, Object>> cuisines() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject c : codes) {
			if ("est_xl".equals(c.get("codetable")) && "01".equals(c.get("parentcode"))) {
				rows.add(row("food_seriees", c.get("code"), "name", c.get("name"), "orderid", c.get("orderid")));
			}
		}
		rows.sort(Comparator.comparing(r -> (Integer) r.get("orderid")));
		return rows;
	}

	// ---- eateries ----

	JSONObject eatery(String id) {
		for (JSONObject e : eateries) {
			if (e.getString("id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	private boolean matches(JSONObject e, Map<String, String> p) {
		String id = e.getString("id"), area = e.getString("area");
		String name = p.containsKey("restname") ? p.get("restname") : p.getOrDefault("mdmc", "");
		List<String> areas = values(p, "area_code"), areas2 = values(p, "area_code_two"), types = values(p, "ent_type");
		List<String> cuisines = values(p, "food_seriees");
		boolean servesDish = values(p, "dish_id") == null;
		for (Object d : e.getJSONArray("dishes")) {
			servesDish |= any(p, "dish_id", ((JSONObject) d).getString("dish_id"));
		}
		return any(p, "eat_id", id) && any(p, "id", id) && any(p, "est_id", id) && any(p, "reg_bus_ent_id", id)
				&& e.getString("name").contains(name.trim())
				&& (areas == null || areas.stream().anyMatch(area::startsWith))
				&& (areas2 == null || areas2.stream().anyMatch(area::startsWith))
				&& (cuisines == null || cuisines.stream().anyMatch(e.getString("cuisine")::startsWith))
				&& any(p, "smilelevel", e.getString("smile"))
				&& (types == null || types.contains(e.getString("type")) || types.contains(e.getString("ztlx")))
				&& any(p, "assess", e.getString("grade"))
				&& any(p, "sfsfj", e.getString("sfsfj"))
				&& any(p, "lic_type", e.getString("licence_type"))
				&& servesDish
				&& e.getIntValue("ave_money") >= number(p.get("ave_money_start"), 0)
				&& e.getIntValue("ave_money") <= number(p.get("ave_money_end"), Double.MAX_VALUE);
	}

	private static double number(String s, double otherwise) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return otherwise;
		}
	}

	/** Rows with every field the eatery lists read; withVideo keeps only eateries with a kitchen video. */
	private List<Map<String, Object>> eateryRows(Map<String, String> p, boolean withVideo) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject e : eateries) {
			if (matches(e, p) && (!withVideo || !e.getString("video").isEmpty())) {
				rows.add(eateryRow(e, p));
			}
		}
		String order = p.getOrDefault("order", "");
		Comparator<Map<String, Object>> by = null;
		if (order.equals("assess")) {
			List<String> grades = Arrays.asList("优秀", "良好", "一般");
			by = Comparator.comparing(r -> grades.indexOf(r.get("assess")) * 10 + "ABC".indexOf((String) r.get("smile_leval")));
		} else if (order.equals("star_level")) {
			by = Comparator.comparing(r -> -Double.parseDouble((String) r.get("star_level")));
		} else if (order.equals("mark_price")) {
			by = Comparator.comparing(r -> "Y".equals(r.get("mark_price")) ? 0 : 1);
		} else if (order.equals("distance") || order.equals("ave_money")) {
			by = Comparator.comparing(r -> Double.parseDouble((String) r.get(order)));
		}
		if (by != null) {
			rows.sort(by);
		}
		return rows;
	}

	private Map<String, Object> eateryRow(JSONObject e, Map<String, String> p) {
		String id = e.getString("id"), name = e.getString("name"), area = e.getString("area");
		List<String> pics = e.getJSONArray("pics").toJavaList(String.class);
		String pic = pics.isEmpty() ? "" : pics.get(0);
		String video = e.getString("video");
		return row("eat_id", id, "est_id", id, "mdmc", name, "eat_entname", name,
				"telphone", e.get("tel"), "address", e.get("address"),
				"area_code", codeName("area_code", area.substring(0, 2)),
				"area_code_two", area.length() > 2 ? codeName("area_code", area) : "",
				"food_seriees", codeName("est_xl", e.getString("cuisine")),
				"smile_leval", e.get("smile"), "dtdj", e.get("smile"), "assess", e.get("grade"),
				"star_level", stars(e), "assesstoal", "" + reviewsOf(id).size(),
				"distance", "" + distance(e, p),
				"longitude", e.getString("longitude"), "latitude", e.getString("latitude"),
				"small_picpath", pic, "small_picpaths", String.join(",", pics), "pictype", "1",
				"ave_money", e.getString("ave_money"), "mark_price", e.get("mark_price"),
				"lic_no", e.get("licence"), "eat_type", e.get("type"), "ent_type", e.get("type"),
				"vedio_info", video.isEmpty() ? "" : "明厨亮灶," + video + "," + pic,
				"sfsfj", e.get("sfsfj"), "rest_profile", e.get("profile"));
	}

	/** The mean of the reviews' stars, or the eatery's rating while it has no review. */
	private String stars(JSONObject e) {
		List<JSONObject> rs = reviewsOf(e.getString("id"));
		if (rs.isEmpty()) {
			return e.getString("rating");
		}
		double sum = 0;
		for (JSONObject r : rs) {
			sum += number(r.getString("star_level"), 0);
		}
		return String.format("%.1f", sum / rs.size());
	}

	/** Metres from the position sent, or from the city centre when none is sent. */
	private static long distance(JSONObject e, Map<String, String> p) {
		double lon = number(p.get("longitude"), 0), lat = number(p.get("latitude"), 0);
		if (lon == 0 || lat == 0) {
			lon = CENTRE_LON;
			lat = CENTRE_LAT;
		}
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(e.getDoubleValue("latitude"));
		double dLat = la2 - la1, dLon = Math.toRadians(e.getDoubleValue("longitude") - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
	}

	private List<Map<String, Object>> licences(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject e : eateries) {
			if (matches(e, p)) {
				LocalDate from = LocalDate.parse(e.getString("licence_date"));
				rows.add(row("eat_entname", e.get("name"), "corp_rpt", e.get("corp"), "address", e.get("address"),
						"apply_lictype", e.get("licence_kind"), "issauth", "三亚市食品药品监督管理局",
						"isscarddate", from.toString(), "valfrom", from.toString(), "valto", from.plusYears(3).minusDays(1).toString(),
						"lic_no", e.get("licence")));
			}
		}
		return rows;
	}

	// ---- dishes ----

	/** The dish catalogue (dishes.json), most served first, with the number of eateries serving each. */
	private List<Map<String, Object>> dishRows(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject d : dishes) {
			String id = d.getString("dish_id");
			if (!any(p, "dish_id", id)) {
				continue;
			}
			int served = 0;
			for (JSONObject e : eateries) {
				for (Object s : e.getJSONArray("dishes")) {
					if (id.equals(((JSONObject) s).getString("dish_id"))) {
						served++;
						break;
					}
				}
			}
			rows.add(row("dish_id", id, "dish_code", d.get("name"), "dish_name", d.get("name"),
					"cuisine_id", d.get("cuisine"), "food_seriees", codeName("est_xl", d.getString("cuisine")),
					"total_rest", "" + served, "img_path", d.get("pic"), "pictype", "2", "content", d.get("content")));
		}
		rows.sort(Comparator.comparing(r -> -Integer.parseInt((String) r.get("total_rest"))));
		return rows;
	}

	/** The dishes of the eateries asked (eat_id), with how many reviews recommend each. */
	private List<Map<String, Object>> eateryDishes(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject e : eateries) {
			if (!any(p, "eat_id", e.getString("id"))) {
				continue;
			}
			for (Object o : e.getJSONArray("dishes")) {
				JSONObject s = (JSONObject) o;
				String spec = s.getString("spec_id");
				if (!any(p, "spec_id", spec)) {
					continue;
				}
				int num = 0;
				for (JSONObject r : reviewsOf(e.getString("id"))) {
					if (Arrays.asList(r.getString("dish_ids").split(",")).contains(spec)) {
						num++;
					}
				}
				String cuisine = e.getString("cuisine");
				for (JSONObject d : dishes) {
					if (d.getString("dish_id").equals(s.getString("dish_id"))) {
						cuisine = d.getString("cuisine");
					}
				}
				List<String> pics = s.getJSONArray("pics").toJavaList(String.class);
				rows.add(row("spec_id", spec, "dish_id", s.get("dish_id"), "eat_id", e.get("id"), "dish_name", s.get("name"),
						"food_seriees", codeName("est_xl", cuisine), "price", s.get("price"), "pricefloat", s.get("pricefloat"),
						"is_ts", "Y".equals(s.get("ts")) ? "招牌菜" : "", "num", "" + num, "flavor", s.get("flavor"),
						"pictotal", "" + pics.size(), "small_picpath", pics.isEmpty() ? "" : pics.get(0),
						"small_picpaths", String.join(",", pics), "pictype", "2"));
			}
		}
		String order = p.getOrDefault("order_name", "");
		if (order.equals("moren")) {
			rows.sort(Comparator.comparing(r -> "".equals(r.get("is_ts")) ? 1 : 0));
		} else if (order.equals("tuijian")) {
			rows.sort(Comparator.comparing(r -> -Integer.parseInt((String) r.get("num"))));
		}
		return rows;
	}

	// ---- reviews ----

	private List<JSONObject> reviewsOf(String eatId) {
		List<JSONObject> rs = new ArrayList<JSONObject>();
		for (JSONObject r : reviews) {
			if (r.getString("eat_id").equals(eatId)) {
				rs.add(r);
			}
		}
		return rs;
	}

	/** Reviews of the eatery asked, newest first, with the names of the dishes they recommend. */
	private List<Map<String, Object>> reviewRows(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject r : reviews) {
			JSONObject e = eatery(r.getString("eat_id"));
			if (e == null || !any(p, "eat_id", e.getString("id"))) {
				continue;
			}
			List<String> names = new ArrayList<String>();
			List<String> ids = Arrays.asList(r.getString("dish_ids").split(","));
			for (Object o : e.getJSONArray("dishes")) {
				if (ids.contains(((JSONObject) o).getString("spec_id"))) {
					names.add(((JSONObject) o).getString("name"));
				}
			}
			rows.add(row("eat_id", e.get("id"), "user_name", r.get("user_name"), "content", r.get("content"),
					"assess_time", r.get("time"), "dish_name", String.join(",", names), "star_level", r.get("star_level"),
					"taste", r.get("taste"), "environment", r.get("environment"), "service", r.get("service"),
					"small_picpath", r.get("pics")));
		}
		rows.sort(Comparator.comparing(r -> (String) r.get("assess_time"), Comparator.reverseOrder()));
		return rows;
	}

	/** A review posted by Dianping: fields joined by "@_@_@" (eat_id, stars, 0, taste, environment, service, credit, 1, tags, text, 0, dish ids). */
	synchronized String review(String info, List<String> names, List<byte[]> pictures) throws IOException {
		String[] f = info.split("@_@_@", -1);
		if (f.length < 12 || eatery(f[0]) == null) {
			return "fail";
		}
		String id = "r" + (reviews.size() + 1);
		List<String> pics = new ArrayList<String>();
		File folder = new File(StubServer.UPLOADS, "pic/pjsj");
		folder.mkdirs();
		for (int i = 0; i < pictures.size(); i++) {
			String name = names.get(i);
			String pic = id + "-" + (i + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
			Files.write(new File(folder, pic).toPath(), pictures.get(i));
			pics.add(pic);
		}
		JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
		r.put("eat_id", f[0]);
		r.put("user_name", "");
		r.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		r.put("star_level", f[1]);
		r.put("taste", f[3]);
		r.put("environment", f[4]);
		r.put("service", f[5]);
		r.put("dish_ids", f[11]);
		r.put("pics", String.join(",", pics));
		r.put("content", f[9]);
		reviews.add(0, r);
		return "success";
	}

	// ---- activities, achievements ----

	private List<Map<String, Object>> activityRows(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject e : eateries) {
			if (!any(p, "eat_id", e.getString("id"))) {
				continue;
			}
			String pic = e.getJSONArray("pics").isEmpty() ? "" : e.getJSONArray("pics").getString(0);
			for (Object o : e.getJSONArray("activities")) {
				JSONObject a = (JSONObject) o;
				if (any(p, "discount_id", a.getString("id"))) {
					rows.add(row("discount_id", a.get("id"), "tab", "42", "eat_id", e.get("id"), "eat_entname", e.get("name"),
							"kind", a.get("kind"), "title", a.get("title"), "end_date", a.get("end_date"), "content", a.get("content"),
							"rest_profile", e.get("profile"), "small_picpath", pic, "small_picpaths", pic, "pictype", "1"));
				}
			}
		}
		return rows;
	}

	private List<Map<String, Object>> achievementRows(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject e : eateries) {
			if (any(p, "pid", e.getString("id"))) {
				for (Object o : e.getJSONArray("achievements")) {
					JSONObject a = (JSONObject) o;
					rows.add(row("task_title", a.get("title"), "task_note", a.get("note"), "done_time", a.get("date")));
				}
			}
		}
		rows.sort(Comparator.comparing(r -> (String) r.get("done_time"), Comparator.reverseOrder()));
		return rows;
	}

	// ---- articles, red and black lists ----

	private JSONObject article(String id) {
		for (JSONObject a : articles) {
			if (a.getString("id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	private List<Map<String, Object>> articleRows(String column) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject a : articles) {
			if (column.equals(a.get("column"))) {
				rows.add(row("content_id", a.get("id"), "title", a.get("title"), "issue_time", a.get("time"), "issue_unitid", a.get("unit")));
			}
		}
		rows.sort(Comparator.comparing(r -> (String) r.get("issue_time"), Comparator.reverseOrder()));
		return rows;
	}

	/** The inspections with this result, newest first; content_id is eat_id + "-" + the inspection's number. */
	private List<Map<String, Object>> inspectionRows(String result) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject e : eateries) {
			List<JSONObject> list = e.getJSONArray("inspections").toJavaList(JSONObject.class);
			for (int i = 0; i < list.size(); i++) {
				if (result.equals(list.get(i).get("result"))) {
					rows.add(row("content_id", e.get("id") + "-" + (i + 1), "title", e.get("name") + "：检查结果" + result,
							"issue_time", list.get(i).get("date"), "issue_unitid", "三亚市食品药品监督管理局"));
				}
			}
		}
		rows.sort(Comparator.comparing(r -> (String) r.get("issue_time"), Comparator.reverseOrder()));
		return rows;
	}

	private List<Map<String, Object>> content(String id) {
		JSONObject a = article(id);
		if (a != null) {
			return Collections.singletonList(row("content_id", id, "title", a.get("title"), "issue_time", a.get("time"),
					"issue_unitid", a.get("unit"), "content", a.get("content")));
		}
		int dash = id.indexOf('-');
		JSONObject e = dash < 0 ? null : eatery(id.substring(0, dash));
		int n = dash < 0 ? 0 : (int) number(id.substring(dash + 1), 0);
		if (e == null || n < 1 || n > e.getJSONArray("inspections").size()) {
			return Collections.emptyList();
		}
		JSONObject x = e.getJSONArray("inspections").getJSONObject(n - 1);
		String html = "<p>单位名称：" + e.get("name") + "</p><p>地址：" + e.get("address") + "</p><p>许可证号：" + e.get("licence")
				+ "</p><p>检查日期：" + x.get("date") + "</p><p>检查结果：" + x.get("result") + "</p><p>" + x.get("note") + "</p>";
		return Collections.singletonList(row("content_id", id, "title", e.get("name") + "：检查结果" + x.get("result"),
				"issue_time", x.get("date"), "issue_unitid", "三亚市食品药品监督管理局", "content", html));
	}

	// ---- prices ----

	/** Price rows whose name holds "foodname" or "name", each with the list's title, note and date. */
	private List<Map<String, Object>> priceRows(Map<String, String> p) {
		String name = p.containsKey("foodname") ? p.get("foodname") : p.getOrDefault("name", "");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object o : prices.getJSONArray("rows")) {
			JSONObject r = (JSONObject) o;
			if (r.getString("foodname").contains(name.trim())) {
				rows.add(row("foodname", r.get("foodname"), "name", r.get("foodname"), "pro_type", r.get("pro_type"),
						"standard", r.get("standard"), "start_unit", r.get("unit"), "price", r.get("price"),
						"lastprice", r.get("lastprice"), "last_date", prices.get("last_date"),
						"chr_title", prices.get("title"), "note", prices.get("note"), "issue_time", prices.get("issue_time")));
			}
		}
		return rows;
	}

	/** The price page of module waprealtimeprice, its first pageSize rows as an HTML table; null for another module. */
	String pricePage(Map<String, String> p) {
		if (!"waprealtimeprice".equals(p.get("moduleId"))) {
			return null;
		}
		int size = 21;
		try {
			size = Integer.parseInt(p.getOrDefault("pageSize", "21").trim());
		} catch (NumberFormatException e) {
			// no size asked: 21
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head><meta charset=\"UTF-8\"><title>价格动态</title></head>\n<body>\n<h3>")
				.append(prices.get("title")).append("</h3>\n<p>执行日期：").append(prices.get("issue_time"))
				.append("</p>\n<table border=\"1\">\n<tr><th>品名</th><th>规格</th><th>单位</th><th>今日价格</th><th>上期价格</th></tr>\n");
		JSONArray rows = prices.getJSONArray("rows");
		for (int i = 0; i < Math.min(size, rows.size()); i++) {
			JSONObject r = rows.getJSONObject(i);
			html.append("<tr><td>").append(r.get("foodname")).append("</td><td>").append(r.get("standard")).append("</td><td>")
					.append(r.get("unit")).append("</td><td>").append(r.get("price")).append("</td><td>").append(r.get("lastprice"))
					.append("</td></tr>\n");
		}
		return html.append("</table>\n</body>\n</html>\n").toString();
	}

	// ---- downloads, users, reports, complaints ----

	synchronized List<Map<String, Object>> downloads(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject d : downloads) {
			if (any(p, "type", d.getString("type"))) {
				rows.add(row("name", d.get("name"), "issue_time", d.get("issue_time"), "url", d.get("url")));
			}
		}
		return rows;
	}

	/** Register (user_name, password, mobile, real_name) or log in (username, password). */
	synchronized String user(Map<String, String> p) {
		if (p.containsKey("user_name")) {
			String name = p.get("user_name"), mobile = p.getOrDefault("mobile", "");
			if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
				return "fail";
			}
			for (JSONObject u : users) {
				if (name.equals(u.get("user_name"))) {
					return "fail,username";
				}
				if (!mobile.isEmpty() && mobile.equals(u.get("mobile"))) {
					return "fail,mobile";
				}
			}
			JSONObject u = new JSONObject();
			u.put("user_name", name);
			u.put("password", p.get("password"));
			u.put("real_name", p.getOrDefault("real_name", ""));
			u.put("mobile", mobile);
			users.add(u);
			return "true";
		}
		String name = p.getOrDefault("username", "");
		for (JSONObject u : users) {
			if ((name.equals(u.get("user_name")) || name.equals(u.get("mobile"))) && u.get("password").equals(p.get("password"))) {
				return "true";
			}
		}
		return "fail";
	}

	/** The first-launch device report (Tuijian, Tuijian_sfj), kept as a line of target/stub-uploads/reports.txt. */
	synchronized String report(Map<String, String> p) throws IOException {
		StubServer.UPLOADS.mkdirs();
		Files.write(new File(StubServer.UPLOADS, "reports.txt").toPath(), (JSON.toJSONString(p) + "\n").getBytes(UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return "success";
	}

	/** A complaint (Tousu), kept as cN.zip (its photos) and cN.txt (info: eat_id, phone, what happened and id card, joined by "@_@_@"). */
	synchronized String complaint(byte[] zip, String info) throws IOException {
		String id = "c" + (++complaints);
		File folder = new File(StubServer.UPLOADS, "complaints");
		folder.mkdirs();
		Files.write(new File(folder, id + ".zip").toPath(), zip);
		Files.write(new File(folder, id + ".txt").toPath(), info.getBytes(UTF_8));
		return "success";
	}

	// ---- weather ----

	/** The city's weather in the web service's ArrayOfString form, dated today; null for a city not in the table. */
	synchronized String weather(String city) {
		for (JSONObject w : weather) {
			if (!w.getString("city").equals(city)) {
				continue;
			}
			List<String> s = new ArrayList<String>(Arrays.asList(w.getString("province") + " " + city, city, w.getString("code"),
					LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")),
					"今日天气实况：气温：" + w.get("temp") + "℃；风向/风力：" + w.get("wind") + "；湿度：" + w.get("humidity")));
			LocalDate day = LocalDate.now();
			for (Object o : w.getJSONArray("days")) {
				JSONObject d = (JSONObject) o;
				s.addAll(Arrays.asList(day.getMonthValue() + "月" + day.getDayOfMonth() + "日 " + d.get("weather"),
						d.get("low") + "℃/" + d.get("high") + "℃", d.getString("wind"), d.getString("icon1"), d.getString("icon2")));
				day = day.plusDays(1);
			}
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ArrayOfString"
					+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
					+ " xmlns=\"http://WebXml.com.cn/\">\n");
			for (String t : s) {
				xml.append("  <string>").append(t.replace("&", "&amp;").replace("<", "&lt;")).append("</string>\n");
			}
			return xml.append("</ArrayOfString>\n").toString();
		}
		return null;
	}
}
