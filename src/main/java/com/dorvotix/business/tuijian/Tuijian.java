/*
 * Shows a paged list of entries fetched from the server, filtered by four popup pickers for area,
 * food type, grade and size, and opens a detail screen for a tapped row. onCreate builds the
 * shared request map of filter and paging parameters, sends a first query with fixed coordinates,
 * and starts the location client; a successful fix then writes the device coordinates into that
 * map and queries again. Every picker writes its choice into its button text; onRefresh and the
 * get…Title helpers turn those texts back into codes. query posts the map and either rebuilds the
 * list while firstLoad is true, or appends a page. On a launch where isFirst is still "0" it also
 * posts device details in the background and sets the flag once a reply arrives.
 */
package com.dorvotix.business.tuijian;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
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
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.HttpUtil;
import com.dalmevo.widget.listview.MListView;
import com.dalmevo.widget.listview.XListView;
import com.dorvotix.business.R;
import com.dorvotix.business.home.PopCaixiAdapter;
import com.dorvotix.business.home.Res_detail;
import com.dorvotix.business.main.BaseApplication;
import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBUtils;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title:推荐
 */

public class Tuijian extends BaseActivity implements MListView.OnLoadMoreListener, XListView.IXListViewListener {
    private static final int VERSION_UPDATE = 20131023;
    private Context context = null;
    private TextView themeText = null;

    private LinearLayout layout_wait = null;
    private XListView mListView = null;
    private TuijianAdapter adapter = null;
    private ImageButton themeBack = null;
    private List<Map<String, Object>> list;

    /**
     * Page number sent to the server; it starts at 1 and is replaced by the server's value on each
     * fresh load. onLoadMore raises it, and the error handler lowers it again when that page
     * fails.
     */
    private int pagenum = 1;
    /**
     * Total page count from the server's paging record. onLoadMore only advances while pagenum is
     * below it, and an empty page sets pagenum to it to stop further loads.
     */
    private int pagecount = 0;
    private float versionCode = 0;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * Shared POST parameters for every list query: area_code_two, food_seriees, smilelevel,
     * ent_type, pagenum, longitude and latitude. Pickers, paging and the location callback each
     * overwrite their own keys, so each request carries the latest value of every key.
     */
    private Map<String, String> map = null;
    /**
     * While true, the next successful reply discards the current list and builds a new adapter.
     * onLoadMore clears it so replies are appended, and every filter change sets it back.
     */
    private boolean firstLoad = true;
    String code_area;
    String code_food;
    String index;
    private List<String> generalsTypes;//地域列表父类
    /**
     * generals.get(j) holds the child names of generalsTypes.get(j), so the area popup's group and
     * child indexes line up only while both lists keep the order initVaule gives them.
     */
    private List<List<String>> generals;//地域列表父类下子类

    private int displayWidth;
    private int displayHeight;

    private RadioButton rb_left; //商区
    private RadioButton rb_middle;//美食
    private RadioButton rb_right;//分类
    private RadioButton rb_guimo;//规模
    private PopupWindow popupWindow;
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    private PopupWindow popupWindow3;
    private View view;
    private String title_meishi;//美食
    private String title_paixu;//排序
    private String str_rb_guimo;//规模
    private String str_rb_guimo_code = "";//规模编号
    private String shangqu_title;//商圈标题
    private List<String> meishi_list;//美食list集合
    /**
     * Fixed coordinates sent with the first query and any query before a fix. The location
     * callback replaces them, and the row click passes whichever values are current to the detail
     * screen.
     */
    double mLon1 = 125.50405903;
    double mLat1 = 44.24299552;
    SharedPreferences sharep;
    private String description = null;
    private ProgressDialog pro = null;
    /**
     * Group name of the last area child picked; it stays empty until then, so getShangquTitle
     * looks up the area with an empty parent name before any pick.
     */
    String parentname = "";

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * One map per list row keyed by eat_id. A fresh load adds entries without clearing; an
     * appended page clears it and rebuilds it for every row with latitude and longitude too.
     */
    List<Map<String, String>> list_jingwei;
    /**
     * Grade code set by getPaixuTitle: "A", "B", "C", or empty for any other label.
     */
    String order_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.tuijian);
        initLocation();//初始化定位
        // Must exist before SubmitAsyncTask starts, because its doInBackground posts this map.
        map_version = new HashMap<String, String>();
        sharep = this.getSharedPreferences("data.db", Context.MODE_APPEND);
        // isFirst stays "0" until a device-info post returns a non-null result, so the post is
        // repeated on each launch until one succeeds.
        String flag = sharep.getString("isFirst", "0");
        System.out.println(flag + "sharepreference值是多少呢……");
        if (flag.equals("0")) {
            map_version.put("mobiletype", Build.MODEL);
            map_version.put("mobileimei", AndroidUtil.getMei(Tuijian.this));
            map_version.put("mobiledate", AndroidUtil.getDate());
            map_version.put("installversion", AndroidUtil.getVersionName(Tuijian.this));
            // The reply is used only to flip isFirst; the list query below does not wait for it.
            new SubmitAsyncTask().execute(new String[]{Constants.host + "/jlww/wcc/wccAction!save.dhtml?index=04&sfsfj=N"});
        }
        list_jingwei = new ArrayList<Map<String, String>>();
        context = this;
        themeBack = (ImageButton) findViewById(R.id.themeBack);
        themeBack.setBackgroundResource(R.drawable.button_selector_cancel);
        themeText = (TextView) findViewById(R.id.themeText);
        themeText.setText("寻找笑脸");
        initView();
        // Reads the code table through context, which is assigned a few lines above; moving this
        // call before that assignment would pass null.
        initVaule();

        layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
        mListView = (XListView) findViewById(R.id.mListView);
        // Pull-to-refresh is off, matching the empty onRefresh(), while load-more is on with this
        // activity as listener, so extra pages arrive through onLoadMore.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        layout_wait.setVisibility(View.VISIBLE);
        // All filters start empty and pagenum starts at 1; these keys go out with every query.
        map = new HashMap<String, String>();
        map.put("area_code_two", "");
        map.put("food_seriees", "");
        map.put("smilelevel", "");
        map.put("pagenum", "" + pagenum);
        map.put("ent_type", "");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position is reduced by one before indexing list, so row position 1 reads
                // list index 0.
                Map map = list.get(position - 1);
                if (map == null) {
                    return;
                }
                Intent intent = new Intent(context, Res_detail.class);
                // eat_id is sent as text, and the current coordinates, fixed or located, go along
                // as strings.
                intent.putExtra("id", (map.get("eat_id").toString()));
                intent.putExtra("latitude", mLat1 + "");
                intent.putExtra("longitude", mLon1 + "");
                startActivity(intent); // 启动
            }
        });
        themeBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // The first query uses the fixed coordinates. Both branches of the coordinate check send
        // the same query with index "721".
        map.put("longitude", "" + mLon1);
        map.put("latitude", "" + mLat1);
        if (mLon1 != 0 && mLat1 != 0) {
            index = "721";
            query(index);
        } else {
            index = "721";
            query(index);
        }
        // Started after the first query is sent, so the list can load before a fix arrives. A
        // successful fix sends a second query; firstLoad is still true, so that reply replaces the
        // first list.
        locationClient.startLocation();// 开始定位
        initListener();
    }

    Map<String, String> map_version;

    public void versionUpadter() {
        try {
            // versionName is parsed as a float, so "1.2" gives 1.2f. If the package lookup throws,
            // versionCode keeps its previous value.
            versionCode = Float.parseFloat((this.getPackageManager().getPackageInfo(this.getPackageName(), 0)).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A fix with error code 0 stores the coordinates in the fields and the map, stops the
            // client and queries again. On another error code the current coordinates go back into
            // the map, and a query is sent only when either of them is zero. A null fix only shows
            // a toast.
            if (amapLocation != null) {
                StringBuffer buffer = new StringBuffer();
                if (amapLocation.getErrorCode() == 0) {
                    mLon1 = amapLocation.getLongitude();
                    mLat1 = amapLocation.getLatitude();
                    map.put("longitude", "" + mLon1);
                    map.put("latitude", "" + mLat1);
                    // The option is set for continuous fixes, so stopping here limits it to one
                    // re-query per start.
                    stopLocation();
                    if (mLon1 != 0 && mLat1 != 0) {
                        index = "721";
                        query(index);
                    } else {
                        index = "721";
                        query(index);
                    }
                } else {
                    map.put("longitude", "" + mLon1);
                    map.put("latitude", "" + mLat1);

                    if (mLon1 != 0 && mLat1 != 0) {
                        index = "721";
                    } else {
                        index = "721";
                        query(index);
                    }
                }
            } else {
                Toast.makeText(Tuijian.this, "定位失败", Toast.LENGTH_LONG).show();
            }
        }

    };


    // 初始化定位
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // Built on the application context. The listener set below receives fixes until
        // stopLocation or destroyLocation is called, and onCreate starts it only after this setup.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);

        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // High-accuracy continuous mode with a 30000 ms (30 s) network timeout, addresses and
        // cached fixes enabled. setLocationProtocol is a static call, so the HTTP choice applies
        // to the whole class rather than to this option alone.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setNeedAddress(true);//是否需要地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否获取最近精度最高的一次定位结果
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言
        return mOption;
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // A second call finds locationClient null and does nothing; nulling both fields releases
        // the client and its option.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Needs initLocation to have run, since locationClient is dereferenced directly.
        locationClient.stopLocation();
    }


    /**
     * Posts the shared map and handles the reply, a JSON array whose element 0 holds the rows in
     * dataList and element 1 holds pagenum and pagecount. With list null, or firstLoad set, it
     * builds a new list and adapter; otherwise it appends the rows and notifies the existing
     * adapter.
     */
    private void query(final String index) {
        // Only a page-1 request shows the wait layout again; later pages leave it hidden.
        if (pagenum == 1 && layout_wait.getVisibility() == View.GONE) {
            layout_wait.setVisibility(View.VISIBLE);
        }
        // index is appended as it is, so for "721" the URL is serverUrl + "721" + "&sfsfj=N".
        String url = Constants.serverUrl + index + "&sfsfj=N";
        Log.i("aaaa", url + "-----" + map);
        Log.i("列表详细信息-------------------------", "" + map);
        executeRequest(new StringRequest(url, map, new Response.Listener<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String response) {
                List<Map<String, Object>> people = JSON.parseObject(response, new TypeReference<List<Map<String, Object>>>() {
                });
                // Clearing list here is what sends a filter change or location update down the
                // rebuild branch.
                if (firstLoad) {
                    list = null;
                }
                if (layout_wait.getVisibility() == View.VISIBLE) {
                    layout_wait.setVisibility(View.GONE);
                }
                if (list == null) {
                    // The server's pagenum replaces the local one, so a page-1 reply resets paging
                    // even after several appended pages.
                    Map map = (Map) people.get(1);
                    pagenum = Integer.parseInt(map.get("pagenum").toString());
                    pagecount = Integer.parseInt(map.get("pagecount").toString());
                    list = new ArrayList<Map<String, Object>>();
                    List<Map<String, Object>> type = (List<Map<String, Object>>) people.get(0)
                            .get("dataList");
                    for (Map<String, Object> m : type) {
                        list.add(m);
                    }
                    // A new adapter is made on each rebuild; the append branch reuses it, so a
                    // rebuild must succeed before any page can be appended.
                    adapter = new TuijianAdapter(Tuijian.this, list, mListView);
                    mListView.setAdapter(adapter);
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, String> map_jingwei = new HashMap<String, String>();
                        map_jingwei.put("eat_id", list.get(i).get("eat_id").toString());
                        list_jingwei.add(map_jingwei);
                    }
                } else {
                    List<Map<String, Object>> type = (List<Map<String, Object>>) people.get(0)
                            .get("dataList");
                    // An empty page shows the end toast and sets pagenum to pagecount, so the next
                    // onLoadMore takes its else branch.
                    if (type.size() == 0 && type != null) {
                        DialogUtil.toast(context, getResources().getString(R.string.load_end));
                        pagenum = pagecount;
                    }
                    for (Map<String, Object> m : type) {
                        list.add(m);
                    }
                    list_jingwei.clear();
                    // Every row must carry latitude, longitude and eat_id here, because each is
                    // read with toString.
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, String> map_jingwei = new HashMap<String, String>();
                        map_jingwei.put("latitude", list.get(i).get("latitude").toString());
                        map_jingwei.put("longitude", list.get(i).get("longitude").toString());
                        map_jingwei.put("eat_id", list.get(i).get("eat_id").toString());
                        list_jingwei.add(map_jingwei);
                    }
                    adapter.notifyDataSetChanged();
                    // The load-more footer is reset only after an append or a failure; the rebuild
                    // branch does not call stopLoadMore.
                    mListView.stopLoadMore();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the error toast, hides the wait layout and resets the
                // footer, leaving list and adapter as they were.
                DialogUtil.toast(context, getResources().getString(R.string.http_error));
                layout_wait.setVisibility(View.GONE);
                mListView.stopLoadMore();
                // onLoadMore raised pagenum already, so a failed next page is asked for again.
                if (!firstLoad) {
                    pagenum--;
                }
            }
        }));

    }

    /**
     * 提交设备信息的AsyncTask
     **/
    private class SubmitAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Stays null when sendDataForPost throws, which leaves isFirst at "0" for the next
            // launch.
            String result = null;
            Log.i("-------------arg0:", "" + arg0);
            try {
                // arg0[0] is the save URL passed from onCreate; map_version carries the model,
                // IMEI, date and version name.
                result = HttpUtil.sendDataForPost(arg0[0], map_version);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println(result + "result返回的是多少呢&&&&&&&&&&&&&&&&&&&&");

            if (result != null) {

                // commit writes synchronously on the main thread; only a non-null reply marks the
                // device as reported.
                sharep.edit().putString("isFirst", "1").commit();
                System.out.println(result + "输出的返回值");
                return;
            }

        }

    }

    /**
     * 发送GET请求的AsyncTask
     **/
    private class LoginAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Sends a GET to arg0[0] and discards what it returns; the task's result is always
                // null.
                HttpUtil.getInputStreamForGet(arg0[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Does nothing; pull-to-refresh is turned off in onCreate.
     */
    @Override
    public void onRefresh() {


    }

    @Override
    public void onLoadMore() {
        // Advances only while 0 < pagenum < pagecount: with pagenum 2 and pagecount 3 it asks for
        // page 3, then on the next call 3 < 3 fails and the end toast shows. firstLoad is cleared
        // so the reply is appended.
        if (pagenum > 0 && pagenum < pagecount) {
            firstLoad = false;
            pagenum++;
            map.put("pagenum", pagenum + "");
            query(index);
        } else {
            DialogUtil.toast(context, getResources().getString(R.string.load_end));
            mListView.stopLoadMore();
        }
    }

    /**
     * 分类赋值初始化
     */
    private void initView() {

        @SuppressWarnings("deprecation")
        Display display = getWindowManager().getDefaultDisplay();
        // These sizes set every popup as fractions of the screen; on a 1080×1920 display the area
        // popup is 270 wide and 960 high.
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

        rb_left = (RadioButton) findViewById(R.id.rb_left);
        rb_guimo = (RadioButton) findViewById(R.id.rb_guimo);
        rb_middle = (RadioButton) findViewById(R.id.rb_middle);
        rb_right = (RadioButton) findViewById(R.id.rb_right);

    }

    /**
     * 地域商圈
     */
    private void initVaule() {
        // Loads the top-level area names (empty parent code), then for each looks up its code by
        // name and loads its children, so generals gets one child list per top-level name in the
        // same order.
        generalsTypes = DBUtils.getListNameByCodeTable(context, "area_code", "");
        generals = new ArrayList<List<String>>();
        for (int j = 0; j < generalsTypes.size(); j++) {
            String area_code = CodeTableManager.getCodeByName(Tuijian.this, "area_code", generalsTypes.get(j).toString());
            List<String> general_one = DBUtils.getListNameByCodeTable(context, "area_code", area_code);
            generals.add(general_one);
        }

    }

    /**
     * 点击监听
     */
    private void initListener() {
        // 规模
        rb_guimo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each radio button opens its own popup; every popup is built on its first open
                // and reused afterwards.
                showWindowGm(v);

            }
        });
        //商区
        rb_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWindowLeft(v);
            }
        });
        //美食
        rb_middle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWindowMiddle(v);

            }
        });

        //排行
        rb_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWindowRight(v);

            }
        });

    }

    /**
     * 获取商区的显示名称
     *
     */
    private void getShangquTitle() {
        // Turns the area button text back into a code, looked up with parentname; a lookup that
        // returns null gives "", so the server gets no area filter.
        shangqu_title = rb_left.getText().toString();
        Log.e("-------", shangqu_title + "====" + parentname);
        code_area = CodeTableManager.getparentCodeByName(context, "area_code", shangqu_title, parentname);
        if (code_area != null) {
            code_area = code_area;
        } else {
            code_area = "";
        }
    }

    /**
     * 获取美食的显示名称
     */
    private void getMeishiTitle() {
        // Turns the food button text back into a code under "est_xl"; a lookup that returns null,
        // as for "全部" if no such name exists, gives "".
        title_meishi = rb_middle.getText().toString();
        code_food = CodeTableManager.getCodeByName(Tuijian.this, "est_xl", title_meishi);
        if (code_food != null) {
            code_food = code_food;
        } else {
            code_food = "";
        }
    }

    /*
     * 获取等级的显示名称
     */
    private void getPaixuTitle() {
        title_paixu = rb_right.getText().toString();
        // Only the exact labels "A级", "B级" and "C级" map to a letter; "A级+B级", the picker's first
        // entry, gives "" so no grade filter is sent.
        if (title_paixu.equals("A级")) {
            order_code = "A";
        } else if (title_paixu.equals("B级")) {
            order_code = "B";
        } else if (title_paixu.equals("C级")) {
            order_code = "C";
        } else {
            order_code = "";
        }
    }

    private void getrb_guimostr() {
        // Each size label maps to its fixed ent_type code; "全部规模" or any other text gives "",
        // meaning no size filter.
        str_rb_guimo = rb_guimo.getText().toString();
        if (str_rb_guimo.equals("特大型")) {
            str_rb_guimo_code = "8001";
        } else if (str_rb_guimo.equals("大型")) {
            str_rb_guimo_code = "8002";
        } else if (str_rb_guimo.equals("中型")) {
            str_rb_guimo_code = "8003";
        } else if (str_rb_guimo.equals("小型")) {
            str_rb_guimo_code = "8011";
        } else if (str_rb_guimo.equals("其他")) {
            str_rb_guimo_code = "8014";
        } else {
            str_rb_guimo_code = "";
        }
    }

    private void onRefresh(String param) {

        // Only the four "all" labels rebuild the request here: every filter is read again from the
        // button texts and page 1 is queried, with "全部区域" forcing an empty area. For any other
        // label this only shows the toast, and the caller sets up the map and queries itself.
        if (param.equals("全部区域") || param.equals("全部规模") || param.equals("A级+B级") || param.equals("全部")) {
            getShangquTitle();
            getMeishiTitle();
            getPaixuTitle();
            getrb_guimostr();

            if ("全部区域".equals(param)) {
                map.put("area_code_two", "");
            } else {
                map.put("area_code_two", code_area);
            }
            map.put("food_seriees", code_food);
            map.put("smilelevel", order_code);
            // Set so the reply replaces the list instead of being appended to it.
            firstLoad = true;
            map.put("pagenum", "" + 1);
            map.put("ent_type", str_rb_guimo_code);

            layout_wait.setVisibility(View.VISIBLE);
            if (mLon1 != 0 && mLat1 != 0) {
                index = "721";
                query(index);
            } else {
                index = "721";
                query(index);
            }
        }
        Toast.makeText(this, param, Toast.LENGTH_SHORT).show();
    }

    private int getPositon(View view) {
        // Identity search in mViewArray; returns -1 when the view is absent or the array is empty.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == view) {
                return i;
            }
        }
        return -1;
    }


    //点击事件pop：商区
    private void showWindowLeft(final View target) {
        if (popupWindow == null) {
            // view is shared by all four popups but is only read while one popup is being built,
            // so reassigning it here leaves the popups already built unchanged.
            view = getLayoutInflater().inflate(R.layout.pop, null);

            //全部区域
            TextView qbqyText = (TextView) view.findViewById(R.id.qbqy_textview);
            // Half the screen height and a quarter of its width.
            int mh = (displayHeight * 2) / 4;
            int mw = (displayWidth * 1) / 4;
            popupWindow = new PopupWindow(view, mw, mh);
            qbqyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //点击后消失
                    code_area = "";
                    rb_left.setText("全部区域");
                    onRefresh("全部区域");
                    popupWindow.dismiss();
                }

            });
            // Two-level list: groups are the top-level areas and children the areas under each.
            // Counts and items are read from generalsTypes and generals on each call, and ids are
            // just the group or child position.
            ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
                TextView getTextView() {
                    // Builds a new centered 18sp black TextView on each call; convertView is never
                    // reused.
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView textView = new TextView(Tuijian.this);
                    textView.setLayoutParams(lp);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(18);
                    textView.setTextColor(Color.BLACK);
                    return textView;
                }

                @Override
                public int getGroupCount() {
                    return generalsTypes.size();
                }

                @Override
                public int getChildrenCount(int groupPosition) {
                    return generals.get(groupPosition).size();
                }

                @Override
                public Object getGroup(int groupPosition) {
                    return generalsTypes.get(groupPosition);
                }

                @Override
                public Object getChild(int groupPosition, int childPosition) {
                    return generals.get(groupPosition).get(childPosition);
                }

                @Override
                public long getGroupId(int groupPosition) {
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
                public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                    LinearLayout ll = new LinearLayout(Tuijian.this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    // Group rows start with an empty ImageView before the name; child rows create
                    // one but add only the text.
                    ImageView imageView = new ImageView(Tuijian.this);
                    ll.addView(imageView);
                    TextView textView = getTextView();
                    textView.setPadding(25, 10, 0, 10);
                    textView.setTextColor(Color.BLACK); //区域名字的颜色
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(getGroup(groupPosition).toString());
                    ll.addView(textView);
                    return ll;
                }

                @Override
                public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                    LinearLayout ll = new LinearLayout(Tuijian.this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView imageView = new ImageView(Tuijian.this);
                    TextView textView = getTextView();
                    textView.setPadding(25, 10, 0, 10);
                    textView.setTextColor(Color.GRAY);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(getChild(groupPosition, childPosition).toString());
                    ll.addView(textView);
                    return ll;
                }

                @Override
                public boolean isChildSelectable(int groupPosition, int childPosition) {
                    return true;
                }

            };

            ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.list);
            listView.setGroupIndicator(getResources().getDrawable(R.drawable.expandable_listview_selector));
            listView.setAdapter(adapter);
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Unless the name equals one of onRefresh's four labels, onRefresh only shows
                    // a toast. The code is then resolved with the clicked child's group, food and
                    // grade are read again, and page 1 is requested. ent_type reuses the last
                    // computed str_rb_guimo_code without reading the size button.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        //获取点击的Area_code_one
                        rb_left.setText(adapter.getChild(groupPosition, childPosition).toString());
                        String param = rb_left.getText().toString();
                        if (param != null && param.equals("全部区域")) {
                            onRefresh("全部区域");
                        } else {
                            onRefresh(param);
                            // The clicked child's own group. getShangquTitle passes it with the
                            // area name to resolve the area code on later picks.
                            parentname = adapter.getGroup(groupPosition).toString();
                            code_area = CodeTableManager.getparentCodeByName(Tuijian.this, "area_code", param, parentname);
                            Log.e("-------", param + "====" + parentname);
                            getMeishiTitle();
                            getPaixuTitle();

                            firstLoad = true;
                            map.put("ent_type", str_rb_guimo_code);
                            map.put("area_code_two", code_area);
                            map.put("food_seriees", code_food);
                            map.put("smilelevel", order_code);
                            map.put("pagenum", "" + 1);

                            layout_wait.setVisibility(View.VISIBLE);

                            if (mLon1 != 0 && mLat1 != 0) {
                                index = "721";
                                query(index);
                            } else {
                                index = "721";
                                query(index);
                            }

                        }

                    }
                    // Returns false, reporting the click as not handled to ExpandableListView.
                    return false;
                }

            });
        }

        // Focusable and outside-touchable with a background set, so a touch outside the popup can
        // dismiss it; these run on every open, including reuse.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //第一个参数表示参照，第二个表示X轴偏移量，正数代表向右偏移，第三个参数表示Y轴偏移量，
        int xPos = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
                / 2 - popupWindow.getWidth() / 2;
        // xPos, the screen-centered offset, is only logged; this popup drops straight below the
        // button at offset 0.
        Log.i("coder", "xPos:" + xPos);
        popupWindow.showAsDropDown(target, 0, 0);
    }

    //列表布局：美食
    private void showWindowMiddle(final View target) {
        meishi_list = new ArrayList<String>();
        // Entries are "全部" followed by the food names stored under parent code "01" of "est_xl".
        List<String> list_jixing = DBUtils.getListNameByCodeTable(context, "est_xl", "01");

        meishi_list.add("全部");
        for (int i = 0; i < list_jixing.size(); i++) {
            meishi_list.add(list_jixing.get(i));
        }

        if (popupWindow1 == null) {
            view = getLayoutInflater().inflate(R.layout.list_view, null);
            // Half the screen height and a quarter of its width, the same size as the area popup.
            int mh = (displayHeight * 2) / 4;
            int mw = (displayWidth * 1) / 4;
            popupWindow1 = new PopupWindow(view, mw, mh);
            ListView listView = (ListView) view.findViewById(R.id.list);
            PopCaixiAdapter popCaixiAdapter = new PopCaixiAdapter(context, meishi_list);
            listView.setAdapter(popCaixiAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupWindow1 != null) {
                        popupWindow1.dismiss();
                        rb_middle.setText(meishi_list.get(position).toString());
                        //美食默认显示
                        String param1 = rb_middle.getText().toString();

                        if (param1 != null && param1.equals("全部")) {
                            onRefresh("全部");
                        } else {
                            onRefresh(param1);

                            // For a food name, code_food is looked up directly, area and grade are
                            // read again from their buttons, and ent_type reuses the last
                            // str_rb_guimo_code.
                            code_food = CodeTableManager.getCodeByName(Tuijian.this, "est_xl", param1);
                            getShangquTitle();
                            getPaixuTitle();

                            firstLoad = true;
                            map.put("ent_type", str_rb_guimo_code);
                            map.put("area_code_two", code_area);
                            map.put("food_seriees", code_food);
                            map.put("smilelevel", order_code);
                            map.put("pagenum", "" + 1);
                            Log.e("全部分类>>>>", "商区代码" + code_area + "  美食" + code_food);
                            System.out.println(code_food + "code_food是多少呢………………");
                            layout_wait.setVisibility(View.VISIBLE);

                            if (mLon1 != 0 && mLat1 != 0) {
                                index = "721";
                                query(index);
                            } else {
                                index = "721";
                                query(index);
                            }

                        }
                    }
                }
            });
        }

        popupWindow1.setFocusable(true);
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //预指定美食的显示位置
        int a = popupWindow1.getWidth() / 2 - target.getWidth() / 2;
        popupWindow1.showAsDropDown(target, -a, 0);
    }

    //规模
    private void showWindowGm(final View target) {
        final ArrayList<String> Gmlist = new ArrayList<String>();
        // Fixed labels; a row's position in this list is the index the click handler reads back.
        Gmlist.add("全部规模");
        Gmlist.add("特大型");
        Gmlist.add("大型");
        Gmlist.add("中型");
        Gmlist.add("小型");
        Gmlist.add("其他");

        if (popupWindow3 == null) {
            view = getLayoutInflater().inflate(R.layout.list_view, null);

            // Three sevenths of the screen height and a quarter of its width.
            int mh = (displayHeight * 3) / 7;
            int mw = (displayWidth * 1) / 4;
            popupWindow3 = new PopupWindow(view, mw, mh);
            ListView listView = (ListView) view.findViewById(R.id.list);
            PopCaixiAdapter popCaixiAdapter = new PopCaixiAdapter(context, Gmlist);
            listView.setAdapter(popCaixiAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupWindow3 != null) {
                        popupWindow3.dismiss();
                        rb_guimo.setText(Gmlist.get(position).toString());
                        String param_guimo = rb_guimo.getText().toString();
                        //规模默认显示
                        if (param_guimo != null && param_guimo.equals("全部规模")) {
                            onRefresh("全部规模");
                        } else {
                            onRefresh(param_guimo);
                            // Reads all four buttons again before the branch below sets ent_type
                            // and the other keys for page 1.
                            getMeishiTitle();
                            getShangquTitle();
                            getPaixuTitle();
                            getrb_guimostr();

                            firstLoad = true;
                            // Each size label sets ent_type directly and keeps the grade filter.
                            if (param_guimo.equals("特大型")) {
                                map.put("ent_type", "8001");
                                map.put("smilelevel", order_code);
                                map.put("pagenum", "" + 1);
                                map.put("area_code_two", code_area);
                                map.put("food_seriees", code_food);
                            } else if (param_guimo.equals("大型")) {
                                map.put("ent_type", "8002");
                                map.put("smilelevel", order_code);
                                map.put("pagenum", "" + 1);
                                map.put("area_code_two", code_area);
                                map.put("food_seriees", code_food);
                            } else if (param_guimo.equals("中型")) {
                                map.put("ent_type", "8003");
                                map.put("smilelevel", order_code);
                                map.put("pagenum", "" + 1);
                                map.put("area_code_two", code_area);
                                map.put("food_seriees", code_food);
                            } else if (param_guimo.equals("小型")) {
                                map.put("ent_type", "8011");
                                map.put("smilelevel", order_code);
                                map.put("pagenum", "" + 1);
                                map.put("area_code_two", code_area);
                                map.put("food_seriees", code_food);
                            } else if (param_guimo.equals("其他")) {
                                map.put("ent_type", "8014");
                                map.put("smilelevel", order_code);
                                map.put("pagenum", "" + 1);
                                map.put("area_code_two", code_area);
                                map.put("food_seriees", code_food);
                            } else {
                                map.put("ent_type", "");
                                map.put("smilelevel", "");
                                map.put("pagenum", "" + 1);
                                map.put("area_code_two", code_area);
                                map.put("food_seriees", code_food);
                            }
                            layout_wait.setVisibility(View.VISIBLE);

                            if (mLon1 != 0 && mLat1 != 0) {
                                index = "721";
                                query(index);
                            } else {
                                index = "721";
                                query(index);
                            }

                        }
                    }
                }
            });
        }

        popupWindow3.setFocusable(true);
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setBackgroundDrawable(new BitmapDrawable());

        int xPos = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
                / 2 - popupWindow3.getWidth() / 2;
        Log.i("coder", "xPos:" + xPos);
        // Here the half-width difference goes in as a positive offset, so a 270 px popup under a
        // 150 px button is moved 60 px to the right.
        int a = popupWindow3.getWidth() / 2 - target.getWidth() / 2;

        popupWindow3.showAsDropDown(target, a, 0);
    }

    //分类
    private void showWindowRight(final View target) {
        final ArrayList<String> listDJ = new ArrayList<String>();
        // "A级+B级" goes through onRefresh, where getPaixuTitle turns it into an empty smilelevel.
        listDJ.add("A级+B级");
        listDJ.add("A级");
        listDJ.add("B级");
        if (popupWindow2 == null) {
            view = getLayoutInflater().inflate(R.layout.list_view, null);

            // A quarter of the screen height and a quarter of its width.
            int mh = (displayHeight * 1) / 4;
            int mw = (displayWidth * 1) / 4;
            popupWindow2 = new PopupWindow(view, mw, mh);
            ListView listView = (ListView) view.findViewById(R.id.list);
            PopCaixiAdapter popCaixiAdapter = new PopCaixiAdapter(context, listDJ);
            listView.setAdapter(popCaixiAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupWindow2 != null) {
                        popupWindow2.dismiss();
                        rb_right.setText(listDJ.get(position).toString());
                        String param_right = rb_right.getText().toString();
                        //分类默认显示
                        if (param_right != null && param_right.equals("A级+B级")) {
                            onRefresh("A级+B级");
                        } else {
                            onRefresh(param_right);
                            getMeishiTitle();
                            getShangquTitle();

                            firstLoad = true;

                            // smilelevel comes straight from the clicked label, while area and
                            // food are read again and ent_type reuses the last str_rb_guimo_code.
                            if (param_right.equals("A级")) {
                                map.put("smilelevel", "A");
                                map.put("pagenum", "" + 1);
                                map.put("area_code_two", code_area);
                                map.put("food_seriees", code_food);
                                map.put("ent_type", str_rb_guimo_code);
                            } else if (param_right.equals("B级")) {
                                map.put("smilelevel", "B");
                                map.put("pagenum", "" + 1);
                                map.put("area_code_two", code_area);
                                map.put("food_seriees", code_food);
                                map.put("ent_type", str_rb_guimo_code);
                            } else if (param_right.equals("C级")) {
                                map.put("smilelevel", "C");
                                map.put("pagenum", "" + 1);
                                map.put("area_code_two", code_area);
                                map.put("food_seriees", code_food);
                                map.put("ent_type", str_rb_guimo_code);
                            } else {
                                map.put("smilelevel", "");
                                map.put("pagenum", "" + 1);
                                map.put("area_code_two", code_area);
                                map.put("food_seriees", code_food);
                                map.put("ent_type", str_rb_guimo_code);
                            }
                            layout_wait.setVisibility(View.VISIBLE);

                            if (mLon1 != 0 && mLat1 != 0) {
                                index = "721";
                                query(index);
                            } else {
                                index = "721";
                                query(index);
                            }

                        }
                    }

                }
            });
        }

        popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());

        //预指定分类的显示位置
        int xPos = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
                / 2 - popupWindow2.getWidth() / 2;
        Log.i("coder", "xPos:" + xPos);
        // Drops xPos to the right of the button: a 1080 px screen and a 270 px popup give 540 -
        // 135 = 405 px.
        popupWindow2.showAsDropDown(target, xPos, 0);
    }

    /*
     * 释放定位资源
     * */

    @Override
    public void onDestroy() {
        System.out.println("打印出了退出map");
        super.onDestroy();
        // Releases the location client after the activity is torn down; the null check in
        // destroyLocation makes a repeated call do nothing.
        destroyLocation();
    }
}
