/*
 * Shows a paged list of food-service businesses fetched from the server, and lets the user narrow
 * it by area, business category and a letter grade through three drop-down popups. onCreate fills
 * a shared request map from the launching intent and sends the first request. TuijianAsyncTask
 * posts that map to the server and either builds a new adapter (first page or new filter) or
 * appends rows (load more). The fields pagenum, pagecount and firstLoad carry the paging state
 * between onLoadMore, the response handler and the error handler. Each popup writes its choice
 * into a radio button's text, and the title readers turn all three texts back into codes before a
 * fresh page-1 request.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dalmevo.widget.listview.XListView;
import com.dorvotix.business.R;
import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBUtils;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity handles the list callbacks itself; only onLoadMore does any work, since the
 * no-argument onRefresh is empty.
 */
public class CydwAct extends BaseActivity implements MListView.OnLoadMoreListener,
		XListView.IXListViewListener {
	private Context context;
	private LinearLayout layout_wait = null;
	private String shangqu_title;
	private String title_meishi;
	private String title_paixu;
	/**
	 * code_area, code_lb and order_dengji hold the current filter codes read back from the three
	 * buttons; once a title reader has run, a name it cannot resolve is stored as "" rather than
	 * null.
	 */
	String code_area;
	String code_lb;
	String order_dengji = "";
	/**
	 * pagenum stays 0 until the first response replaces it with the server's page number;
	 * onLoadMore only fetches while it is above 0 and below pagecount.
	 */
	private int pagenum = 0;
	private int pagecount = 0;
	ImageButton themeFlip = null;
	private List<List<String>> generals;
	private List<String> generalsTypes;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow1;
	private PopupWindow popupWindow2;
	private XListView mListView = null;
	private List<Map<String, Object>> list;
	/**
	 * Request parameters shared by every request; filters overwrite keys in place, so a key keeps
	 * its value until replaced, e.g. "pagenum" set by a load more stays until a filter resets it
	 * to "1".
	 */
	private Map<String, String> map = null;
	private MListView listview;
	private View view;
	/**
	 * These coordinates are only compared against zero before a request, and both outcomes send
	 * the same index.
	 */
	double mLon1 = 109.50405903;
	double mLat1 = 18.24299552;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * True when the next response must replace the rows and rebuild the adapter; onLoadMore clears
	 * it and each filter choice sets it again.
	 */
	private boolean firstLoad = true;
	private int displayWidth;
	private int displayHeight;
	private RadioButton rb_left;
	private RadioButton rb_middle;
	private RadioButton rb_right;
	private List<String> meishi_list;
	private LinearLayout cxtj_lin;
	List<Map<String, String>> list_jingwei;
	/**
	 * Suffix appended to Constants.serverUrl to form the request URL; every request in this class
	 * uses the same value.
	 */
	String index;
	CydwAdapter adapter;
	private TextView themeText = null;
	private ImageButton themeBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cydw_act);
		themeText = (TextView) findViewById(R.id.themeText);
		themeText.setText("餐饮单位");
		themeBack = (ImageButton) findViewById(R.id.themeBack);

		cxtj_lin = (LinearLayout) findViewById(R.id.cxtj_lin);
		list_jingwei = new ArrayList<Map<String, String>>();

		// context is assigned before ininView because the code-table lookups there use it, and
		// ininView must run before initListener, which attaches handlers to the buttons ininView
		// looks up.
		context = this;
		mListView = (XListView) findViewById(R.id.around_listview);
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		listview = (MListView) findViewById(R.id.huodong_listview);
		// Only bottom load-more is enabled here.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The wait panel stays up until the first response or error hides it.
		layout_wait.setVisibility(View.VISIBLE);
		map = new HashMap<String, String>();
		themeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ininView();
		initListener();
		// getExtras() must be non-null, so the starting intent has to carry extras. The first page
		// is loaded with these values; later requests come from the filter popups.
		String ent_type = getIntent().getExtras().getString("ent_type");
		String area_code = getIntent().getExtras().getString("area_code");
		String smilelevel = getIntent().getExtras().getString("smilelevel");
		cxtj_lin.setVisibility(View.GONE);
		map.put("area_code", area_code);
		map.put("ent_type", ent_type);
		map.put("smilelevel", smilelevel);
		// Souquancheng also sends the cuisines and the price range; the home search does not.
		map.put("food_seriees", getIntent().getExtras().getString("food_seriees", ""));
		map.put("ave_money_start", getIntent().getExtras().getString("ave_money_start", ""));
		map.put("ave_money_end", getIntent().getExtras().getString("ave_money_end", ""));
		// The first request has no pagenum entry in map; onLoadMore adds one for later pages.
		index = "347";
		TuijianAsyncTask(index);
	}

	private void ininView() {
		// Screen size is cached here to size the popups later.
		displayWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		rb_left = (RadioButton) findViewById(R.id.rb_left);
		rb_middle = (RadioButton) findViewById(R.id.rb_middle);
		rb_right = (RadioButton) findViewById(R.id.rb_right);
		// Top-level areas are the names whose parent code is ""; for each one the loop looks up
		// its code and loads its children, so generals.get(i) holds the sub-areas of
		// generalsTypes.get(i) and the two lists stay aligned index for index.
		generalsTypes = DBUtils.getListNameByCodeTable(context, "area_code", "");

		generals = new ArrayList<List<String>>();
		for (int i = 0; i < generalsTypes.size(); i++) {
			String code = CodeTableManager.getCodeByName(this, "area_code",
					generalsTypes.get(i).toString());
			ArrayList<String> generalsData = DBUtils.getListNameByCodeTable(
					context, "area_code", code);
			generals.add(generalsData);
		}
	}

	private void initListener() {
		rb_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWindowLeft(arg0);
			}
		});
		rb_middle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWindowMiddle(arg0);
			}
		});
		rb_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWindowRight(arg0);
			}
		});

	}

	/**
	 * Sends the current map to serverUrl + index2 and handles the reply. The wait panel is shown
	 * here only while pagenum is still 0; later pages rely on the list's load-more footer, and the
	 * filter handlers show the panel themselves.
	 */
	private void TuijianAsyncTask(String index2) {
		if (pagenum == 0 && layout_wait.getVisibility() == View.GONE) {
			System.out.println("执行到任务onPreExecute……………………");
			layout_wait.setVisibility(View.VISIBLE);
		}
		String url = Constants.serverUrl + index2;
		// The name extra is re-read on every call, so the mdmc parameter stays the same for the
		// life of the activity; a missing or empty name becomes "".
		String name = getIntent().getStringExtra("name");
		if (name != null && !name.equals("")) {
			map.put("mdmc", name);
		} else {
			map.put("mdmc", "");
		}
		Log.i("aaaa", url + "-----" + map);
		executeRequest(new StringRequest(url, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						List<Map<String, Object>> list2 = JSON
								.parseObject(
										response,
										new TypeReference<List<Map<String, Object>>>() {
										});
						System.out.println("执行到任务onPostExecute……………………");
						// Dropping the old rows forces the branch below to build a fresh adapter
						// instead of appending to the results of an earlier filter.
						if (firstLoad) {
							list = null;
						}
						// The wait panel is hidden on any successful response, fresh or appended.
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}
						// element 0 holds the dataList, element 1 the paging info
						if (list == null) {
							// Paging counters are taken from the server only on a fresh load; e.g.
							// pagenum 1 with pagecount 3 allows two load-more calls, for pages 2
							// and 3.
							Map<String, Object> map = list2.get(1);
							pagenum = Integer.parseInt(map.get("pagenum")
									.toString());
							pagecount = Integer.parseInt(map.get("pagecount")
									.toString());

							list = new ArrayList<Map<String, Object>>();
							Map<String, Object> map_all = list2
									.get(0);
							List<Map<String, Object>> map_1 = (List<Map<String, Object>>) map_all
									.get("dataList");
							for (Map<String, Object> maps : map_1) {
								list.add(maps);

							}

							// A new adapter is set on every fresh load, so the old rows and their
							// positions go with the old adapter.
							adapter = new CydwAdapter(CydwAct.this, list,
									mListView);
							mListView.setAdapter(adapter);
						} else {
							Map<String, Object> map_all = list2
									.get(0);
							List<Map<String, Object>> map_1 = (List<Map<String, Object>>) map_all
									.get("dataList");
							// An empty later page ends paging: setting pagenum to pagecount makes
							// the next onLoadMore show the end message without sending anything.
							if (map_1.size() == 0 && map_1 != null) {
								DialogUtil.toast(context, getResources()
										.getString(R.string.load_end));
								pagenum = pagecount;
							}
							for (Map<String, Object> maps : map_1) {
								list.add(maps);
							}

							// The footer is stopped only after the new rows are published to the
							// list.
							adapter.notifyDataSetChanged();
							mListView.stopLoadMore();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.toast(context, getResources().getString(
								R.string.http_error));
						// a failed page is asked for again on the next load-more
						layout_wait.setVisibility(View.GONE);
						mListView.stopLoadMore();
						// A failed fresh load leaves pagenum as it was; only a failed load more
						// takes back its increment.
						if (!firstLoad) {
							pagenum--;
						}
					}
				}));
		// The item listener is set again on every request; it reads list at click time, so it sees
		// the current rows.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// positions are offset by the list header
				Map<String, Object> mapss = list.get(arg2 - 1);
				Intent i = new Intent(context, Res_detail.class);
				// Every row must carry eat_id; the coordinates are passed as text, so a missing
				// one arrives as "null".
				Object object = list.get(arg2 - 1).get("eat_id");
				i.putExtra("id", object.toString());
				
				i.putExtra("latitude", ""+mapss.get("latitude"));
				i.putExtra("longitude", ""+mapss.get("longitude"));
				
				startActivity(i);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Trace: at pagenum 2 of pagecount 3 this sends pagenum "3"; at 3 of 3, or before the
		// first page has set pagenum, it shows the end message instead.
		if (pagenum > 0 && pagenum < pagecount) {
			firstLoad = false;
			pagenum++;
			map.put("pagenum", pagenum + "");
			TuijianAsyncTask(index);
		} else {
			DialogUtil.toast(context,
					getResources().getString(R.string.load_end));
			mListView.stopLoadMore();
		}

	}

	/**
	 * Pull-to-refresh is disabled in onCreate, so this callback has nothing to do.
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * Resets the query only for the three "all" labels 全部区域, 全部类别 and 量化等级; any other string only
	 * produces the toast.
	 */
	private void onRefresh(String string) {

		if (string.equals("全部区域") || string.equals("全部类别")
				|| string.equals("量化等级")) {
			// All three titles are read back from the buttons, so clearing one filter keeps the
			// other two, and paging restarts at "1".
			getShangquTitle();
			getMiddleTitle();
			getPaixuTitle();
			String index2;
			firstLoad = true;
			map.put("area_code", code_area);
			map.put("ent_type", code_lb);
			map.put("smilelevel", order_dengji);
			map.put("pagenum", "1");
			layout_wait.setVisibility(View.VISIBLE);
			if (mLon1 != 0 && mLat1 != 0) {
				index2 = "347";
				index = index2;
				TuijianAsyncTask(index);
			} else {
				index2 = "347";
				index = index2;
				TuijianAsyncTask(index);
			}
		}
		// The toast shows for every string, including the three labels.
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Returns the index of view in mViewArray by reference identity, or -1 if it is absent.
	 */
	private int getPositon(View view) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == view) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Maps the left button's text to an area code from the area_code table.
	 */
	private void getShangquTitle() {
		shangqu_title = rb_left.getText().toString();
		code_area = CodeTableManager.getCodeByName(context, "area_code",
				shangqu_title);
		if (code_area != null) {
			code_area = code_area;
		} else {
			code_area = "";
		}

	}

	/**
	 * Maps the middle button's text to a category code from the ent_lx table, with "" for an
	 * unknown name.
	 */
	private void getMiddleTitle() {
		title_meishi = rb_middle.getText().toString();
		code_lb = CodeTableManager.getCodeByName(context, "ent_lx",
				title_meishi);
		if (code_lb != null) {
			code_lb = code_lb;
		} else {
			code_lb = "";
		}

	}

	/**
	 * Turns the right button's label into the grade letter sent as smilelevel; any other text,
	 * including 量化等级, clears the grade with "".
	 */
	private void getPaixuTitle() {
		title_paixu = rb_right.getText().toString();
		if (title_paixu.equals("A级")) {
			order_dengji = "A";
		} else if (title_paixu.equals("B级")) {
			order_dengji = "B";
		} else if (title_paixu.equals("C级")) {
			order_dengji = "C";
		} else {
			order_dengji = "";
		}

	}

	/**
	 * Builds the area popup once and reuses it afterwards; it is a third of the screen wide and
	 * two thirds high, e.g. 360 × 1280 on a 1080 × 1920 display.
	 */
	private void showWindowLeft(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.pop, null);
			int h = displayHeight * 2 / 3;
			int w = displayWidth * 1 / 3;
			popupWindow = new PopupWindow(view, w, h);
			final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
				// Each row is a centred text view with a fixed height of 85 pixels.
				public TextView getTextView() {
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, 85);
					TextView textView = new TextView(CydwAct.this);
					textView.setLayoutParams(lp);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.CENTER_HORIZONTAL);
					textView.setTextSize(18);
					textView.setTextColor(Color.BLACK);
					return textView;
				}

				@Override
				public int getGroupCount() {
					return generalsTypes.size();
				}

				@Override
				public Object getGroup(int groupPosition) {
					return generalsTypes.get(groupPosition);
				}

				@Override
				public int getChildrenCount(int groupPosition) {
					return generals.get(groupPosition).size();
				}

				@Override
				public Object getChild(int groupPosition, int childPosition) {
					return generals.get(groupPosition).get(childPosition);
				}

				@Override
				public long getGroupId(int groupPosition) {
					// Positions serve as ids, and they stay stable because generals and
					// generalsTypes are loaded once in ininView.
					return groupPosition;
				}

				@Override
				public long getChildId(int groupPosition, int childPosition) {
					return childPosition;
				}

				@Override
				public boolean hasStableIds() {
					return true;
				}

				@Override
				public View getGroupView(int groupPosition, boolean isExpanded,
						View convertView, ViewGroup parent) {
					LinearLayout ll = new LinearLayout(context);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					// The group row puts an empty image view before its text; child rows create
					// one but never add it.
					ImageView logo = new ImageView(context);
					ll.addView(logo);
					TextView textView = getTextView();
					textView.setPadding(18, 0, 0, 0);
					textView.setTextColor(Color.BLACK);
					textView.setGravity(Gravity.CENTER);
					textView.setText(getGroup(groupPosition).toString());
					ll.addView(textView);

					return ll;
				}

				@Override
				public View getChildView(int groupPosition, int childPosition,
						boolean isLastChild, View convertView, ViewGroup parent) {
					LinearLayout ll = new LinearLayout(context);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ImageView logo = new ImageView(context);
					TextView textView = getTextView();
					textView.setTextColor(Color.GRAY);
					textView.setPadding(10, 0, 10, 0);
					textView.setGravity(Gravity.CENTER);
					textView.setText(getChild(groupPosition, childPosition)
							.toString());
					ll.addView(textView);
					return ll;
				}

				@Override
				public boolean isChildSelectable(int groupPosition,
						int childPosition) {
					return true;
				}
			};
			ExpandableListView ep = (ExpandableListView) view
					.findViewById(R.id.list);
			Drawable bg = getResources().getDrawable(
					R.drawable.expandable_listview_selector);
			ep.setGroupIndicator(bg);
			ep.setAdapter(adapter);
			ep.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// The chosen sub-area's name becomes the left button's text, which the title
					// readers later turn back into code_area.
					if (popupWindow != null) {
						popupWindow.dismiss();
						rb_left.setText(adapter.getChild(groupPosition,
								childPosition).toString());
						String title = rb_left.getText().toString();
						if (title != null && title.equals("全部区域")) {
							onRefresh("全部区域");
						} else {
							// onRefresh resets only for its three labels and otherwise just
							// toasts; the lines after then read the other two buttons, reset to
							// page 1 and send a fresh load with the new area.
							onRefresh(title);
							code_area = CodeTableManager.getCodeByName(
									CydwAct.this, "area_code", title);
							getMiddleTitle();
							getPaixuTitle();
							firstLoad = true;
							map.put("area_code", code_area);
							map.put("ent_type", code_lb);
							map.put("smilelevel", order_dengji);
							map.put("pagenum", "1");
							layout_wait.setVisibility(View.VISIBLE);
							if (mLon1 != 0 && mLat1 != 0) {
								index = "347";
								TuijianAsyncTask(index);
							} else {
								index = "347";
								TuijianAsyncTask(index);
							}
						}
					}

					// Returning false lets the list go on with its default child-click handling.
					return false;
				}

			});

		}
		// Being focusable with a background drawable lets a touch outside close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// xPos is only logged; the popup drops down with its left edge at the button's left edge.
		int xPos = width / 2 - popupWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * The category names are rebuilt from the ent_lx table on every call, with 全部类别 first, so
	 * position 0 means no category filter.
	 */
	private void showWindowMiddle(View parent) {

		meishi_list = new ArrayList<String>();
		List<String> lbList = DBUtils.getListNameByCodeTable(context, "ent_lx", "");
		meishi_list.add("全部类别");
		for (int i = 0; i < lbList.size(); i++) {
			meishi_list.add(lbList.get(i));
		}

		if (popupWindow1 == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.list_view, null);
			int h = displayHeight * 2 / 3;
			int w = displayWidth * 1 / 3;
			popupWindow1 = new PopupWindow(view, w, h);
			ListView popList = (ListView) view.findViewById(R.id.list);
			popList.setAdapter(new PopCaixiAdapter(context, meishi_list));
			popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (popupWindow1 != null) {
						popupWindow1.dismiss();

						rb_middle.setText(meishi_list.get(arg2).toString());
						String title = rb_middle.getText().toString();
						if (title != null && title.equals("全部类别")) {
							onRefresh("全部类别");
						} else {
							// For a specific category this follows the same flow as the area
							// popup: the name is looked up in ent_lx, the area and grade are
							// re-read from their buttons, and page 1 is requested.
							onRefresh(title);
							code_lb = CodeTableManager.getCodeByName(context,
									"ent_lx", title);
							getShangquTitle();
							getPaixuTitle();
							getShangquTitle();
							getPaixuTitle();
							firstLoad = true;
							map.put("area_code", code_area);
							map.put("ent_type", code_lb);
							map.put("smilelevel", order_dengji);
							map.put("pagenum", "1");
							System.out.println(code_lb + "code_food是多少呢……………………");
							layout_wait.setVisibility(View.VISIBLE);
							if (mLon1 != 0 && mLat1 != 0) {
								index = "347";
								TuijianAsyncTask(index);
							} else {
								index = "347";
								TuijianAsyncTask(index);
							}
						}
					}
				}
			});
		}
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Centres the popup under the button: a 360-pixel popup over a 200-pixel button gives xPos
		// 80, and shifting by -80 lines up both centres.
		int xPos = popupWindow1.getWidth() / 2 - parent.getWidth() / 2;
		popupWindow1.showAsDropDown(parent, -xPos, 0);

	}

	private void showWindowRight(View parent) {
		// Fixed choices; position 0, 量化等级, means no grade filter.
		final ArrayList<String> listDJ = new ArrayList<String>();
		listDJ.add("量化等级");
		listDJ.add("A级");
		listDJ.add("B级");
		listDJ.add("C级");
		if (popupWindow2 == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.list_view, null);
			int h = displayHeight * 2 / 3;
			int w = displayWidth * 1 / 3;
			popupWindow2 = new PopupWindow(view, w, h);
			ListView popList = (ListView) view.findViewById(R.id.list);
			popList.setAdapter(new PopCaixiAdapter(context, listDJ));
			popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (popupWindow2 != null) {
						popupWindow2.dismiss();
						rb_right.setText(listDJ.get(arg2).toString());
						String title = rb_right.getText().toString();
						if (title != null && title.equals("量化等级")) {
							onRefresh("量化等级");
						} else {
							onRefresh(title);
							getMiddleTitle();
							getShangquTitle();

							firstLoad = true;
							String index2;
							// The grade letter is written straight from the title here rather than
							// through getPaixuTitle; listDJ has no other entries, so one of these
							// branches always runs.
							if (title.equals("A级")) {
								map.put("smilelevel", "A");
								map.put("pagenum", "1");
								map.put("area_code", code_area);
								map.put("ent_type", code_lb);
							} else if (title.equals("B级")) {
								map.put("smilelevel", "B");
								map.put("pagenum", "1");
								map.put("area_code", code_area);
								map.put("ent_type", code_lb);

							} else if (title.equals("C级")) {
								map.put("smilelevel", "C");
								map.put("pagenum", "1");
								map.put("area_code", code_area);
								map.put("ent_type", code_lb);

							}
							layout_wait.setVisibility(View.VISIBLE);
							if (mLon1 != 0 && mLat1 != 0) {
								index2 = "347";
								index = index2;
								TuijianAsyncTask(index);
							} else {
								index2 = "347";
								index = index2;
								TuijianAsyncTask(index);
							}
						}
					}
				}
			});
		}
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The offset is measured from the button's left edge: a 1080-pixel screen and a 360-pixel
		// popup give 540 − 180 = 360.
		int xPos = width / 2 - popupWindow2.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);
		popupWindow2.showAsDropDown(parent, xPos, 0);
	}

}
