/*
 * Shows a paged list of entries for one parent item, with the title and id taken from the starting
 * Intent's "title" and "id" extras. onCreate sends the id as "pid" in map and requests act "61".
 * The first response fills list, reads pagenum and pagecount from the reply's second element and
 * sets a new HdAdapter. Later responses come from onLoadMore, which MListView triggers; they
 * append rows to that same list and notify the adapter. list and pagenum are the shared state that
 * tells the first load apart from a load-more.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 商家成就列表
 */

public class CjActivity extends BaseActivity implements MListView.OnLoadMoreListener {
    private Context context;
    private TextView themeText = null;
    private ImageButton themeBack = null;
    private LinearLayout layout_wait = null;
    private MListView listview;
    private List<Map<String, Object>> list;
    /**
     * Stays 0 until the first page arrives, and onLoadMore refuses to page while it is 0.
     */
    private int pagenum = 0;// 当前页数
    /**
     * Set only from the first response; later pages do not change it.
     */
    private int pagecount = 0;// 总页数
    private HdAdapter adapter = null;
    /**
     * Request parameters sent with every request. Only pid is set, taken from the "id" extra.
     */
    Map<String,String> map;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chengjiu);
        context = this;

        themeText = (TextView) findViewById(R.id.themeText);
        themeBack = (ImageButton) findViewById(R.id.themeBack);
        // The extras must hold "title" and "id". A start with no extras makes getExtras return
        // null, and this line throws.
        themeText.setText(getIntent().getExtras().getString("title"));
        layout_wait = (LinearLayout) findViewById(R.id.layout_wait);

        listview = (MListView) findViewById(R.id.chengjiu_listview);

        listview.setOnLoadMoreListener(this);

        themeBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CjActivity.this.finish();
            }
        });
        map=new HashMap<String,String>();
        map.put("pid",getIntent().getExtras().getString("id"));

        CjAsyncTask("61");

    }

    private void CjAsyncTask(String act) {
        // The full-screen wait layout is shown only for the first load; a load-more shows none.
        if (pagenum == 0) {
            layout_wait.setVisibility(View.VISIBLE);
        }
        final String url = Constants.serverUrl + act;
        Log.i("----------------商家成就",url);
        // Uses a StringRequest overload that also takes map, so pid goes along with every page
        // request.
        executeRequest(new StringRequest(url,map, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Log.i("-------------:arg0:",""+arg0);
                TypeReference<List<Map<String, Object>>> typeRef = new TypeReference<List<Map<String, Object>>>() {
                };
                List<Map<String, Object>> result = JSON.parseObject(arg0, typeRef);
                if (result != null) {
                    Map<String, Object> resultMap = result.get(0);
                    List<Map<String, Object>> selectList =  (List<Map<String, Object>>) resultMap.get("dataList");
                    // list is null only before the first successful response, so this check tells
                    // the first page apart from an appended one.
                    if (list == null) {    //判断刷新的还是上拉加载更多
                        // The first reply must have a second element whose pagenum and pagecount
                        // text parses as int; for example, "pagenum":"1" gives 1.
                        Map<String, Object> pageMap = result.get(1);
                        pagenum = Integer.parseInt(pageMap.get("pagenum").toString());   //查询返回当前页
                        pagecount = Integer.parseInt(pageMap.get("pagecount").toString());  //查询返回总页数
                        list = new ArrayList<Map<String, Object>>();
                        // The parsed dataList becomes list directly, so the adapter and this field
                        // share one list object that later pages append to.
                        list = selectList;
                        adapter = new HdAdapter(list);
                        listview.setAdapter(adapter);
                    } else {
                        // An empty page shows load_end and sets pagenum to pagecount, so
                        // onLoadMore stops asking even if pagecount promised more.
                        if (selectList.size() == 0 && null != selectList) {
                            DialogUtil.toast(context, getResources().getString(
                                    R.string.load_end));
                            pagenum = pagecount;
                        }
                        // Rows are appended after the existing ones in reply order, and then the
                        // adapter is told to redraw.
                        for (int i = 0; i < selectList.size(); i++) {
                            list.add(selectList.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        // Hands the loading state back to MListView once a page is merged.
                        listview.onLoadMoreState(true);
                    }
                }
                if (layout_wait.getVisibility() == View.VISIBLE) {
                    layout_wait.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            // A failed load-more takes back its page, so the next load-more asks for it again.
            @Override
            public void onErrorResponse(VolleyError arg0) {
                layout_wait.setVisibility(View.GONE);
                listview.onLoadMoreState(true);
                if (list != null) pagenum--;
                DialogUtil.toast(context, getResources().getString(
                        R.string.http_error));
            }
        }));
    }

    /**
     * Requests only after the first page has loaded and while pages remain. With pagenum 1 and
     * pagecount 3, pages 2 and 3 are fetched, then load_end is shown. pagenum is raised before the
     * response arrives; a failed page lowers it again, so that page is asked for again.
     */
    @Override
    public void onLoadMore() {
        if (pagenum > 0 && pagenum < pagecount) {
            pagenum++;
            // The page number is added to the act code as a query parameter. For example, page 2
            // requests serverUrl + "61&pagenum=2".
            CjAsyncTask("61"+"&pagenum="+pagenum);
        } else {
            // Reached before the first page is in (pagenum 0) or once the last page has loaded.
            DialogUtil.toast(context,
                    getResources().getString(R.string.load_end));
            listview.onLoadMoreState(true);
        }

    }

    /**
     * Text-only adapter over list. It keeps the reference it is given, so rows appended in
     * CjAsyncTask show up after notifyDataSetChanged.
     */
    private class HdAdapter extends BaseAdapter {
        private AsyncImageLoader asyncImageLoader;
        private List<Map<String, Object>> listMap;

        public HdAdapter(List<Map<String, Object>> listMap) {
            this.listMap = listMap;
            this.asyncImageLoader = new AsyncImageLoader();
        }

        @Override
        public int getCount() {
            return this.listMap.size();
        }

        @Override
        public Object getItem(int position) {
            return this.listMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates the row and caches its three TextViews only for new rows; recycled rows
            // reuse the ViewHolder from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.chengjiu_item, null);
                viewHolder = new ViewHolder();
                viewHolder.chengjiu_item_title = (TextView) convertView.findViewById(R.id.chengjiu_item_title);
                viewHolder.chengjiu_item_note = (TextView) convertView.findViewById(R.id.chengjiu_item_note);
                viewHolder.chengjiu_item_date = (TextView) convertView.findViewById(R.id.chengjiu_item_date);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> singleMap = this.listMap.get(position);
            // Each row must have task_title, task_note and done_time, because toString on a
            // missing value throws.
            viewHolder.chengjiu_item_title.setText(singleMap.get("task_title").toString());
            viewHolder.chengjiu_item_note.setText(singleMap.get("task_note").toString());
            viewHolder.chengjiu_item_date.setText(singleMap.get("done_time").toString());
            return convertView;

        }
    }

    /**
     * Cached child views for one chengjiu_item row.
     */
    private class ViewHolder {
        // 标题
        TextView chengjiu_item_title;
        //副标题  任务简单描述
        TextView chengjiu_item_note;
        //时间
        TextView chengjiu_item_date;


    }

}
