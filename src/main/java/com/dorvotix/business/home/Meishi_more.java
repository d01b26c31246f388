/*
 * Shows a paged list of dishes, each row with its dish_code and total_rest values, and opens
 * Meishi_ShowInfo for the tapped dish. onCreate binds the views and requests the first page
 * through query. query prefixes the path with Constants.serverUrl and reads the rows from the
 * first element's dataList of the JSON response. The first page creates the adapter over list, and
 * later pages are appended to it. onLoadMore raises pagenum and puts it into the path, and the
 * error listener lowers it again so the same page is asked for on the next load-more.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：美食更多
 */
public class Meishi_more extends BaseActivity implements MListView.OnLoadMoreListener{
    private TextView themeText = null;// 标题
    private ImageButton themeBack = null;// 返回键
    private LinearLayout layout_wait = null;
    private MListView listview;
    /**
     * Rows of the latest page. onLoadMore checks its size to decide whether another page exists.
     */
    private List<Map<String, Object>> listresult;// 外层的返回结果
    private Context context;
    /**
     * Raised before each load-more request and lowered when that request fails.
     */
    private int pagenum = 1;// 页码
    private HdAdapter adapter = null;
    /**
     * Rows the adapter displays. On the first page it is the same object as listresult, and later
     * pages are copied into it.
     */
    private List<Map<String, Object>> list;// 内部

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meishi_more);

        context = this;
        themeText = (TextView) this.findViewById(R.id.themeText);
        themeBack = (ImageButton) this.findViewById(R.id.themeBack);
        themeText.setText("更多美食");
        layout_wait = (LinearLayout) this.findViewById(R.id.layout_wait);
        listview = (MListView) this.findViewById(R.id.meishi_more_listview);
        listview.setOnLoadMoreListener(this);
        themeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 311 is the path appended to Constants.serverUrl. Later pages add a pagenum parameter to
        // it.
        query("311");
    }

    private void query(String url) {
        if (pagenum == 0) {
            layout_wait.setVisibility(View.VISIBLE);
        }

        url = Constants.serverUrl + url;
        Log.i("---------------更多美食", url);
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String resultString) {

                        TypeReference<List<Map<String, Object>>> typeReference = new TypeReference<List<Map<String, Object>>>() {
                        };
                        // The body is expected to be a JSON array whose first element carries the
                        // dataList of dishes.
                        List<Map<String, Object>> result = JSON.parseObject(
                                resultString, typeReference);
                        listresult = (List<Map<String, Object>>) result
                                .get(0).get("dataList");
                        Log.e("result", result.toString());
                        Log.e("listresult", listresult.toString());
                        // list is null only before the first successful page, so the adapter and
                        // click listener are built once.
                        if (list == null) {
                            Map<String, Object> map = result.get(1);
                            list = listresult;
                            adapter = new HdAdapter(list);
                            listview.setAdapter(adapter);
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(
                                        AdapterView<?> parent, View view,
                                        int position, long id) {
                                    Intent intent = new Intent(
                                            Meishi_more.this,
                                            Meishi_ShowInfo.class);
                                    // dish_id and cuisine_id are passed as the extras
                                    // Meishi_ShowInfo reads before it queries that dish.
                                    String dishId = list.get(position).get("dish_id").toString();
                                    String cuisineId = list.get(position).get("cuisine_id").toString();
                                    intent.putExtra("dish_id", dishId);
                                    intent.putExtra("cuisine_id", cuisineId);
                                    startActivity(intent);
                                    // Switches to the detail screen with the alpha_in and
                                    // alpha_out animations.
                                    overridePendingTransition(
                                            R.anim.alpha_in,
                                            R.anim.alpha_out);

                                }
                            });

                        } else {
                            // An empty page shows the end-of-loading toast. The load-more state is
                            // still reset below.
                            if (listresult.size() == 0 && listresult != null) {
                                DialogUtil
                                        .toast(context,
                                                getResources()
                                                        .getString(
                                                                R.string.load_end));
                            }
                            // listresult is a new list from each response, so its rows are copied
                            // into list. Replacing list instead would cut it off from the adapter.
                            for (int i = 0, len = listresult.size(); i < len; i++) {

                                list.add(listresult.get(i));

                            }
                            adapter.notifyDataSetChanged();
                            listview.onLoadMoreState(true);
                        }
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
                        // Only undone once a first page exists, because the first request never
                        // raised pagenum.
                        if (list != null)
                            pagenum--;
                    }
                });
        executeRequest(request);
    }


    /**
     * Caches the two text views of an inflated hd row in the row's tag.
     */
    private class ViewHolder {
        TextView ent_name;
        TextView deals;
    }

    /**
     * Shows the rows of the list it is given. The activity passes list, so rows appended there
     * appear after notifyDataSetChanged.
     */
    private class HdAdapter extends BaseAdapter {
        private AsyncImageLoader asyncImageLoader;
        private List<Map<String, Object>> listMap;

        public HdAdapter(List<Map<String, Object>> list2) {
            listMap = list2;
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.hd, null);
                holder = new ViewHolder();
                holder.ent_name = (TextView) convertView
                        .findViewById(R.id.ent_name);
                holder.deals = (TextView) convertView.findViewById(R.id.deals);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = listMap.get(position);
            // ent_name shows dish_code and deals shows total_rest, both converted to text.
            holder.ent_name.setText(map.get("dish_code").toString());
            String str1 = map.get("total_rest").toString();
            holder.deals.setText(map.get("total_rest").toString());

            Log.e("map", map.toString());
            return convertView;
        }

    }

    @Override
    public void onLoadMore() {
        // Only a page of exactly 6 rows asks for more. For example, pagenum 1 becomes 2 and the
        // path 311&pagenum=2 is requested. Any other size ends loading.
        if(listresult.size() == 6){
            pagenum++;
            String url = "311&pagenum="+pagenum;
            query(url);
        }else{
            // Ending also resets the listview's load-more state.
            DialogUtil.toast(context,  getResources().getString(R.string.load_end));
            listview.onLoadMoreState(true);
        }
    }
}
