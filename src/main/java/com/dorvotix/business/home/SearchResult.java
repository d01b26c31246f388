/*
 * Shows dining search results fetched from the server and lets the user narrow them with three
 * drop-down filters: area, cuisine and grade. onCreate copies the search conditions from the
 * Intent extras into the shared parameter map and requests page one through HdAsyncTask. The
 * response either replaces the rows, when firstLoad is set, or appends the page that onLoadMore
 * asked for. Picking an entry in a filter popup clears the rows, refills map from the button
 * titles (turned into codes through CodeTableManager), sets firstLoad and requests again.
 * HdAdapter draws each row from the activity's list, loading thumbnails asynchronously and
 * matching them back to rows by tag, and tapping a row opens Res_detail.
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
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dorvotix.business.R;
import com.dorvotix.business.popwindow.ExpandTabView;
import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBUtils;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果
 */
public class SearchResult extends BaseActivity implements MListView.OnLoadMoreListener {

    /* UI变量 */
    private TextView themeText = null; // 页面标题
    private ImageButton themeBack = null; // 返回按钮
    private MListView listview;
    private LinearLayout layout_wait = null; // 加载进度条
    private View view;
    /**
     * Stays 0 until the first response sets it from the server's page info. onLoadMore only asks
     * for more while it is above 0 and below pagecount, and HdAsyncTask shows the full-screen wait
     * bar only while it is 0.
     */
    private int pagenum = 0; // 当前选择的数据页（url对应的变量）
    /**
     * Taken from the page info of each first-page response. pagenum is set to it when an appended
     * page comes back empty, which sends later load-more calls to the load-end branch.
     */
    private int pagecount = 0; // 总共的数据的页数（url对应的变量）
    /**
     * Rebuilt on every first-page response; load-more responses only notify it.
     */
    private HdAdapter adapter = null; // adapter

    /**
     * The same object the adapter holds, so rows appended here show after notifyDataSetChanged.
     * The filter popups clear it before each new request.
     */
    private List<Map<String, Object>> list; // 餐饮列表数据
    private Context context;

    private ArrayList<View> mViewArray = new ArrayList<View>();

    private ExpandTabView expandTabView;

    List<Map<String, String>> list_jingwei;


    private RadioButton rb_left;
    private RadioButton rb_middle;
    private RadioButton rb_right;
    /**
     * Each of the three popups is built on its first open and then reused; later opens only
     * reapply focus, outside touch and background before showing.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    /**
     * Read once in initView. Each popup is one third of this width and two thirds of
     * displayHeight, e.g. a 1080 x 1920 display gives a 360 x 1280 popup.
     */
    private int displayWidth;
    private int displayHeight;

    /* DATA变量 */
    // 商圈展示标题
    private String shangqu_title;
    // 美食展示标题
    private String title_meishi;
    // 等级展示标题
    private String title_paixu;
    // 商圈展示标题对应码值
    String code_area;
    // 美食展示标题对应码值
    String code_food;
    // 等级展示标题对应码值
    String order_code = "";
    /**
     * Area names read with an empty parent code. generals holds, at the same index, the child
     * names under each one, so the two lists must stay the same length for the area popup's
     * adapter.
     */
    private List<String> generalsTypes;

    private List<List<String>> generals;
    // 美食系类
    private List<String> meishi_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        // Set before initVaule, which passes context to DBUtils, and before any adapter inflates
        // rows with it.
        context = this;
        /* 初始化UI */
        // 标题项
        themeText = (TextView) findViewById(R.id.themeText);
        themeBack = (ImageButton) findViewById(R.id.themeBack);
        themeText.setText("搜索结果");

        layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
        listview = (MListView) findViewById(R.id.search_listview);
        // initView must run before the extras are read and before initListener, because both use
        // the radio buttons it finds.
        initView();
        initVaule();
        listview.setOnLoadMoreListener(this);
        themeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResult.this.finish();
            }
        });

        // 获取显示ID
        String assess = this.getIntent().getExtras().getString("assess");
        // getExtras() must return non-null.
        String area_code = this.getIntent().getExtras().getString("area_code");
        String food_seriees = this.getIntent().getExtras().getString(
                "food_seriees");
        // 判断美食按钮的展示效果
        // The button names the cuisine code from the code table; an unknown code leaves its text.
        String food_name = CodeTableManager.getNameByCode(this, "est_xl", food_seriees);
        // The cuisine button starts out showing the searched cuisine, so getMeishiTitle later
        // reads that name back into code_food when another filter is picked.
        if (food_name != null) {
            rb_middle.setText(food_name);
        }

        String ave_money_start = this.getIntent().getExtras().getString(
                "ave_money_start");
        String ave_money_end = this.getIntent().getExtras().getString(
                "ave_money_end");
        String muchorder = this.getIntent().getExtras().getString("muchorder");
        String ent_type = this.getIntent().getExtras().getString("ent_type");
        String smilelevel = this.getIntent().getExtras().getString("smilelevel");
        String restname = this.getIntent().getExtras().getString("restname");
        // 三个搜索条件
        sqlx_str = this.getIntent().getExtras().getString("sf_shop");
        sqlx_str2 = this.getIntent().getExtras().getString("sf_scenic");
        sqlx_str3 = this.getIntent().getExtras().getString("sf_street");
        // map carries every request parameter. Extras that are missing put null here; HdAsyncTask
        // strips them before sending, and later filter choices overwrite entries in place.
        map = new HashMap<String, String>();
        map.put("assess", assess);
        map.put("area_code", area_code);
        map.put("food_seriees", food_seriees);
        map.put("ave_money_start", ave_money_start);
        map.put("ave_money_end", ave_money_end);
        map.put("muchorder", muchorder);
        map.put("ent_type", ent_type);
        map.put("smilelevel", smilelevel);
        map.put("restname", restname);
        map.put("sf_shop", sqlx_str);
        map.put("sf_scenic", sqlx_str2);
        map.put("sf_street", sqlx_str3);
        // 显示加载进度条
        layout_wait.setVisibility(View.VISIBLE);
        // The listeners are attached only after map exists, because each popup's click handler
        // writes into it.
        initListener();
        // 按收到的条件加载第一页
        index = "345";
        // firstLoad is still true here, so the request asks for page 1 and the response builds a
        // new adapter.
        HdAsyncTask(index);
    }

    /**
     * Sends map and either starts the list (firstLoad) or appends a page.
     * The full-screen wait bar is shown only while pagenum is 0.
     */
    private void HdAsyncTask(String index) {
        // 开始加载动画
        if (pagenum == 0)
            layout_wait.setVisibility(View.VISIBLE);
        // A first load or new filter asks for page 1, overwriting any page number left in map by
        // onLoadMore.
        if (firstLoad)
            map.put("pagenum", "1");

        // map key值为空就移除
        List<String> removeList = new ArrayList<String>();
        // Keys are collected first and removed after the loop, since removing from a HashMap while
        // iterating its keySet throws ConcurrentModificationException. Example: after a filter
        // resets "assess" to "", that key is not sent at all.
        for (String key : map.keySet()) {
            if (map.get(key) == null || map.get(key).equals("")) {
                removeList.add(key);
            }
        }
        if (removeList.size() > 0) {
            for (String newKey : removeList) {
                map.remove(newKey);
            }
        }
        String url = Constants.serverUrl + "72";
        Log.i("aaaa", "---开始请求" + System.currentTimeMillis());
        Log.i("aaaa", url + "------" + map);
        StringRequest request = new StringRequest(url, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log.i("aaaa", "---结束请求" + System.currentTimeMillis());
                        List<Map<String, Object>> list1 = null;
                        TypeReference<List<Map<String, Object>>> type = new TypeReference<List<Map<String, Object>>>() {
                        };
                        // The response is expected as a JSON array whose first element holds
                        // "dataList", the rows, and whose second holds "pagenum" and "pagecount".
                        // A null parse result takes the error-toast branch below.
                        list1 = JSON.parseObject(result, type);
                        if (list1 != null) {
                            List<Map<String, Object>> dataList = (List<Map<String, Object>>) list1
                                    .get(0).get("dataList");
                            // The first page of a load or of a new filter (firstLoad) replaces
                            // the list and takes pagenum and pagecount from it; load-more pages
                            // take the append branch below.
                            if (firstLoad)
                                list = null;
                            if (list == null) {
                                // Only first pages read the page info; later pages rely on
                                // onLoadMore having advanced pagenum itself.
                                Map<String, Object> pageInfo = list1
                                        .get(1);
                                pagenum = Integer.parseInt(pageInfo.get(
                                        "pagenum").toString());
                                pagecount = Integer.parseInt(pageInfo.get(
                                        "pagecount").toString());
                                list = new ArrayList<Map<String, Object>>();
                                // list and the new adapter share dataList, so rows later appended
                                // to list reach the adapter without building a new one.
                                list = dataList;
                                adapter = new HdAdapter(list);
                                listview.setAdapter(adapter);
                            } else {
                                List<Map<String, Object>> nextdata1 = (List<Map<String, Object>>) list1
                                        .get(0).get("dataList");
                                // An empty page means there is no more data. pagenum is set to
                                // pagecount so the next onLoadMore shows the load-end toast
                                // instead of requesting again.
                                if (nextdata1.size() == 0 && nextdata1 != null) {
                                    DialogUtil.toast(context, getResources()
                                            .getString(R.string.load_end));
                                    pagenum = pagecount;
                                }
                                // Rows are appended in server order after the existing ones, so
                                // positions of earlier rows do not move.
                                int newsize = nextdata1.size();
                                for (int i = 0; i < newsize; i++) {
                                    list.add(nextdata1.get(i));
                                }
                                adapter.notifyDataSetChanged();
                                listview.onLoadMoreState(true);
                            }
                            /** 列表点击 */
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                                // The listener is set again on every response. It
                                                                // reads list when tapped, so position indexes the
                                                                // rows shown at that moment.
                                                                @Override
                                                                public void onItemClick(
                                                                        AdapterView<?> parent,
                                                                        View itemView, int position, long id) {
                                                                    // 跳转到餐饮详细
                                                                    Map<String, Object> map2 = list
                                                                            .get(position);
                                                                    String eat_id = map2
                                                                            .get("eat_id").toString();
                                                                    // Res_detail receives the row's latitude and
                                                                    // longitude as strings and its eat_id under the key
                                                                    // "id".
                                                                    Intent intent = new Intent(context,
                                                                            Res_detail.class);
                                                                    intent.putExtra("latitude", map2.get(
                                                                            "latitude").toString());
                                                                    intent.putExtra("longitude",
                                                                            map2.get("longitude").toString());
                                                                    intent.putExtra("id", eat_id);
                                                                    startActivity(intent);
                                                                }
                                                            }
                            );
                        } else {
                            // 请求失败
                            DialogUtil.toast(context, getResources().getString(R.string.http_error));
                        }
                        // 关闭进度条
                        if (layout_wait.getVisibility() == View.VISIBLE)
                            layout_wait.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // 请求失败：关闭进度条，结束加载更多；加载更多失败时退回页码，下次重新请求这一页
                DialogUtil.toast(context, getResources().getString(R.string.http_error));
                layout_wait.setVisibility(View.GONE);
                listview.onLoadMoreState(true);
                // Example: a failed request for page 3 sets pagenum back to 2, so the next
                // onLoadMore asks for page 3 again. A failed first page keeps the page number the
                // server last reported.
                if (!firstLoad)
                    pagenum--;
            }
        });
        // 40 seconds timeout with one retry. With Volley's backoff multiplier 1.0 the retry's
        // timeout doubles to 80 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
        this.executeRequest(request);
    }

    /**
     * 加载下一页，已到最后一页时提示加载完毕
     */
    @Override
    public void onLoadMore() {
        // Example: with pagenum 2 and pagecount 5 this asks for page 3. At pagenum 5, or at 0
        // before any response, it only shows the load-end toast. Clearing firstLoad makes the
        // response append rather than replace, and lets a failure roll pagenum back.
        if (pagenum > 0 && pagenum < pagecount) {
            firstLoad = false;
            pagenum = pagenum + 1;
            // The page number travels as the "pagenum" entry of map; a new filter asks for page 1
            // again (HdAsyncTask).
            map.put("pagenum", "" + pagenum);
            HdAsyncTask(index + "&pagenum=" + pagenum);
        } else {
            DialogUtil.toast(context, getResources().getString(R.string.load_end));
            listview.onLoadMoreState(true);
        }
    }

    /**
     * Keeps the list it was built with for getCount and getItem, while getView reads the
     * activity's list field. Both are the same object when HdAsyncTask builds the adapter.
     */
    private class HdAdapter extends BaseAdapter {
        private List<Map<String, Object>> listMap;
        private AsyncImageLoader asyncImageLoader;

        public HdAdapter(List<Map<String, Object>> listMap) {
            this.listMap = listMap;
            // Each adapter gets its own AsyncImageLoader, so every new first-page response starts
            // with a new loader.
            asyncImageLoader = new AsyncImageLoader();
        }

        public int getCount() {
            return listMap.size();
        }

        public Object getItem(int position) {
            return listMap.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered. The holder, stored as the
            // view's tag, caches the child views so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.tuijian_item, null);
                holder = new ViewHolder();
                holder.tuijian_iamge = (ImageView) convertView.findViewById(R.id.tuijian_iamge);
                holder.spmd_iv_face = (ImageView) convertView.findViewById(R.id.spmd_iv_face);
                holder.ent_name = (TextView) convertView.findViewById(R.id.ent_name);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tv_mark_price = (TextView) convertView.findViewById(R.id.tv_mark_price);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.recom_level = (RatingBar) convertView.findViewById(R.id.recom_level);
                holder.comments_count = (TextView) convertView.findViewById(R.id.comments_count);
                holder.avg_phone = (TextView) convertView.findViewById(R.id.avg_phone);
                holder.foot_ser = (TextView) convertView.findViewById(R.id.foot_ser);
                holder.huodong_item_image = (ImageView) convertView.findViewById(R.id.huodong_item_image);
                // 给holder设置标签
                convertView.setTag(holder);
            } else {
                // 通过已存在的view重新获取holder
                holder = (ViewHolder) convertView.getTag();
            }
            // 获取到listmap的每一项表格对象赋给一个map
            Map<String, Object> map2 = list.get(position);

            // 获取到门店名称
            holder.ent_name.setText(map2.get("eat_entname").toString());
            // 判断距离，米为单位转换为千米为单位
            if (!"".equals(map2.get("distance"))) {
                // The distance in meters is divided by 1000 with no rounding, e.g. "1500" shows as
                // 1.5千米 and "1234" as 1.234千米.
                holder.distance.setText(((Double.parseDouble(map2.get(
                        "distance").toString())) / 1000) + "千米");
            } else {
                holder.distance.setVisibility(View.GONE);
            }
            // avg_phone shows the address with a prefix while address shows it bare. tv_address
            // shows the "assess" value.
            holder.avg_phone.setText("地址：" + map2.get("address").toString());

            String addressStr = map2.get("address").toString();
            holder.address.setText(addressStr);
            holder.tv_address
                    .setText(map2.get("assess").toString());
            // star_level must parse as a float for the rating bar.
            holder.recom_level.setRating(Float.parseFloat(map2.get(
                    "star_level").toString()));
            holder.comments_count.setText(map2.get("assesstoal") + "评论");

            // 判断表情符号
            if (map2.get("smile_leval").toString().equals("A")) {
                // smile_leval "A" and "B" each pick their own face; any other value, including an
                // empty one, shows blackface2.
                holder.spmd_iv_face.setImageResource(R.drawable.face);
            } else if (map2.get("smile_leval").toString().equals("B")) {
                holder.spmd_iv_face.setImageResource(R.drawable.weixiao);
            } else {
                holder.spmd_iv_face.setImageResource(R.drawable.blackface2);
            }

            // Shows the cuisine and the area values joined by one space. "菜系：暂无" is shown only
            // when food_seriees is null or empty.
            if ((map2.get("food_seriees") == null)
                    || "".equals(map2.get("food_seriees"))) {
                holder.foot_ser.setText("菜系：暂无");
            } else {
                holder.foot_ser.setText(map2.get("food_seriees") + " "
                        + map2.get("area_code"));
            }

            holder.huodong_item_image
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });

            // The placeholder is chosen here only when both picture fields are empty strings. A
            // null field falls through to the choice below.
            if (("").equals(map2.get("small_picpath"))
                    && ("").equals(map2.get("small_picpaths"))) {
                holder.tuijian_iamge.setImageDrawable(getResources().getDrawable(R.drawable.zwtp));
            } else {
                String picpath = null;

                // small_picpath is preferred, and small_picpaths is used when it is empty or null.
                // When both are missing, picpath stays null and the row shows the placeholder below.
                if (("").equals(map2.get("small_picpath"))
                        || map2.get("small_picpath") == null) {
                    // Example: small_picpath "" with small_picpaths "b.jpg" uses "b.jpg";
                    // small_picpath "a.jpg" uses "a.jpg" whatever small_picpaths holds.
                    if (map2.get("small_picpaths") != null)
                        picpath = map2.get("small_picpaths").toString();
                } else {
                    picpath = map2.get("small_picpath").toString();
                }
                if (picpath == null || ("").equals(picpath)) {
                    holder.tuijian_iamge
                            .setImageDrawable(getResources().getDrawable(R.drawable.zwtp));
                } else {
                    // The download URL carries the chosen path and the row's pictype as query
                    // parameters.
                    String imageUrl = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="
                            + picpath
                            + "&pictype="
                            + map2.get("pictype").toString();
                    // 先给图片设置一个标签
                    holder.tuijian_iamge.setTag(imageUrl);
                    // 加载图片
                    Drawable cacheImage = asyncImageLoader.loadDrawable(
                            imageUrl,
                            new AsyncImageLoader.ImageCallback() {
                                // 图片加载完成回调
                                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                    // 通过setTag找到图片
                                    ImageView imageViewByTag = (ImageView) listview
                                            .findViewWithTag(imageUrl);
                                    // Rows are recycled, so the view is found again by its URL tag
                                    // when the image arrives. If that row now shows another entry
                                    // its tag differs, no view matches and nothing is set.
                                    if (imageViewByTag != null) {
                                        imageViewByTag
                                                .setImageDrawable(imageDrawable);

                                    }
                                }
                            });
                    // Whatever loadDrawable returns at once is shown now; the callback above sets
                    // the image if it arrives later.
                    holder.tuijian_iamge.setImageDrawable(cacheImage);
                }

            }
            return convertView;
        }

        private class ViewHolder {
            ImageView tuijian_iamge;
            ImageView spmd_iv_face;
            TextView ent_name;
            TextView address;
            TextView tv_address;
            TextView tv_mark_price;
            TextView distance;
            RatingBar recom_level;
            TextView comments_count;
            TextView avg_phone;
            TextView foot_ser;
            ImageView huodong_item_image;
        }
    }

    // 初始化控件
    private void initView() {
        // 页面展示长宽
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();

        // 以下对点击事件进行初始化
        rb_left = (RadioButton) findViewById(R.id.rb_left);
        rb_middle = (RadioButton) findViewById(R.id.rb_middle);
        rb_right = (RadioButton) findViewById(R.id.rb_right);

    }

    /**
     * Builds the two-level data for the area popup. It reads the top-level names, then for each
     * one looks up its code through CodeTableManager and reads the child names under that code.
     * Example: the name at index 2 has its children at generals index 2.
     */
    private void initVaule() {
        // 对商区封装
        generalsTypes = DBUtils.getListNameByCodeTable(context, "area_code",
                "");
        generals = new ArrayList<List<String>>();
        for (int i = 0; i < generalsTypes.size(); i++) {
            String code = CodeTableManager.getCodeByName(this, "area_code",
                    generalsTypes.get(i).toString());
            List<String> childern = DBUtils.getListNameByCodeTable(context, "area_code",
                    code);
            // 子集
            generals.add(childern);
        }

    }

    // 设置点击事件
    private void initListener() {

        // Each button opens its own popup, anchored below itself.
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
     * Only the three "all" labels trigger a request here. All three filters are read back from the
     * button texts, so the chosen label resets its own filter, turning to "" when the code table
     * has no code for it. Any other label only shows the toast, and the popup handler then fills
     * map and requests itself.
     */
    private void onRefresh(String d) {
        // 全部区域 全部分类 量化等级
        if (d.equals("全部区域") || d.equals("全部分类") || d.equals("量化等级")) {
            getShangquTitle();
            getMeishiTitle();
            getPaixuTitle();
            // firstLoad makes the request ask for page 1 and makes the response replace the rows.
            firstLoad = true;
            map.put("assess", "");
            map.put("area_code", code_area);
            map.put("food_seriees", code_food);
            map.put("ave_money_start", "");
            map.put("ave_money_end", "");
            map.put("ent_type", "");
            map.put("smilelevel", order_code);
            map.put("restname", getIntent().getExtras().getString("restname"));
            map.put("sf_shop", sqlx_str);
            map.put("sf_scenic", sqlx_str2);
            map.put("sf_street", sqlx_str3);
            layout_wait.setVisibility(View.VISIBLE);
            // 重新启动异步任务
            if (mLon1 != 0 && mLat1 != 0) {
                index = "346";
                HdAsyncTask(index);
            } else {
                index = "345";
                HdAsyncTask(index);
            }
        }
        // The toast with the chosen label shows for every pick, including ones that start no
        // request here.
        Toast.makeText(this, d, Toast.LENGTH_SHORT).show();
    }

    /**
     * Matches by reference, not equals, and returns -1 when the view is not in mViewArray.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The three extras read in onCreate. Every filter request sends them again unchanged.
     */
    private String sqlx_str;
    private String sqlx_str2;
    private String sqlx_str3;
    /**
     * Request parameters shared by onCreate, onLoadMore, the popups and HdAsyncTask, which also
     * strips empty and null values from it.
     */
    Map<String, String> map;
    /**
     * The last value passed to HdAsyncTask. onLoadMore passes it on with the page number appended.
     */
    String index;
    /**
     * True for the first page and after any filter choice. onLoadMore clears it, so its responses
     * append and its failures roll pagenum back.
     */
    private boolean firstLoad = true;

    /**
     * Reads the area button text back into code_area. A name without a code gives "", which
     * HdAsyncTask then drops from the request.
     */
    private void getShangquTitle() {
        shangqu_title = rb_left.getText().toString();
        code_area = CodeTableManager.getCodeByName(this, "area_code",
                shangqu_title);
        if (code_area != null) {
            this.code_area = code_area;
        } else {
            this.code_area = "";
        }
    }

    /**
     * Same as getShangquTitle for the cuisine button and the est_xl table, writing code_food.
     */
    private void getMeishiTitle() {
        title_meishi = rb_middle.getText().toString();
        code_food = CodeTableManager.getCodeByName(this, "est_xl", title_meishi);
        if (code_food != null) {
            this.code_food = code_food;
        } else {
            this.code_food = "";
        }
    }

    /**
     * Turns the grade button's label into the smilelevel value: "A级" gives "A", and so on. The
     * reset label and any other text give "".
     */
    private void getPaixuTitle() {
        title_paixu = rb_right.getText().toString();
        if (title_paixu.equals("A级")) {
            this.order_code = "A";
        } else if (title_paixu.equals("B级")) {
            this.order_code = "B";
        } else if (title_paixu.equals("C级")) {
            this.order_code = "C";
        } else {
            this.order_code = "";
        }
    }

    /**
     * Chooses index 346 over 345 in the filter requests when both are nonzero. They start at 0.
     */
    double mLon1, mLat1;

    /**
     * Builds the area popup on first open: an expandable list with generalsTypes as groups and
     * generals as their children. Picking a child sets the button text and starts a new search.
     */
    private void showWindowLeft(View parent) {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.pop, null);

            int height = displayHeight * 2 / 3;// 高度
            int width = displayWidth * 1 / 3;// 宽度

            popupWindow = new PopupWindow(view, width, height);

            // Views are created fresh for every group and child, with convertView ignored. Ids are
            // plain positions, and hasStableIds reports them as stable.
            ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

                // Rows are full width and 85 px high, with centered 18sp black text.
                TextView getTextView() {
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 85);
                    TextView textView = new TextView(SearchResult.this);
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
                public Object getGroup(int groupPosition) {
                    return generalsTypes.get(groupPosition);
                }

                @Override
                public int getChildrenCount(int groupPosition) {
                    // Needs an entry in generals for every group index. initVaule ensures this by
                    // adding one child list per name.
                    return generals.get(groupPosition).size();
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
                public View getGroupView(int groupPosition, boolean isExpanded,
                                         View convertView, ViewGroup parent) {
                    LinearLayout ll = new LinearLayout(SearchResult.this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView logo = new ImageView(SearchResult.this);
                    ll.addView(logo);

                    TextView textView = getTextView();
                    textView.setTextColor(Color.BLACK);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(getGroup(groupPosition).toString());
                    ll.addView(textView);
                    return ll;
                }

                // Child rows use gray text padded 10 px on each side, unlike the black group rows.
                @Override
                public View getChildView(int groupPosition, int childPosition,
                                         boolean isLastChild, View convertView, ViewGroup parent) {
                    LinearLayout ll = new LinearLayout(SearchResult.this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView logo = new ImageView(SearchResult.this);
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

            ExpandableListView list = (ExpandableListView) view
                    .findViewById(R.id.list);
            list.setGroupIndicator(getResources().getDrawable(
                    R.drawable.expandable_listview_selector));

            list.setAdapter(adapter);

            list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    if (popupWindow != null) {

                        popupWindow.dismiss();

                        // The rows are cleared before the new request, so list stays empty until
                        // the response replaces it.
                        if (SearchResult.this.list != null) {
                            SearchResult.this.list.clear();
                        }

                        rb_left.setText(adapter
                                .getChild(groupPosition, childPosition)
                                .toString());
                        // "全部区域" is fully handled by onRefresh. For any other area, onRefresh only
                        // shows the toast, and the code below builds the request.
                        String panduan_title = rb_left.getText().toString();
                        if (panduan_title != null
                                && panduan_title.equals("全部区域")) {
                            onRefresh("全部区域");
                        } else {
                            onRefresh(panduan_title);

                            // The picked name is looked up directly, so an unknown name leaves
                            // code_area null, and HdAsyncTask then drops it from map.
                            code_area = CodeTableManager.getCodeByName(
                                    SearchResult.this, "area_code",
                                    panduan_title);

                            getMeishiTitle();
                            getPaixuTitle();
                            firstLoad = true;
                            map.put("assess", "");
                            map.put("area_code", code_area);
                            map.put("food_seriees", code_food);
                            map.put("smilelevel", order_code);
                            map.put("ave_money_start", "");
                            map.put("ave_money_end", "");
                            map.put("ent_type", "");
                            map.put("restname",
                                    getIntent().getExtras().getString(
                                            "restname"));
                            map.put("sf_shop", sqlx_str);
                            map.put("sf_scenic", sqlx_str2);
                            map.put("sf_street", sqlx_str3);
                            layout_wait.setVisibility(View.VISIBLE);
                            // The same 345/346 choice as in onRefresh, tested from the other side:
                            // a single zero coordinate is enough to pick 345.
                            if (mLon1 == 0 || mLat1 == 0) {
                                index = "345";
                                HdAsyncTask(index);
                            } else {
                                index = "346";
                                HdAsyncTask(index);
                            }

                        }
                    }

                    // Returning false reports the click as not consumed.
                    return false;
                }
            });

        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable works together with setOutsideTouchable, so a touch outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int xPos = wm.getDefaultDisplay().getWidth() / 2
                - popupWindow.getWidth() / 2;
        Log.i("coder", "xPos:" + xPos);
        // The popup opens just below the button, aligned with its left edge.
        popupWindow.showAsDropDown(parent, 0, 0);
    }

    /**
     * 不同的菜系中查找餐饮
     */
    private void showWindowMiddle(View parent) {
        // The cuisine names are reread from the est_xl children of code "01" on every open, with
        // "全部分类" first. The adapter built on the first open keeps its own list, while the click
        // handler reads meishi_list from the latest open by position.
        meishi_list = new ArrayList<String>();
        List<String> meishi_son = new ArrayList<String>();
        meishi_son = DBUtils.getListNameByCodeTable(context, "est_xl", "01");
        meishi_list.add("全部分类");
        for (int i = 0; i < meishi_son.size(); i++) {
            meishi_list.add(meishi_son.get(i));
        }

        if (popupWindow1 == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.list_view, null);

            int height = displayHeight * 2 / 3;// 高度
            int width = displayWidth * 1 / 3;// 宽度

            popupWindow1 = new PopupWindow(view, width, height);

            ListView list = (ListView) view.findViewById(R.id.list);

            PopCaixiAdapter meishiAdpter = new PopCaixiAdapter(context,
                    meishi_list);
            list.setAdapter(meishiAdpter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView,
                                        int position, long id) {
                    if (popupWindow1 != null) {

                        popupWindow1.dismiss();
                        // The button text becomes the picked name, which getMeishiTitle later
                        // turns back into code_food when another filter is picked.
                        rb_middle.setText(meishi_list.get(position).toString());
                        String panduan_title = rb_middle.getText().toString();
                        if (SearchResult.this.list != null) {
                            SearchResult.this.list.clear();
                        }

                        if (panduan_title != null
                                && panduan_title.equals("全部分类")) {
                            onRefresh("全部分类");
                        } else {
                            onRefresh(panduan_title);
                            // As with areas, an unknown cuisine name leaves code_food null, and it
                            // is dropped from the request.
                            code_food = CodeTableManager.getCodeByName(
                                    SearchResult.this, "est_xl", panduan_title);

                            getShangquTitle();
                            getPaixuTitle();
                            firstLoad = true;
                            map.put("assess", "");
                            map.put("area_code", code_area);
                            map.put("food_seriees", code_food);
                            map.put("smilelevel", order_code);
                            map.put("ave_money_start", "");
                            map.put("ave_money_end", "");
                            map.put("ent_type", "");
                            map.put("restname",
                                    getIntent().getExtras().getString(
                                            "restname"));
                            map.put("sf_shop", sqlx_str);
                            map.put("sf_scenic", sqlx_str2);
                            map.put("sf_street", sqlx_str3);
                            System.out.println(code_food
                                    + "code_food是多少呢……………………");
                            // 执行动画
                            layout_wait.setVisibility(View.VISIBLE);
                            // 执行异步任务
                            if (mLon1 == 0 || mLat1 == 0) {
                                index = "345";
                                HdAsyncTask(index);
                            } else {
                                index = "346";
                                HdAsyncTask(index);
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
        // 弹窗相对按钮居中的偏移量
        int m = popupWindow1.getWidth() / 2 - parent.getWidth() / 2;
        // m centers the popup under its button. Example: a 360 px popup and a 240 px button give m
        // = 60, so the popup starts 60 px left of the button.
        popupWindow1.showAsDropDown(parent, -m, 0);

    }

    private void showWindowRight(View parent) {

        // Fixed grade labels. Position 0 is the reset label, and positions 1 to 3 map to
        // smilelevel A, B and C.
        ArrayList<String> listDJ = new ArrayList<String>();
        listDJ.add("量化等级");
        listDJ.add("A级");
        listDJ.add("B级");
        listDJ.add("C级");

        if (popupWindow2 == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.list_view, null);

            int height = displayHeight * 2 / 3;// 高度
            int width = displayWidth * 1 / 3;// 宽度

            popupWindow2 = new PopupWindow(view, width, height);

            ListView list = (ListView) view.findViewById(R.id.list);

            PopCaixiAdapter meishiAdapter = new PopCaixiAdapter(context, listDJ);
            list.setAdapter(meishiAdapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView,
                                        int position, long id) {
                    if (popupWindow2 != null) {

                        popupWindow2.dismiss();
                        if (SearchResult.this.list != null) {
                            SearchResult.this.list.clear();
                        }

                        rb_right.setText(listDJ.get(position).toString());
                        String panduan_title = rb_right.getText().toString();

                        if (panduan_title != null
                                && panduan_title.equals("量化等级")) {
                            onRefresh("量化等级");
                        } else {
                            // A grade pick sets smilelevel straight from the label instead of
                            // through getPaixuTitle. The area and cuisine codes are reread from
                            // the other two buttons.
                            onRefresh(panduan_title);

                            getMeishiTitle();
                            getShangquTitle();

                            // firstLoad is set before map is filled, so the request asks for page
                            // 1 and the response replaces the rows.
                            firstLoad = true;

                            if (panduan_title.equals("A级")) {
                                map.put("assess", "");
                                map.put("area_code", code_area);
                                map.put("food_seriees", code_food);
                                map.put("smilelevel", "A");
                                map.put("ave_money_start", "");
                                map.put("ave_money_end", "");
                                map.put("ent_type", "");
                                map.put("restname", getIntent().getExtras()
                                        .getString("restname"));
                                map.put("sf_shop", sqlx_str);
                                map.put("sf_scenic", sqlx_str2);
                                map.put("sf_street", sqlx_str3);

                            } else if (panduan_title.equals("B级")) {
                                map.put("assess", "");
                                map.put("smilelevel", "B");
                                map.put("area_code", code_area);
                                map.put("food_seriees", code_food);
                                map.put("ave_money_start", "");
                                map.put("ave_money_end", "");
                                map.put("ent_type", "");
                                map.put("restname", getIntent().getExtras()
                                        .getString("restname"));
                                map.put("sf_shop", sqlx_str);
                                map.put("sf_scenic", sqlx_str2);
                                map.put("sf_street", sqlx_str3);

                            } else if (panduan_title.equals("C级")) {
                                map.put("assess", "");
                                map.put("smilelevel", "C");
                                map.put("area_code", code_area);
                                map.put("food_seriees", code_food);
                                map.put("ave_money_start", "");
                                map.put("ave_money_end", "");
                                map.put("ent_type", "");
                                map.put("restname", getIntent().getExtras()
                                        .getString("restname"));
                                map.put("sf_shop", sqlx_str);
                                map.put("sf_scenic", sqlx_str2);
                                map.put("sf_street", sqlx_str3);

                            }
                            // 执行动画
                            layout_wait.setVisibility(View.VISIBLE);
                            // 重新启动异步任务
                            if (mLon1 == 0 || mLat1 == 0) {
                                index = "345";
                                HdAsyncTask(index);
                            } else {
                                index = "346";
                                HdAsyncTask(index);
                            }
                        }
                    }
                }
            });
        }

        popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // xPos is an offset from the button's left edge: half the screen minus half the popup.
        // Example: a 1080 px screen and a 360 px popup give 360, so the popup is centered on
        // screen only when the button starts at the screen's left edge.
        int xPos = wm.getDefaultDisplay().getWidth() / 2
                - popupWindow2.getWidth() / 2;
        Log.i("coder", "xPos:" + xPos);
        popupWindow2.showAsDropDown(parent, xPos, 0);

    }
}
