/*
 * Shows a restaurant list for one street, loaded page by page from a server and narrowed by four
 * dropdown filters: area, food category, size and rating. onCreate shows an intro dialog and sets
 * up an AMap location client. It reports install details once, per a SharedPreferences flag,
 * builds the shared query map `map`, sends the first query and then starts location; the first
 * successful fix stores the coordinates in `map` and queries again. Each filter pick writes its
 * code into `map`, sets `firstLoad` and resets the page to "1" before calling query. query's
 * response either replaces the adapter data (`firstLoad`) or appends a page, and onLoadMore
 * advances `pagenum` until it reaches `pagecount`.
 */
package com.dorvotix.business.tuijian;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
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
import com.dorvotix.business.home.Res_detail_sfj;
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
 * Both listener interfaces land here: onLoadMore fetches the next page, while the no-argument
 * onRefresh is empty because pull-to-refresh is switched off in onCreate.
 */
public class Tuijian_sfj extends BaseActivity implements MListView.OnLoadMoreListener, XListView.IXListViewListener {
    private Context context = null;
    /** 标题文本控件 */
    private TextView themeText = null;
    /** 正在加载提示 */
    private LinearLayout layout_wait = null;
    /** 列表控件 */
    private XListView mListView = null;
    /** 适配器 */
    private TuijianAdapter adapter = null;
    private ImageButton themeBack = null;

    /** 当前页 */
    private int pagenum = 1;
    /** 总页数 */
    private int pagecount = 0;

    /**
     * Set only by versionUpadter, from the package versionName parsed as a float.
     */
    private float versionCode = 0f;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private Map<String, String> map = null; //查询条件Map
    /**
     * When this is null on a response, query builds a new adapter from that page; otherwise it
     * appends rows to this same list, which the adapter holds.
     */
    private List<Map<String, Object>> list; //Adapter数据源
    /**
     * One map per loaded row, keyed by "eat_id"; after a load-more page it also carries "latitude"
     * and "longitude" for every row.
     */
    List<Map<String, String>> list_jingwei;
    /**
     * True means the next response replaces the list instead of appending. onLoadMore sets it
     * false, and every filter change sets it true again.
     */
    private boolean firstLoad = true;
    //客户端版本更新
    private static final int VERSION_UPDATE = 20131023;

    private View view;
    private PopupWindow popupWindow; //全部区域 商区的popWindow
    private PopupWindow popupWindow1; //美食分类（营业状态） 的popWindow
    private PopupWindow popupWindow2; //评级的popWindow
    private PopupWindow popupWindow3; //经营规模的popWindow
    private RadioButton rb_left,rb_guimo,rb_middle,rb_right;//四个按钮
    //传递的几个code码
    String order_code="";  //餐厅评级code
    private String str_rb_guimo_code="";//传递餐厅规模的code
    private int displayWidth; //屏幕的宽度
    private int displayHeight;
    /**
     * Starting coordinates, used for queries and passed to the detail page until a location fix
     * overwrites them.
     */
    double mLon1 = 125.50405903;
    double mLat1 = 44.24299552;
    private String description = null;

    private ProgressDialog pro = null;

    Map<String, String> map_version ;//版本更新统计
    SharedPreferences sharep;

    /**
     * Index-aligned with generalsTypes: generals.get(i) holds the child area names of the group
     * named generalsTypes.get(i).
     */
    private List<List<String>> generals; //所有商圈  遍历的时候赋值
    private List<String> generalsTypes; //保存的是商圈名字
    private String shangqu_title;
    /**
     * Area code sent as "area_code_two"; getShangquTitle sets it to "" when the lookup returns
     * null.
     */
    String code_area; //这个是所传递的商圈code码
    private String title_meishi;//所传递的美食分类
    String code_food;
    private String title_paixu; //传递的是评价的A/B/C级
    private String str_rb_guimo;//传递的餐厅规模
    private List<String> meishi_list;
    /**
     * Appended to Constants.serverUrl by query to form the request URL; every call site here sets
     * it to "721".
     */
    String index; //接口参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.tuijian_sfj);

        // The location listener writes into `map`, which is created only further down; this is
        // fine because location is started only at the end of onCreate.
        setdialog();
        initLocation();
        map_version=new HashMap<String, String>();
        // "isFirst" reads "0" until SubmitAsyncTask gets a non-null response and stores "1", so
        // the install report repeats on each launch until one post succeeds.
        sharep=getSharedPreferences("data.db", Context.MODE_APPEND);
        String isFirst=sharep.getString("isFirst", "0");//第二个参数为默认值
        System.out.println(isFirst+"sharepreference值是多少呢……");
        // The report fields go into map_version, which SubmitAsyncTask posts on a background
        // thread.
        if(isFirst.equals("0")){
            map_version.put("mobiletype", Build.MODEL);
            map_version.put("mobileimei", AndroidUtil.getMei(this));
            map_version.put("mobiledate", AndroidUtil.getDate());
            map_version.put("installversion", AndroidUtil.getVersionName(this));
            new SubmitAsyncTask().execute(Constants.host + "/jlww/wcc/wccAction!save.dhtml?index=04");
        }
        // Must exist before the first query response arrives, because onResponse adds to it.
        list_jingwei = new ArrayList<Map<String,String>>();

        context = this;
        //返回键
        themeBack = (ImageButton) findViewById(R.id.themeBack);
        themeBack.setBackgroundResource(R.drawable.button_selector_cancel);
        themeText = (TextView) findViewById(R.id.themeText);
        themeText.setText("桂林胡同儿");
        initView();
        initVaule();


        layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
        mListView = (XListView) findViewById(R.id.mListView);
        // Pull-to-refresh is disabled and pull-to-load-more is enabled, so only onLoadMore is
        // triggered from the list.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        layout_wait.setVisibility(View.VISIBLE);
        // Starting filters are all empty strings, and "pagenum" starts at "1"; the later filter
        // handlers overwrite the same keys.
        map = new HashMap<String, String>();
        map.put("area_code_two", "");  	//区域名称code码(商圈一级，商圈二级)
        map.put("food_seriees", "");    //美食系列code码（美食系列一级,美食系列二级）
        map.put("smilelevel", "");
        map.put("pagenum", "" + pagenum);
        map.put("ent_type", "");  //接口文档餐厅规模的code码

        //绑定点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Subtracts one from the row position before indexing `list`, so the list's first
                // row position is treated as one ahead of data index 0.
                Map<String, Object> map = list.get(position-1);
                if(map == null) {
                    return;
                }

                // The detail screen receives the row's "eat_id" and the current coordinates as
                // strings, e.g. "44.24299552".
                Intent it = new Intent(context, Res_detail_sfj.class);
                //存入数据
                it.putExtra("id", map.get("eat_id").toString());
                it.putExtra("latitude",""+mLat1);  //传递经纬度到详情页
                it.putExtra("longitude",""+mLon1);
                startActivity(it);
            }

        });

        themeBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });


        // The starting coordinates go into `map` before the first query, so that query already
        // carries longitude and latitude.
        map.put("longitude", "" + mLon1);
        map.put("latitude", "" + mLat1);
        // Both branches set index to "721" and query, so the first page is requested whatever the
        // coordinates.
        if(mLon1 != 0 && mLat1 != 0) {
            index="721";
            query(index);
        } else {
            index="721";
            query(index);
        }
        // Location starts only after the first query is sent; a successful fix triggers a second
        // query with the real coordinates.
        locationClient.startLocation();//开始定位
        // Must follow initView, which assigns the four RadioButtons that this binds.
        initListener();//绑定点击事件
    }

    /**
     * 对话框显示
     */
    public void setdialog(){
        // Shows a one-button intro dialog about the street; the button only dismisses it and
        // changes no state.
        new AlertDialog.Builder(this).setTitle("桂林胡同示范街")
                .setMessage("朝阳区桂林商圈是长春市四大商圈之一，是聚集特色美食、时尚购物、娱乐休闲、金融保险、教育培训于一体的综合型步行街，成为长春旅游休闲“时尚打卡地”、夜生活的“网红新地标”！\n" +
                        "桂林商圈形成于上世纪80年代，商圈区位优势得天独厚，22条公交线路构成了四通八达的交通体系；商圈内大小商场10余个、个体业户3000余家、金融企业30余户，商业氛围浓厚，在时尚、潮流、前卫、个性的商业地带上，桂林商圈吸引着大量的年轻消费群体。\n" +
                        "2019年8月，国务院办公厅发布《关于加快发展流通促进商业消费的意见》，鼓励主要商圈和特色商业街与文化、旅游、休闲等紧密结合，适当延长营业时间，开设深夜营业专区、24小时便利店和“深夜食堂”等特色餐饮街区。按照《意见》指示精神，围绕现代都市圈建设目标，结合区域产业特点，2020年朝阳区政府投入资金约6000余万元，对桂林胡同硬环境进行整体改造，让商圈提质升级，拉动投资兴业、激发市场消费活力。3月15日，改造项目启动，包括外立面粉刷、增设烟道格栅、安装空调机罩、增设檐口及窗口造型、亮化楼体12栋，安装投光灯及洗墙灯等项工程。\n" +
                        "5月20日，改造后的桂林胡同步行街正式开街，以美食为主的步行街全长531米，宽16米，两侧商户档口112家，经营面积6712平方米。美食步行街旧貌换新颜：典雅的仿古楼牌、设计别致的路灯、新潮时尚的雕塑、时尚范儿的店招，各色店铺鳞次栉比，品种丰富的各路小吃令人垂涎欲滴……充满烟火气的热闹街景，让这里成为展现长春城市形象的靓丽名片。\n" +
                        "为了给消费者提供优质安全的餐饮环境，深入贯彻落实习近平总书记关于食品安全“四个最严”的指示要求，朝阳区委、区政府按照国家食品安全示范城市创建标准，严格实施“舌尖上的安全”全程监管，加强食品安全源头治理，严厉打击违法行为，促进企业全面落实主体责任，建立健全社会共治格局，全面推行的“寻找笑脸就餐”食品安全量化分级管理，培育特色食品品牌，提升消费者满意度、环境美誉度，全力把桂林胡同美食街打造成食品安全示范街。\n")
                .setPositiveButton("逛街", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); //关闭对话框
                    }
                })
                .create().show();
    }

    /**
     * 获取现在版本的versionName
     * */
    public void versionUpadter() {
        PackageInfo pi;
        try {
            // versionName has to parse as a float, e.g. "2.1" gives 2.1f. Only
            // NameNotFoundException is caught here, so a NumberFormatException would leave this
            // method.
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = Float.parseFloat(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /************************************************定位****************************************************************************/
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * 初始化定位
     *
     */
    private void initLocation(){
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }


    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption(){
        // The options request continuous high-accuracy fixes with address data and a 30000 ms
        // network timeout. The listener still stops location after the first successful fix.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//不使用gps优先
        mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
        mOption.setNeedAddress(true);//需要地址信息
        mOption.setOnceLocation(false);//持续定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求使用http协议
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//逆地理信息使用默认语言
        return mOption;
    }


    /**
     * 销毁定位
     *
     */
    private void destroyLocation(){
        // The null check and the nulling below make a second call do nothing; the client must be
        // destroyed with the Activity that created it.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    /**
     * This field is initialised before onCreate runs, so initLocation can register it; callbacks
     * arrive only after startLocation.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                StringBuffer sb = new StringBuffer();
                //错误码0表示定位成功
                if(loc.getErrorCode() == 0) {
                    mLon1 = loc.getLongitude();
                    mLat1 = loc.getLatitude();
                    map.put("longitude", "" + mLon1);
                    map.put("latitude", "" + mLat1);
                    stopLocation();
                    if(mLon1 != 0 && mLat1 != 0) {
                        index="721";
                        query(index);
                    } else {
                        index="721";
                        query(index);

                    }

                } else{
                    // On a failed fix `map` keeps the current coordinates. A query is sent only in
                    // the branch where a coordinate is zero.
                    map.put("longitude", "" + mLon1);
                    map.put("latitude", "" + mLat1);
                    if(mLon1 != 0 && mLat1 != 0) {
                        index="721";
                    } else {
                        index="721";
                        query(index);
                    }
                }

            } else {
                // A null location only shows a toast and leaves the coordinates and the list
                // unchanged.
                Toast.makeText(Tuijian_sfj.this,"定位失败", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * 停止定位
     *
     */
    private void stopLocation(){
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * Name of the area group whose child was last picked; getShangquTitle uses it to tell apart
     * child names that repeat under different groups.
     */
    String parentname="";

    /**
     * 查询
     */
    private void query(String index) {
        // The wait layout is shown only for a page-1 request; load-more pages rely on the list's
        // footer instead.
        if(pagenum == 1 && layout_wait.getVisibility() == View.GONE) {
            layout_wait.setVisibility(View.VISIBLE);
        }
        // The query parameters in `map` go with the request. The URL is serverUrl + index +
        // "&sfsfj=Y", e.g. serverUrl + "721&sfsfj=Y".
        String url = Constants.serverUrl + index+"&sfsfj=Y";
        Log.i("aaaa",url+"-----"+map);

        Log.i("列表详细信息-------------------------", map + "");
        StringRequest request = new StringRequest(url, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                TypeReference<List<Map<String, Object>>> type = new TypeReference<List<Map<String, Object>>>(){};
                // The response is a JSON array: element 0 holds "dataList" with the rows, and
                // element 1 holds "pagenum" and "pagecount".
                List<Map<String, Object>> maps = JSON.parseObject(response, type);

                // Dropping the list forces the rebuild branch below, so a filter change replaces
                // the rows instead of appending to old results.
                if (firstLoad) {
                    list = null;
                }

                if(layout_wait.getVisibility() == View.VISIBLE) {
                    layout_wait.setVisibility(View.GONE);
                }

                //获得datalist部分的数据
                if (list == null) {
                    // Page counters come from the server. For example, pagenum 1 and pagecount 4
                    // allow three more onLoadMore calls.
                    Map<String, Object> pagemap = maps.get(1);
                    pagenum = Integer.parseInt(pagemap.get("pagenum").toString());
                    pagecount = Integer.parseInt(pagemap.get("pagecount").toString());
                    list = new ArrayList<Map<String, Object>>();
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) maps.get(0).get("dataList");
                    for (Map<String, Object> mp : dataList) {
                        list.add(mp);
                    }
                    // A new adapter is attached on each rebuild, so later notifyDataSetChanged
                    // calls refer to this list instance.
                    adapter = new TuijianAdapter(Tuijian_sfj.this, list, mListView);
                    mListView.setAdapter(adapter);
                    // Each row adds an entry carrying only its "eat_id" to list_jingwei.
                    for(int i=0;i<list.size();i++){
                        Map<String, String> map1 = new HashMap<String,String>();
                        map1.put("eat_id", list.get(i).get("eat_id").toString());
                        list_jingwei.add(map1);
                    }
                } else {
                    // Append branch, used for load-more responses when firstLoad is false.
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) maps.get(0).get("dataList");

                    // An empty page shows the end-of-data toast and sets pagenum to pagecount, so
                    // the next onLoadMore takes its "no more" path.
                    if(dataList.size()==0&&dataList!=null){
                        DialogUtil.toast(context, ""+getResources().getString(R.string.load_end));
                        pagenum=pagecount;
                    }
                    for (Map<String, Object> mp : dataList) {
                        list.add(mp);
                    }
                    // list_jingwei is rebuilt from all rows, so every entry now has coordinates
                    // and "eat_id"; each row must contain those three keys.
                    list_jingwei.clear();
                    for(int i=0;i<list.size();i++){
                        Map<String, String> map1 = new HashMap<String,String>();
                        map1.put("latitude", list.get(i).get("latitude").toString());  //纬度
                        map1.put("longitude", list.get(i).get("longitude").toString());  //经度
                        map1.put("eat_id", list.get(i).get("eat_id").toString());
                        list_jingwei.add(map1);
                    }
                    // Stops the footer's loading state once the appended rows are shown.
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the toast is shown, both loading indicators are cleared, and the list
                // is left as it was.
                DialogUtil.toast(context, ""
                        + getResources().getString(R.string.http_error));
                layout_wait.setVisibility(View.GONE);
                mListView.stopLoadMore();
                // Undoes the increment from onLoadMore. For example, a failed page 3 sets pagenum
                // back to 2, so the next scroll asks for page 3 again.
                if (!firstLoad) {
                    pagenum--; //加载更多失败，下次重新请求这一页
                }
            }
        });

        executeRequest(request);
    }

    @Override
    public void onLoadMore() {
        // Only advances while 0 < pagenum < pagecount. For example, pagenum 3 with pagecount 3
        // shows the end toast and sends no request.
        if (pagenum > 0 && pagenum < pagecount) {
            // Clearing firstLoad makes the coming response append rows; the page number goes into
            // `map` before query reads it.
            firstLoad = false;
            pagenum++;
            map.put("pagenum", "" + pagenum);
            query(index);
        } else {
            DialogUtil.toast(context, ""+getResources().getString(R.string.load_end));
            mListView.stopLoadMore();
        }
    }

    private void initView(){

        // Screen size in pixels, used to size the popups, e.g. 1080 wide gives popups 270 wide.
        displayWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = this.getWindowManager().getDefaultDisplay().getHeight();

        rb_left =(RadioButton)findViewById(R.id.rb_left);
        rb_guimo=(RadioButton)findViewById(R.id.rb_guimo);
        rb_middle=(RadioButton)findViewById(R.id.rb_middle);
        rb_right=(RadioButton)findViewById(R.id.rb_right);
    }

    /**
     * 获得商区的所有值
     */
    private void initVaule(){
        // Reads the top-level area names (parent code ""). For each one it finds its code and then
        // loads the names whose parent is that code. This must run before the area popup opens.
        generalsTypes = DBUtils.getListNameByCodeTable(context, "area_code", "");

        generals = new ArrayList<List<String>>();
        // Children are added in the same order as generalsTypes, which keeps the two lists
        // index-aligned for the expandable adapter.
        for (int i = 0; i < generalsTypes.size(); i++) {
            String codeByName = CodeTableManager.getCodeByName(this, "area_code", generalsTypes.get(i).toString());
            ArrayList<String> typeName = DBUtils.getListNameByCodeTable(context, "area_code", codeByName); //这里是子节点的名称
            generals.add(typeName);
        }
    }

    /**
     * 给筛选按钮绑定点击事件
     */
    private void initListener(){

        rb_guimo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindowGm(v);
            }
        });
        rb_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindowLeft(v);
            }
        });
        rb_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindowMiddle(v);
            }
        });
        rb_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindowRight(v);
            }

        });
    }

    /**
     * 获取商区标题
     */
    private void getShangquTitle(){
        // The area code is rebuilt from the left button's text together with parentname, because a
        // child name alone may match more than one area.
        shangqu_title=rb_left.getText().toString();
        Log.e("-------",shangqu_title+"===="+parentname);
        //根据二级分类名称获取商区代码
        code_area=CodeTableManager.getparentCodeByName(context,"area_code",shangqu_title,parentname); //先根据得到二级的分类的名称，再根据名称查询相应的商区
        // A failed lookup becomes "", which sends no area filter instead of a null value.
        if (code_area!=null){
            code_area=code_area;
        }else{
            code_area="";
        }
    }

    /** 获取中间美食分类值*/
    private void getMeishiTitle(){
        // The food code is looked up in the "est_xl" table by the middle button's label; a label
        // with no code, such as "全部", yields "".
        title_meishi=rb_middle.getText().toString();
        code_food= CodeTableManager.getCodeByName(this, "est_xl", title_meishi);
        if (code_food!=null){
            code_food=code_food;
        }else {
            code_food="";
        }
    }

    /** 评级排序值*/
    private void getPaixuTitle(){
        // Maps "A级", "B级" and "C级" to "A", "B" and "C". Any other label, including "A级+B级", gives
        // "" and so no rating filter.
        title_paixu=rb_right.getText().toString();
        if (title_paixu.equals("A级")){
            order_code="A";
        }else if (title_paixu.equals("B级")){
            order_code="B";
        }else if (title_paixu.equals("C级")){
            order_code="C";
        }else{
            order_code="";
        }
    }

    /** 餐厅规模 值*/
    private void getrb_guimostr(){
        // Maps each size label to the code sent as "ent_type". "全部规模" and any unknown label give
        // "", which sends no size filter.
        str_rb_guimo=rb_guimo.getText().toString();
        if (str_rb_guimo.equals("特大型")){
            str_rb_guimo_code="8001";
        }else if (str_rb_guimo.equals("大型")){
            str_rb_guimo_code="8002";
        }else if (str_rb_guimo.equals("中型")){
            str_rb_guimo_code="8003";
        }else if (str_rb_guimo.equals("小型")){
            str_rb_guimo_code="8011";
        }else if (str_rb_guimo.equals("其他")){
            str_rb_guimo_code="8014";
        }else{
            str_rb_guimo_code="";
        }
    }

    /**
     * Rebuilds the whole query only for the four "all" labels. It recomputes every filter from the
     * current button texts, resets the page and queries; for any other label it only shows the
     * toast.
     */
    private void onRefresh(String str) {
        // These are the "all" entries of the area, size, rating and food popups in that order, so
        // choosing one clears that filter.
        if (str.equals("全部区域")||str.equals("全部规模")||str.equals("A级+B级")||str.equals("全部")) {
            getShangquTitle();
            getMeishiTitle();
            getPaixuTitle();
            getrb_guimostr();
            // The area code is forced to "" for "全部区域", even if a child area was chosen earlier
            // and parentname still names its group.
            if ("全部区域".equals(str)){
                map.put("area_code_two", "");
            }else{
                map.put("area_code_two", code_area);
            }
            map.put("food_seriees", code_food);
            map.put("smilelevel", order_code);
            // firstLoad makes the response replace the list; "pagenum" is reset in `map`, while
            // the pagenum field waits for the server's value.
            firstLoad = true;
            map.put("pagenum", "1");
            map.put("ent_type", str_rb_guimo_code);

            layout_wait.setVisibility(View.VISIBLE);

            if(mLon1 != 0 && mLat1 != 0) {
                index="721";
                query(index);
            } else {
                index="721";
                query(index);
            }
        }
        // Runs for every label, so each popup pick echoes its text as a toast.
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }



    /**
     * Compares by reference, not equals; it returns the first matching index in mViewArray, or -1
     * when the view is absent.
     */
    private int getPositon(View v) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == v) {
                return i;
            }
        }

        return -1;
    }



    /**
     * Location is torn down after super.onDestroy so the client does not outlive this Activity.
     */
    @Override
    public void onDestroy() {
        System.out.println("打印出了退出map");
        super.onDestroy();
        destroyLocation(); //销毁定位
    }

    /**
     * 功能：弹出区域选择下拉框
     * @param view
     */

    private void showWindowLeft(final View view) {
        // 一个自定义的布局，作为显示的内容
        if(popupWindow == null){
            // The popup and its listeners are built once and reused; later calls only reconfigure
            // and show it.
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The field this.view holds the inflated content, while the parameter `view` remains
            // the anchor button used by showAsDropDown.
            this.view = inflater.inflate(R.layout.pop, null);
            TextView qbquyu = (TextView)this.view.findViewById(R.id.qbqy_textview);
            // Half the screen height and a quarter of its width, e.g. 1920×1080 gives 960×270.
            int height1 = displayHeight * 2 / 4;
            int width1 = displayWidth * 1 / 4;
// 创建一个PopuWidow对象
            popupWindow = new PopupWindow(this.view, width1, height1);

            // The "全部区域" header clears the area code, resets the button text and reloads through
            // onRefresh's all-labels path.
            qbquyu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    code_area="";
                    rb_left.setText("全部区域");
                    onRefresh("全部区域");
                    popupWindow.dismiss();
                }
            });

            //初始化二级列表
            BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {

                //TextView转换
                TextView getTextView() {
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView textView = new TextView(Tuijian_sfj.this);
                    textView.setLayoutParams(lp);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(18);
                    textView.setTextColor(Color.BLACK);   //一级分类

                    return textView;
                }

                //获取组中元素的数量=generalsTypes.size
                @Override
                public int getGroupCount() {
                    // Groups are the top-level area names and children come from generals at the
                    // same index, so the two lists must stay the same length.
                    return generalsTypes.size();
                }

                //获取组中元素
                @Override
                public Object getGroup(int groupPosition) {
                    return generalsTypes.get(groupPosition);
                }

                //获取组中元素的ID
                @Override
                public long getGroupId(int groupPosition) {
                    // Ids are positions; stable ids hold only because the group and child lists
                    // are not changed after initVaule.
                    return groupPosition;
                }

                //ID是否稳定或不随着数据变化而变化
                @Override
                public boolean hasStableIds() {
                    return true;
                }

                //设置组中元素的样式
                @Override
                public View getGroupView(int groupPosition, boolean isExpanded,
                                         View convertView, ViewGroup parent) {
                    // A new row is built on every call without reusing convertView; the empty
                    // ImageView sits before the text.
                    LinearLayout linearLayout = new LinearLayout(Tuijian_sfj.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.addView(new ImageView(Tuijian_sfj.this));
                    TextView textView = getTextView();
                    textView.setPadding(25, 10, 0, 10);

                    textView.setTextColor(Color.BLACK);
                    textView.setGravity(Gravity.CENTER);

                    textView.setText(getGroup(groupPosition).toString());
                    linearLayout.addView(textView);
                    return linearLayout;
                }

                @Override
                //获取子类元素的数量 =generals.get(groupPosition).size
                public int getChildrenCount(int groupPosition) {
                    // Throws if generals has fewer entries than generalsTypes, which initVaule
                    // prevents by adding one list per group.
                    return generals.get(groupPosition).size();
                }

                @Override
                //获取子类元素
                public Object getChild(int groupPosition, int childPosition) {
                    return generals.get(groupPosition).get(childPosition);
                }

                @Override
                //获取子类ID
                public long getChildId(int groupPosition, int childPosition) {
                    return childPosition;
                }

                //设置子类元素样式
                @Override
                public View getChildView(int groupPosition, int childPosition,
                                         boolean isLastChild, View convertView, ViewGroup parent) {
                    LinearLayout ll = new LinearLayout(Tuijian_sfj.this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView logo = new ImageView(Tuijian_sfj.this);

                    TextView textView = getTextView();
                    textView.setPadding(25, 10, 0, 10);
                    textView.setTextColor(Color.GRAY);  //二级分类
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(getChild(groupPosition, childPosition).toString());
                    ll.addView(textView);
                    return ll;
                }

                //子类是否可选中
                @Override
                public boolean isChildSelectable(int groupPosition, int childPosition) {
                    return true;
                }

            };

            //绑定二级列表的适配器
            ExpandableListView expand = (ExpandableListView) this.view.findViewById(R.id.list);
            //设置自定义图标
            expand.setGroupIndicator(getResources().getDrawable(R.drawable.expandable_listview_selector));

            // The group indicator drawable is set before the adapter, so every group row shows the
            // expand/collapse icon.
            expand.setAdapter(adapter);

            //二级监听器
            expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    // The pick dismisses the popup first and writes the child's name into the left
                    // button, then reads it back as the filter value.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        rb_left.setText(adapter.getChild(groupPosition, childPosition)
                                .toString());
                        String str=rb_left.getText().toString(); //=二级分类的名字
                        if (str != null && str.equals("全部区域")) {
                            onRefresh("全部区域");
                        } else {
                            // For a child name other than the four "all" labels, this call only
                            // shows the toast, and the lines below send the query.
                            onRefresh(str);
                            // Stores the clicked child's group name so getShangquTitle can later
                            // resolve the same child name.
                            parentname=adapter.getGroup(groupPosition).toString(); //点击的子项所在的一级分类的名称
                            code_area=CodeTableManager.getparentCodeByName(Tuijian_sfj.this,"area_code",str,parentname); //先根据得到二级的分类的名称，再根据名称查询相应的商区
                            Log.e("-------",str+"===="+parentname);
                            // Food and rating are recomputed from the button texts, while size
                            // reuses str_rb_guimo_code from its last computation.
                            getMeishiTitle();
                            getPaixuTitle();
                            firstLoad = true;
                            map.put("ent_type", str_rb_guimo_code);
                            map.put("area_code_two",code_area);
                            map.put("food_seriees",code_food);
                            map.put("smilelevel",order_code);
                            map.put("pagenum","1");
                            layout_wait.setVisibility(View.VISIBLE);
                            if(mLon1 != 0 && mLat1 != 0) {
                                index="721";
                                query(index);
                            } else {
                                index="721";
                                query(index);
                            }
                        }
                    }
                    // Returning false leaves further handling of the click to the
                    // ExpandableListView.
                    return false;
                }

            });
        }


        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // xPos is only logged here; the popup opens directly below the anchor at offset 0,0.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2
                - popupWindow.getWidth() / 2;
        Log.i("coder", "xPos:" + xPos);

        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * 功能：弹出美食分类的选框
     * @param view
     */

    private void showWindowMiddle(View view) {
        // The list is rebuilt on every open with "全部" first and then the names under "est_xl"
        // parent "01"; the click handler reads this field.
        meishi_list = new ArrayList<String>();
        List<String> nameList = DBUtils.getListNameByCodeTable(context, "est_xl","01");//这个是中间美食分类筛选下滑框的名称

        meishi_list.add("全部");
        for(int i=0;i<nameList.size();i++){
            meishi_list.add(nameList.get(i));
        }

        // The adapter is attached only on first creation, so it keeps the first list built here.
        if(popupWindow1 == null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.view = inflater.inflate(R.layout.list_view, null);

// 一个自定义的布局，作为显示的内容
            int height1 = displayHeight * 2 / 4;
            int width1 = displayWidth * 1 / 4;
// 创建一个PopuWidow对象
            popupWindow1 = new PopupWindow(this.view, width1, height1);
            ListView list = (ListView) this.view.findViewById(R.id.list);
            list.setAdapter(new PopCaixiAdapter(context, meishi_list));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    if (popupWindow1 != null) {

                        popupWindow1.dismiss();
                        // Writing the pick into the button matters, because the other getters read
                        // filter values back from button texts.
                        rb_middle.setText(meishi_list.get(position).toString());
                        String str = rb_middle.getText().toString();

                        // "全部" takes onRefresh's full rebuild path; any other pick is handled by
                        // the lines below.
                        if (str != null && str.equals("全部")) {
                            onRefresh("全部");
                        } else {

                            onRefresh(str);
                            // The new food code comes straight from the picked name, while area
                            // and rating are recomputed from their buttons.
                            code_food=CodeTableManager.getCodeByName(Tuijian_sfj.this, "est_xl", str);
                            getShangquTitle();
                            getPaixuTitle();
                            firstLoad = true;
                            map.put("ent_type", str_rb_guimo_code);  //餐厅规模
                            map.put("area_code_two", code_area);   //商区分类
                            map.put("food_seriees", code_food);    //美食分类
                            map.put("smilelevel", order_code);      //餐厅评级
                            map.put("pagenum", "1");
                            Log.e("全部分类>>>>", "商区代码" + code_area + "  美食" + code_food);


                            System.out.println(code_food + "code_food是多少呢……………………");
                            layout_wait.setVisibility(View.VISIBLE);

                            if (mLon1 != 0 && mLat1 != 0) {
                                index="721";
                                query(index);
                            } else {
                                index="721";
                                query(index);
                            }


                        }
                    }
                }
            });
        }
// 使其聚集
        popupWindow1.setFocusable(true);
// 设置允许在外点击消失
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Half the width difference between popup and anchor. A 270-wide popup over a 200-wide
        // button gives 35, and offsetting by -35 centres it under the button.
        int xPos = popupWindow1.getWidth() / 2 - view.getWidth() / 2;

        popupWindow1.showAsDropDown(view, -xPos, 0);
    }

    /**
     * 功能：筛选框
     * @param view
     */

    private void showWindowGm(View view) {
        // Labels must match getrb_guimostr and the branches below exactly, since codes are chosen
        // by string comparison.
        ArrayList<String> Gmlist = new ArrayList<String>();
        Gmlist.add("全部规模");
        Gmlist.add("特大型");
        Gmlist.add("大型");
        Gmlist.add("中型");
        Gmlist.add("小型");
        Gmlist.add("其他");

        if(popupWindow3 == null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.view = inflater.inflate(R.layout.list_view, null);

// 一个自定义的布局，作为显示的内容
            int height1 = displayHeight * 3/7;
            // Three sevenths of the height in integer maths, e.g. 1920*3/7 = 822.
            int width1 = displayWidth * 1 / 4;
// 创建一个PopuWidow对象
            popupWindow3 = new PopupWindow(this.view, width1, height1);
            ListView list = (ListView) this.view.findViewById(R.id.list);
            list.setAdapter(new PopCaixiAdapter(context, Gmlist));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    if (popupWindow3 != null) {

                        popupWindow3.dismiss();
                        // The list's position indexes Gmlist directly, because this ListView has
                        // no header rows.
                        rb_guimo.setText(Gmlist.get(position).toString());
                        String str = rb_guimo.getText().toString();

                        if (str != null && str.equals("全部规模")) {
                            onRefresh("全部规模");
                        } else {

                            onRefresh(str);
                            getMeishiTitle();
                            getShangquTitle();
                            getPaixuTitle();
                            getrb_guimostr();
                            firstLoad=true;
                            // Each size label writes its own "ent_type" code plus the current
                            // rating, area and food codes, and restarts at page 1.
                            if (str.equals("特大型")){
                                map.put("ent_type", "8001");
                                map.put("smilelevel",order_code);
                                map.put("pagenum","1");
                                map.put("area_code_two",code_area);
                                map.put("food_seriees", code_food);
                            }else if (str.equals("大型")){
                                map.put("ent_type", "8002");
                                map.put("smilelevel",order_code);
                                map.put("pagenum","1");
                                map.put("area_code_two",code_area);
                                map.put("food_seriees", code_food);
                            }else if (str.equals("中型")){
                                map.put("ent_type", "8003");
                                map.put("smilelevel",order_code);
                                map.put("pagenum","1");
                                map.put("area_code_two",code_area);
                                map.put("food_seriees", code_food);
                            }else if (str.equals("小型")){
                                map.put("ent_type", "8011");
                                map.put("smilelevel", order_code);   //餐厅评级
                                map.put("pagenum","1");
                                map.put("area_code_two",code_area);
                                map.put("food_seriees", code_food);    //美食分类
                            }else if (str.equals("其他")){
                                map.put("ent_type", "8014");
                                map.put("smilelevel", order_code);
                                map.put("pagenum","1");
                                map.put("area_code_two",code_area);
                                map.put("food_seriees", code_food);
                            }else{
                                // Unmatched labels clear both the size and the rating filter.
                                map.put("ent_type", "");  //餐厅规模--全部是空
                                map.put("smilelevel", "");
                                map.put("pagenum","1");
                                map.put("area_code_two",code_area);
                                map.put("food_seriees", code_food);
                            }
                            layout_wait.setVisibility(View.VISIBLE);



                            if(mLon1 != 0 && mLat1 != 0) {
                                index="721";
                                query(index);
                            } else {
                                index="721";
                                query(index);
                            }
                        }
                    }
                }
            });
        }

// 使其聚集
        popupWindow3.setFocusable(true);
// 设置允许在外点击消失
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2
                - popupWindow3.getWidth() / 2;
        Log.i("coder", "xPos:" + xPos);

        // Overwrites the screen-centred value, which was only logged. With a 270 popup and 200
        // button this gives 35, shifting the popup 35 pixels right.
        xPos=popupWindow3.getWidth()/2-view.getWidth()/2;

        popupWindow3.showAsDropDown(view,xPos, 0);
    }

    /**
     * 功能：弹出评级选择下拉框
     * @param view
     */

    private void showWindowRight(View view) {
        // Rating choices; only "A级" and "B级" reach the single-letter branches below.
        ArrayList<String> listDJ = new ArrayList<String>();
        listDJ.add("A级+B级");
        listDJ.add("A级");
        listDJ.add("B级");
        if(popupWindow2 == null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.view = inflater.inflate(R.layout.list_view, null);

// 一个自定义的布局，作为显示的内容
            int height1 = displayHeight * 1 / 4;
            // A quarter of each dimension, e.g. 1920×1080 gives 480×270.
            int width1 = displayWidth * 1 / 4;
// 创建一个PopuWidow对象
            popupWindow2 = new PopupWindow(this.view, width1, height1);
            ListView list = (ListView) this.view.findViewById(R.id.list);
            list.setAdapter(new PopCaixiAdapter(context, listDJ));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    if (popupWindow2 != null) {

                        popupWindow2.dismiss();
                        rb_right.setText(listDJ.get(position).toString());
                        String str = rb_right.getText().toString();

                        // "A级+B级" takes onRefresh's full rebuild, where getPaixuTitle turns that
                        // label into an empty rating.
                        if (str != null && str.equals("A级+B级")) {
                            onRefresh("A级+B级");
                        } else {

                            onRefresh(str);
                            getMeishiTitle();
                            getShangquTitle();
                            firstLoad=true;
                            // The picked label becomes the "smilelevel" letter directly, and size
                            // reuses the last stored code.
                            if (str.equals("A级")){
                                map.put("smilelevel", "A");
                                map.put("pagenum","1");
                                map.put("area_code_two",code_area);
                                map.put("food_seriees", code_food);
                                map.put("ent_type", str_rb_guimo_code);
                            }else if (str.equals("B级")){
                                map.put("smilelevel", "B");
                                map.put("pagenum","1");
                                map.put("area_code_two",code_area);
                                map.put("food_seriees", code_food);
                                map.put("ent_type", str_rb_guimo_code);
                            }else if (str.equals("C级")){
                                map.put("smilelevel", "C");
                                map.put("pagenum","1");
                                map.put("area_code_two",code_area);
                                map.put("food_seriees", code_food);
                                map.put("ent_type", str_rb_guimo_code);
                            }else{
                                map.put("smilelevel", "");
                                map.put("pagenum","1");
                                map.put("area_code_two",code_area);
                                map.put("food_seriees", code_food);
                                map.put("ent_type", str_rb_guimo_code);
                            }
                            layout_wait.setVisibility(View.VISIBLE);


                            if(mLon1 != 0 && mLat1 != 0) {
                                index="721";
                                query(index);
                            } else {
                                index="721";
                                query(index);
                            }
                        }
                    }
                }
            });
        }

// 使其聚集
        popupWindow2.setFocusable(true);
// 设置允许在外点击消失
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The offset is measured from the anchor's left edge. A 1080-wide screen and a 270 popup
        // give 540-135 = 405.
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2
                - popupWindow2.getWidth() / 2;
        Log.i("coder", "xPos:" + xPos);

        popupWindow2.showAsDropDown(view, xPos, 0);
    }

    /**
     * Required by XListView's listener; it never runs while pull-to-refresh is disabled.
     */
    @Override
    public void onRefresh() {
    }

    /** 登录接口*/
    private class LoginAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Issues the GET request, discards the stream and returns null whatever happens.
                HttpUtil.getInputStreamForGet(params[0]);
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

    /** 版本更新上报*/
    private class SubmitAsyncTask extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            Log.i("-------------arg0:", params+"");
            String responseInfo = null;
            try {
                // Posts map_version to the given URL; an exception leaves responseInfo null, so
                // the first-run flag stays "0".
                responseInfo = HttpUtil.sendDataForPost(params[0], map_version);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return responseInfo;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println(result+"result返回的是多少呢&&&&&&&&&&&&&&&&&&&&");
            // Only a non-null response marks the report as sent, so later launches skip it.
            if (result != null) {
                sharep.edit().putString("isFirst", "1").commit();
                System.out.println(result+"输出的返回值");

            }
        }
    }
}
