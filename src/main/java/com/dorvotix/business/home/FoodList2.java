/*
 * Shows a paged list of merchants fetched from the server, with area, category and sort filters
 * offered both in in-layout panels and in ExpandTabView popups. A filter pick writes into the
 * shared parameter map, sets firstLoad and calls HdAsyncTask. The response either replaces the
 * list and adapter (firstLoad) or appends a page to them. onLoadMore advances pagenum while it is
 * below the pagecount taken from the last first-page response. The launching intent must carry an
 * "id" extra, which becomes the ent_type parameter; the value "0103" drops the category tab and
 * popup.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dorvotix.business.R;
import com.dorvotix.business.popwindow.ExpandTabView;
import com.dorvotix.business.popwindow.ViewLeft;
import com.dorvotix.business.popwindow.ViewMiddle;
import com.dorvotix.business.popwindow.ViewRight;
import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBUtils;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美食列表
 */
public class FoodList2 extends BaseActivity implements MListView.OnLoadMoreListener {

    /**
     * Tap targets of the three in-layout tabs: rel_choose1 toggles the area panel
     * (food_frame_line), food_choose2 the category panel (food_frame_line2), and food_choose3 the
     * sort list (lv_paixu).
     */
    RelativeLayout rel_choose1, food_choose2, food_choose3;
    private TextView themeText = null;
    private ImageButton themeBack = null;
    private LinearLayout layout_wait = null;
    /**
     * Codes looked up with CodeTableManager.getCodeByName from the last picked category and area
     * names.
     */
    String code_food;
    String code_area;
    private MListView listview;
    /**
     * Rows currently shown. After a first load, HdAdapter holds this same list object, so adding
     * to or clearing it changes what the adapter reports.
     */
    private List<Map<String, Object>> list;
    /**
     * Last page requested or loaded. It is set from the response on a first load, raised by
     * onLoadMore, and lowered again when a load-more fails.
     */
    private int pagenum = 1;
    /**
     * Total pages reported by the last first-page response. It stays 0 until one arrives, which
     * keeps onLoadMore from paging.
     */
    private int pagecount = 0;
    private HdAdapter adapter = null;

    LinearLayout food_frame_line2;

    /**
     * Names shown in the category and area panels, read from the est_xl and area_code code tables.
     */
    List<String> meishi_list1;
    List<String> meishi_list2;
    List<String> area_list;
    private ListView food_lv3 = null;
    private ListView food_lv4 = null;
    String sid = "";
    private ListView food_lv1 = null;
    private ListView food_lv2 = null;
    private ListView lv_paixu = null;
    LinearLayout food_frame_line;
    private Context context;
    /**
     * Sole row of the area panel's left list. Its label is one of the three that onRefresh treats
     * as clearing every filter.
     */
    String[] str_shangqu = {"全部商区"};
    /**
     * Tap counters for the three in-layout tabs; an odd count means that tab's panel is open.
     * Tapping one tab zeroes the other two, and a pick zeroes all three, so the next tap on any
     * tab opens its panel.
     */
    int count = 0;
    int count2 = 0;
    int count3 = 0;
    /**
     * Request parameters passed to every HdAsyncTask call: ent_type, area_code, food_seriees,
     * order and pagenum. Entries are overwritten in place, so each request sends whatever the last
     * pick or page change left.
     */
    private Map<String, String> map = null;
    /**
     * True when the next response should replace the list and re-read paging numbers. False only
     * for load-more requests, whose response is appended.
     */
    private boolean firstLoad = true;
    /**
     * Only ever compared against zero. When both are nonzero, the tab listeners and onRefresh pick
     * index "343"; otherwise they pick "342".
     */
    double mLat1, mLon1;
    private ImageView arrow_qbsq = null, arrow_ms = null, arrow_mrpx = null;
    private TextView tv_qbsq = null, tv_ms = null, tv_mrpx = null;
    String id;
    private ViewLeft viewLeft;
    private ViewMiddle viewMiddle;
    private ViewRight viewRight;
    private ExpandTabView expandTabView;
    /**
     * Popup views in tab order. An entry's position is the tab index used by setTitle and by
     * getPositon.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * Suffix appended to Constants.serverUrl for each list request.
     */
    String index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foodlist);
        initView();
        initVaule();
        initListener();
        initControl();
        // The intent must carry extras with an "id" string. A null from getExtras() or a missing
        // key would throw on this line or the next.
        id = this.getIntent().getExtras().getString("id");
        // "0103" hides the category tab, matching initView and initVaule, which leave viewMiddle
        // out for the same id.
        if (id.equals("0103")) {
            food_choose2.setVisibility(View.GONE);
        }
        themeText.setText("商户列表");
        // Rows of the sort list. Its click handler maps position 0 to order "assess" and any other
        // position to "star_level".
        List<String> paixu = new ArrayList<String>();
        paixu.add("政府评价");
        paixu.add("网友推荐");
        lv_paixu.setAdapter(new Food2Adapter(this, paixu));
        listview.setOnLoadMoreListener(this);
        map = new HashMap<String, String>();
        // ent_type is put only here, so it goes with every later request while the other keys
        // change per pick or page.
        map.put("ent_type", this.getIntent().getExtras().getString("id"));
        map.put("area_code", "");
        map.put("food_seriees", "");
        map.put("order", "");
        map.put("pagenum", "" + pagenum);
        // Shown before each request; the success or error callback hides it again.
        layout_wait.setVisibility(View.VISIBLE);
        // 加载第一页；面板筛选和加载更多也用这个 index
        index = "342";
        HdAsyncTask(index);
        themeBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        meishi_list1 = new ArrayList<String>();
        area_list = new ArrayList<String>();

        // The panels show names; a pick is turned back into its code with getCodeByName on the
        // same table ("est_xl" or "area_code").
        meishi_list1 = DBUtils.getListNameByCodeTable(this, "est_xl", "");
        meishi_list2 = DBUtils.getListNameByCodeTable(this, "est_xl", "01");
        area_list = DBUtils.getListNameByCodeTable(this, "area_code", "");

        food_lv3.setAdapter(new Food1Adapter(this, meishi_list1));
        food_lv4.setAdapter(new Food2Adapter(this, meishi_list2));
        food_lv1.setAdapter(new Area1Adapter(this, str_shangqu));
        food_lv2.setAdapter(new AreaAdapter2(this, area_list));
        food_choose2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                food_frame_line2.setVisibility(View.VISIBLE);
            }
        });
        // An area pick sets area_code and blanks food_seriees and order, so only this filter
        // applies. It also sets firstLoad so the response replaces the list.
        food_lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                code_area = CodeTableManager.getCodeByName(FoodList2.this, "area_code", area_list.get(position));
                tv_qbsq.setText(area_list.get(position));
                food_frame_line.setVisibility(View.GONE);
                count = 0;
                count2 = 0;
                count3 = 0;
                firstLoad = true;
                map.put("area_code", code_area);
                map.put("food_seriees", "");
                map.put("order", "");
                map.put("pagenum", "1");
                layout_wait.setVisibility(View.VISIBLE);
                HdAsyncTask(index);

            }
        });
        // The panels' left rows (全部商区, 全部分类) do what the tab bar's "all" picks do.
        food_lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                tv_qbsq.setText(str_shangqu[position]);
                food_frame_line.setVisibility(View.GONE);
                count = 0;
                count2 = 0;
                count3 = 0;
                onRefresh(viewLeft, str_shangqu[position]);
            }
        });
        food_lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                tv_ms.setText(meishi_list1.get(position));
                food_frame_line2.setVisibility(View.GONE);
                count = 0;
                count2 = 0;
                count3 = 0;
                // onRefresh reloads only for 全部商区, 全部分类 or 默认排序. Any other category name here
                // changes the tab title and shows a toast, but sends no request.
                onRefresh(viewMiddle, meishi_list1.get(position));
            }
        });
        // A category pick sets food_seriees from the est_xl code and blanks area_code and order,
        // so only this filter applies.
        food_lv4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                code_food = CodeTableManager.getCodeByName(FoodList2.this, "est_xl", meishi_list2.get(position));
                tv_ms.setText(meishi_list2.get(position));
                food_frame_line2.setVisibility(View.GONE);
                count = 0;
                count2 = 0;
                count3 = 0;
                firstLoad = true;
                map.put("area_code", "");
                map.put("food_seriees", code_food);
                map.put("order", "");
                map.put("pagenum", "1");
                System.out.println(code_food + "code_food是多少呢……………………………………");
                layout_wait.setVisibility(View.VISIBLE);
                HdAsyncTask(index);


            }
        });
        // A sort pick sets order ("assess" for row 0, "star_level" otherwise) and blanks area_code
        // and food_seriees.
        lv_paixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                lv_paixu.setVisibility(View.GONE);
                count = 0;
                count2 = 0;
                count3 = 0;
                firstLoad = true;
                if (position == 0) {
                    tv_mrpx.setText("政府评价");
                    map.put("order", "assess");
                    map.put("pagenum", "1");
                    map.put("area_code", "");
                    map.put("food_seriees", "");
                } else {
                    tv_mrpx.setText("网友推荐");
                    map.put("order", "star_level");
                    map.put("pagenum", "1");
                    map.put("area_code", "");
                    map.put("food_seriees", "");
                }
                layout_wait.setVisibility(View.VISIBLE);
                HdAsyncTask(index);
            }
        });
        // Toggles the area panel by the parity of count. For example, the first tap makes count 1
        // and opens it, and a second makes count 2 and closes it. The other panels are hidden
        // first and their counters zeroed, so switching tabs opens the new panel on the first tap.
        rel_choose1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch_arrow(1);
                count2 = 0;
                count3 = 0;
                food_frame_line2.setVisibility(View.GONE);
                lv_paixu.setVisibility(View.GONE);
                count++;
                if (count % 2 == 1) {
                    food_frame_line.setVisibility(View.VISIBLE);
                } else {
                    food_frame_line.setVisibility(View.GONE);
                }
            }
        });
        // Same toggle for the category panel, driven by count2. Setting this listener on
        // food_choose2 replaces the one set earlier in onCreate.
        food_choose2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch_arrow(2);
                count = 0;
                count3 = 0;
                food_frame_line.setVisibility(View.GONE);
                lv_paixu.setVisibility(View.GONE);
                count2++;
                if (count2 % 2 == 1) {
                    food_frame_line2.setVisibility(View.VISIBLE);
                } else {
                    food_frame_line2.setVisibility(View.GONE);
                }
            }
        });
        // Same toggle for the sort list, driven by count3.
        food_choose3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch_arrow(3);
                count = 0;
                count2 = 0;
                food_frame_line2.setVisibility(View.GONE);
                food_frame_line.setVisibility(View.GONE);
                count3++;
                if (count3 % 2 == 1) {
                    lv_paixu.setVisibility(View.VISIBLE);
                } else {
                    lv_paixu.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Sends one request for the given index with the current map, and handles it in the two
     * callbacks below. It does not set firstLoad or the map's pagenum; callers set those
     * beforehand.
     */
    private void HdAsyncTask(String index) {
        if (pagenum == 0 && layout_wait.getVisibility() == View.GONE) {
            layout_wait.setVisibility(View.VISIBLE);
        }
        String url = Constants.serverUrl + index;
        Log.i("美食底部--------------------------", url);

        StringRequest request = new StringRequest(url, map,
                new Response.Listener<String>() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(String response) {

                        TypeReference<List<Map<String, Object>>> tr = new TypeReference<List<Map<String, Object>>>() {
                        };
                        // The response is a JSON array. Element 0 carries "dataList" with the
                        // rows, and element 1 carries "pagenum" and "pagecount", which are read
                        // only on a first load.
                        List<Map<String, Object>> tempList = JSON.parseObject(
                                response, tr);// 将JSON字符串解析为list

                        // An unparsable or null response skips straight to hiding the wait layout,
                        // leaving the list as it was.
                        if (tempList != null) {
                            List<Map<String, Object>> dataList = (List<Map<String, Object>>) tempList
                                    .get(0).get("dataList");
                            if (dataList == null)
                                return;
                            // The first page of a load or of a new filter (firstLoad) creates the
                            // list and adapter and takes the paging numbers from it. Load-more
                            // pages append to the same list and reuse the adapter.
                            if (firstLoad)
                                list = null;
                            if (list == null) {
                                // Paging numbers come from element 1. For example,
                                // {"pagenum":1,"pagecount":4} sets pagenum 1 and pagecount 4, so
                                // onLoadMore can then fetch pages 2, 3 and 4.
                                Map<String, Object> map1 = tempList.get(1);
                                pagenum = Integer.parseInt(map1.get("pagenum")
                                        .toString());
                                pagecount = Integer.parseInt(map1.get(
                                        "pagecount").toString());
                                list = new ArrayList<Map<String, Object>>();
                                // list becomes the parsed dataList object itself, and the adapter
                                // is built on that same object. Later list.add calls therefore
                                // reach the adapter before notifyDataSetChanged.
                                list = dataList;
                                adapter = new HdAdapter(list);
                                listview.setAdapter(adapter);
                            } else {

                                // An empty load-more page sets pagenum to pagecount, so the next
                                // onLoadMore takes its end-of-list branch instead of requesting
                                // again.
                                if (dataList.size() == 0 && dataList != null) {
                                    DialogUtil.toast(context, getResources()
                                            .getString(R.string.load_end));
                                    pagenum = pagecount;
                                }
                                // New rows are appended after the existing ones, in server order.
                                for (int i = 0; i < dataList.size(); i++) {
                                    list.add(dataList.get(i));
                                }
                                adapter.notifyDataSetChanged();
                                listview.onLoadMoreState(true);
                            }

                            // Reset on each response. The listener reads the list field at click
                            // time, so it always indexes the rows now shown. Each row must have a
                            // non-null "eat_id", which is passed to Res_detail as the "id" extra.
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {

                                    Map<String, Object> lbtMap = list.get(position);
                                    Intent intent = new Intent(FoodList2.this,
                                            Res_detail.class);
                                    intent.putExtra("id", list.get(position)
                                            .get("eat_id").toString());
                                    startActivity(intent);

                                }
                            });

                        }

                        // Reached after a successful parse or a null parse result, so the wait
                        // layout is hidden in both cases.
                        if (layout_wait.getVisibility() == View.VISIBLE) {
                            layout_wait.setVisibility(View.GONE);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.toast(context,
                        getResources().getString(R.string.http_error));
                // A failed page is asked for again on the next load-more.
                layout_wait.setVisibility(View.GONE);
                listview.onLoadMoreState(true);
                // Undoes onLoadMore's increment. For example, if pagenum was raised from 2 to 3
                // and page 3 fails, pagenum returns to 2, and the next onLoadMore raises it to 3
                // and writes "3" into map again. First loads leave pagenum alone.
                if (!firstLoad)
                    pagenum--;
            }
        });

        executeRequest(request);

    }

    @Override
    public void onLoadMore() {
        // Example: pagenum 2 and pagecount 4 request page 3. pagenum 4 (equal to pagecount), or 0
        // before any first page, shows the end toast instead.
        if (pagenum > 0 && pagenum < pagecount) {
            // Marks the request as load-more, so the response is appended and a failure lowers
            // pagenum again.
            firstLoad = false;
            pagenum++;
            map.put("pagenum", "" + pagenum);
            HdAsyncTask(index);
        } else {

            DialogUtil.toast(context, getResources().getString(R.string.load_end));

            listview.onLoadMoreState(true);
        }
    }

    private void initControl() {
        // Toasts in the request callbacks use context, so this must run before the first
        // HdAsyncTask call, as onCreate does.
        this.context = this;
        themeText = (TextView) this.findViewById(R.id.themeText);
        themeBack = (ImageButton) this.findViewById(R.id.themeBack);
        lv_paixu = (ListView) this.findViewById(R.id.lv_paixu);
        food_frame_line2 = (LinearLayout) this.findViewById(R.id.food_frame_line2);
        food_choose2 = (RelativeLayout) this.findViewById(R.id.food_choose2);
        rel_choose1 = (RelativeLayout) this.findViewById(R.id.rel_choose1);
        food_choose3 = (RelativeLayout) this.findViewById(R.id.food_choose3);
        food_lv3 = (ListView) this.findViewById(R.id.food_lv3);
        food_lv4 = (ListView) this.findViewById(R.id.food_lv4);
        food_frame_line = (LinearLayout) this.findViewById(R.id.food_frame_line);
        food_lv1 = (ListView) this.findViewById(R.id.food_lv1);
        food_lv2 = (ListView) this.findViewById(R.id.food_lv2);
        layout_wait = (LinearLayout) this.findViewById(R.id.meishi_layout_wait);
        listview = (MListView) this.findViewById(R.id.food_listview);
        arrow_qbsq = (ImageView) this.findViewById(R.id.arrow_qbsq);
        arrow_ms = (ImageView) this.findViewById(R.id.arrow_ms);
        arrow_mrpx = (ImageView) this.findViewById(R.id.arrow_mrpx);
        tv_qbsq = (TextView) this.findViewById(R.id.tv_qbsq);
        tv_ms = (TextView) this.findViewById(R.id.tv_ms);
        tv_mrpx = (TextView) this.findViewById(R.id.tv_mrpx);
    }

    /**
     * Shows the arrow under tab i (1 area, 2 category, 3 sort) and hides the other two. Any other
     * value changes nothing.
     */
    private void switch_arrow(int i) {
        switch (i) {

            case 1:
                arrow_qbsq.setVisibility(View.VISIBLE);
                arrow_ms.setVisibility(View.GONE);
                arrow_mrpx.setVisibility(View.GONE);
                break;
            case 2:
                arrow_ms.setVisibility(View.VISIBLE);
                arrow_qbsq.setVisibility(View.GONE);
                arrow_mrpx.setVisibility(View.GONE);
                break;
            case 3:
                arrow_mrpx.setVisibility(View.VISIBLE);
                arrow_qbsq.setVisibility(View.GONE);
                arrow_ms.setVisibility(View.GONE);
                break;

        }
    }


    /**
     * Adapter over the top-level category names, reusing convertView rows inflated from
     * foodlist_item2.
     */
    class Food1Adapter extends BaseAdapter {
        Context c;
        List<String> list;

        public Food1Adapter(Context a, List<String> list) {
            c = a;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.foodlist_item2, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.fooditem_tv);
            tv.setText(list.get(position));
            return convertView;
        }

    }

    /**
     * Adapter for both the category sub-list and the sort list, one spmd_item2 row per string.
     */
    class Food2Adapter extends BaseAdapter {
        Context c;
        List<String> list;

        public Food2Adapter(Context c, List<String> list) {
            this.c = c;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.spmd_item2, null);
            }
            TextView iv = (TextView) convertView.findViewById(R.id.spmd_item2_tv);
            iv.setText(list.get(position));
            return convertView;
        }

    }

    /**
     * Adapter for the area names read from the area_code table.
     */
    class AreaAdapter2 extends BaseAdapter {
        Context c;
        List<String> list;

        public AreaAdapter2(Context c, List<String> list) {
            this.c = c;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.spmd_item2, null);
            }
            tv = (TextView) convertView.findViewById(R.id.spmd_item2_tv);
            tv.setText(list.get(position));
            return convertView;
        }

    }

    /**
     * Adapter over the fixed array str_shangqu, which has a single row.
     */
    class Area1Adapter extends BaseAdapter {
        Context c;
        String[] str;

        public Area1Adapter(Context a, String[] str) {
            c = a;
            this.str = str;
        }

        @Override
        public int getCount() {
            return str.length;
        }

        @Override
        public Object getItem(int position) {
            return str[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.spmd_item2, null);
            }
            tv = (TextView) convertView.findViewById(R.id.spmd_item2_tv);
            tv.setText(str[position]);
            return convertView;
        }

    }

    /**
     * Caches a merchant row's child views in the row's tag, so findViewById runs only when a row
     * is first inflated.
     */
    private class ViewHolder {
        ImageView spmd_item_imag, spmd_iv_face;
        TextView spmd_tv_title, spmd_dis, spmd_add, spmd_money, food_seri, tv_mark_price, tv_address;
        RatingBar spmd_rating;
    }

    /**
     * Renders merchant rows from the map list the activity also holds as list. Images are fetched
     * through an AsyncImageLoader owned by this adapter instance.
     */
    private class HdAdapter extends BaseAdapter {

        private List<Map<String, Object>> listMap;
        private AsyncImageLoader asyncImageLoader;

        public HdAdapter(List<Map<String, Object>> list) {
            listMap = list;
            asyncImageLoader = new AsyncImageLoader();
        }

        @Override
        public int getCount() {
            return listMap.size();
        }

        @Override
        public Object getItem(int position) {
            return listMap.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;
            // A new row is inflated and its views are cached in a ViewHolder. A recycled row
            // reuses the holder stored in its tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.spmd_item, null);
                holder = new ViewHolder();
                holder.spmd_item_imag = (ImageView) view
                        .findViewById(R.id.spmd_item_image);
                holder.spmd_tv_title = (TextView) view
                        .findViewById(R.id.spmd_tv_title);
                holder.spmd_dis = (TextView) view.findViewById(R.id.spmd_dis);
                holder.spmd_add = (TextView) view.findViewById(R.id.spmd_add);
                holder.food_seri = (TextView) view.findViewById(R.id.food_seri);

                holder.tv_mark_price = (TextView) view.findViewById(R.id.tv_mark_price);

                holder.spmd_money = (TextView) view.findViewById(R.id.spmd_money);
                holder.spmd_rating = (RatingBar) view
                        .findViewById(R.id.spmd_rating);
                holder.spmd_iv_face = (ImageView) view.findViewById(R.id.spmd_iv_face);
                holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Every key read below must be present with a non-null value; toString on a missing
            // one throws.
            Map<String, Object> map = listMap.get(position);
            holder.spmd_tv_title.setText(map.get("eat_entname").toString());

            // When area_code_two is non-empty, both parts are joined with a comma; for example,
            // "X" and "Y" show "X,Y". Otherwise area_code alone is shown.
            if (!map.get("area_code_two").toString().equals("")) {
                holder.spmd_add.setText(map.get("area_code").toString() + ","
                        + map.get("area_code_two").toString());
            } else {
                holder.spmd_add.setText(map.get("area_code").toString());

            }
            holder.food_seri.setText(map.get("food_seriees").toString());
            // distance is divided by 1000 for display. For example, "2350" shows as "2.35".
            holder.spmd_dis.setText(Double
                    .parseDouble(map.get("distance").toString()) / 1000 + "");

            holder.tv_address.setText(map.get("assess").toString());

            // mark_price "Y" shows the tv_mark_price label; any other value hides it, since
            // recycled rows may have it visible.
            if (map.get("mark_price").toString().equals("Y")) {
                holder.tv_mark_price.setVisibility(View.VISIBLE);
            } else {
                holder.tv_mark_price.setVisibility(View.GONE);

            }
            holder.spmd_money.setText(map.get("ave_money").toString());
            // smile_leval "A" and any unknown value use face, "B" uses weixiao, and "C" uses
            // blackface2.
            if (map.get("smile_leval").toString().equals("A")) {
                holder.spmd_iv_face.setImageResource(R.drawable.face);
            } else if (map.get("smile_leval").toString().equals("B")) {
                holder.spmd_iv_face.setImageResource(R.drawable.weixiao);
            } else if (map.get("smile_leval").toString().equals("C")) {
                holder.spmd_iv_face.setImageResource(R.drawable.blackface2);
            } else {
                holder.spmd_iv_face.setImageResource(R.drawable.face);
            }
            // A non-empty star_level must parse as a float, or parseFloat throws. An empty value
            // gives 0 stars.
            holder.spmd_rating.setRating(0);
            if (map.get("star_level").toString() != null && !map.get("star_level").toString().equals("")) {
                holder.spmd_rating.setRating(Float.parseFloat(map.get("star_level").toString()));
            } else {
                holder.spmd_rating.setRating(0);

            }

            String url = null;
            // Uses small_picpath when non-empty and small_picpaths otherwise, with pictype added
            // to the download query.
            if (!map.get("small_picpath").equals("")) {
                url = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="
                        + map.get("small_picpath") + "&pictype="
                        + map.get("pictype").toString();
            } else {
                url = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="
                        + map.get("small_picpaths") + "&pictype="
                        + map.get("pictype").toString();
            }
            // The URL tag lets the image callback find the view still showing this row. A row
            // recycled for another URL no longer matches, so it is not overwritten.
            holder.spmd_item_imag.setTag(url);
            Drawable cachedImage = asyncImageLoader.loadDrawable(url,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                                String imageUrl) {
                            ImageView imageViewByTag = (ImageView) listview
                                    .findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    });
            if (holder == null) {
                holder.spmd_item_imag
                        .setImageResource(R.drawable.ic_launcher);
            } else {
                // Shows the drawable loadDrawable returned right away. The callback above sets the
                // drawable on the view that still carries this URL tag.
                holder.spmd_item_imag.setImageDrawable(cachedImage);
            }
            return view;
        }

    }

    /**
     * Builds the popup views. viewMiddle stays null for id "0103", so every later use of it is
     * guarded by the same test.
     */
    private void initView() {
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        viewLeft = new ViewLeft(this);
        if (!this.getIntent().getExtras().getString("id").equals("0103")) {
            viewMiddle = new ViewMiddle(this);
        }
        viewRight = new ViewRight(this);
    }

    /**
     * Fills mViewArray in tab order: left 0, middle 1, right 2, or left 0, right 1 for "0103". The
     * setTitle positions below follow that order.
     */
    private void initVaule() {
        //默认区域、分类、距离


        mViewArray.add(viewLeft);
        if (!this.getIntent().getExtras().getString("id").equals("0103")) {
            mViewArray.add(viewMiddle);
        }

        mViewArray.add(viewRight);

        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("距离");
        mTextArray.add("区域");
        mTextArray.add("距离");

        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setTitle("全部商区", 0);
        if (!this.getIntent().getExtras().getString("id").equals("0103")) {
            expandTabView.setTitle("美食", 1);
            expandTabView.setTitle("默认排序", 2);
        } else {
            expandTabView.setTitle("默认排序", 1);
        }
    }

    private void initListener() {
        // Area popup pick. "全部" goes through onRefresh, which clears all filters and reloads. Any
        // other name sets area_code and blanks the other filters.
        viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String distance) {
                // The list is emptied; the next response (firstLoad) replaces it.
                if (list != null) {
                    list.clear();
                }
                if (distance.equals("全部")) {
                    onRefresh(viewLeft, "全部商区");
                } else {
                    // distance is not one of onRefresh's reset labels, so this call only closes
                    // the popup, sets the title and toasts. The request is sent below.
                    onRefresh(viewLeft, distance);
                    code_area = CodeTableManager.getCodeByName(FoodList2.this, "area_code", distance);
                    firstLoad = true;
                    map.put("area_code", code_area);
                    map.put("food_seriees", "");
                    map.put("order", "");
                    map.put("pagenum", "1");
                    layout_wait.setVisibility(View.VISIBLE);
                    if (mLon1 != 0 && mLat1 != 0) {
                        index = "343";
                    } else {
                        index = "342";
                    }
                    HdAsyncTask(index);
                }
            }
        });
        if (!this.getIntent().getExtras().getString("id").equals("0103")) {
            // Category popup pick. "全部分类" resets through onRefresh; any other name sets
            // food_seriees from est_xl and blanks area_code and order.
            viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

                @Override
                public void getValue(String showText) {
                    if (list != null) {
                        list.clear();
                    }
                    if (showText.equals("全部分类")) {
                        onRefresh(viewMiddle, "全部分类");
                    } else {
                        onRefresh(viewMiddle, showText);
                        code_food = CodeTableManager.getCodeByName(FoodList2.this, "est_xl", showText);
                        firstLoad = true;
                        map.put("area_code", "");
                        map.put("food_seriees", code_food);
                        map.put("order", "");
                        map.put("pagenum", "1");
                        System.out.println(code_food + "code_food是多少呢……………………………………");
                        layout_wait.setVisibility(View.VISIBLE);

                        if (mLon1 != 0 && mLat1 != 0) {
                            index = "343";
                        } else {
                            index = "342";
                        }
                        HdAsyncTask(index);
                    }

                }
            });
        }
        // Sort popup pick. "全部" resets through onRefresh with 默认排序; any other label is mapped to
        // an order value below.
        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String sortText) {
                if (list != null) {
                    list.clear();
                }
                if (sortText.equals("全部")) {
                    onRefresh(viewRight, "默认排序");
                } else {
                    onRefresh(viewRight, sortText);
                    firstLoad = true;
                    // Labels map to order values: 政府评价 assess, 网友推荐 star_level, 明码实价 mark_price,
                    // 距离最近 distance, 人均消费 ave_money. Each blanks area_code and food_seriees. A
                    // label outside these leaves map unchanged, pagenum included.
                    if (sortText.equals("政府评价")) {
                        map.put("order", "assess");
                        map.put("pagenum", "1");
                        map.put("area_code", "");
                        map.put("food_seriees", "");
                    } else if (sortText.equals("网友推荐")) {
                        map.put("order", "star_level");
                        map.put("pagenum", "1");
                        map.put("area_code", "");
                        map.put("food_seriees", "");
                    } else if (sortText.equals("明码实价")) {
                        map.put("order", "mark_price");
                        map.put("pagenum", "1");
                        map.put("area_code", "");
                        map.put("food_seriees", "");
                    } else if (sortText.equals("距离最近")) {
                        map.put("order", "distance");
                        map.put("pagenum", "1");
                        map.put("area_code", "");
                        map.put("food_seriees", "");
                    } else if (sortText.equals("人均消费")) {
                        map.put("order", "ave_money");
                        map.put("pagenum", "1");
                        map.put("area_code", "");
                        map.put("food_seriees", "");
                    }
                    layout_wait.setVisibility(View.VISIBLE);
                    if (mLon1 != 0 && mLat1 != 0) {
                        index = "343";
                    } else {
                        index = "342";
                    }
                    HdAsyncTask(index);
                }
            }
        });
    }

    /**
     * For the three "all/default" labels, clears every filter and requests page 1 afresh. Then
     * closes the popup, updates the tab title when it differs, and toasts the label.
     */
    private void onRefresh(View view, String showText) {
        // Example: showText "全部商区" blanks area_code, food_seriees and order, puts pagenum "1" and
        // reloads. A category name like one from the panel skips this block.
        if (showText.equals("全部商区") || showText.equals("全部分类") || showText.equals("默认排序")) {
            firstLoad = true;
            map.put("area_code", "");
            map.put("food_seriees", "");
            map.put("order", "");
            map.put("pagenum", "1");
            layout_wait.setVisibility(View.VISIBLE);
            if (mLon1 != 0 && mLat1 != 0) {
                index = "343";
            } else {
                index = "342";
            }
            HdAsyncTask(index);
        }
        expandTabView.onPressBack();
        // position is -1 when view is not in mViewArray. For "0103", viewMiddle is null and
        // matches no entry, so a pick from food_lv3 leaves every title unchanged.
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
        Toast.makeText(FoodList2.this, showText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Matches by reference, not equals, and returns the first index holding tView, or -1 if none
     * does.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // Back first goes to expandTabView.onPressBack; the activity finishes only when that
        // returns false.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

}
