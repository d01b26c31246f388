/*
 * Loads a paged list of entries from the server into an XListView, showing each entry's title and
 * issue time, and opens XxgxxxymActivity with the tapped row's map. onCreateView sends the first
 * request, whose response sets pagenum and pagecount and binds the adapter to the returned list.
 * After that, onLoadMore moves pagenum forward and sends a request for the next page, and its
 * response appends to that same list. The fields list, pagenum and pagecount are shared by
 * onLoadMore and both Volley listeners, and the state of list tells the listeners whether the
 * first page has loaded.
 */
package com.dorvotix.business.home.xxgk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dalmevo.widget.listview.XListView;
import com.dorvotix.business.R;
import com.dorvotix.util.Constants;
import com.dorvotix.util.RequestManager;
import com.umeng.socialize.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**********************************************************************************************************************
* 功能描述：黑榜
***********************************************************************************************************************/
public class HeibFrament extends Fragment implements View.OnClickListener, MListView.OnLoadMoreListener, XListView.IXListViewListener{
    private Context 			context 			= null;
    private ImageButton 		themeBack 			= null;
    private LinearLayout 		layout_wait 		= null;
    private XListView mListView                     = null;
    private SimpleAdapter 		adapter 			= null;
    /**
     * Stays null until the first page arrives. The response and error listeners read that null to
     * tell the first page from later ones.
     */
    private List<Map<String,Object>> list 			= null;
    /**
     * The first response sets this from the server. onLoadMore only moves it forward while it is
     * above 0 and below pagecount.
     */
    private int pagenum = 0; //页数
    private int pagecount = 0; //总页数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.zfts, container,
                false);
        context = getActivity();
        layout_wait = (LinearLayout) rootView.findViewById(R.id.layout_wait);
        mListView =  (XListView) rootView.findViewById(R.id.mListView);
        // Only pull-up loading is turned on, which is why onRefresh can have an empty body.
        mListView.setPullRefreshEnable(false); //下拉刷新
        mListView.setPullLoadEnable(true); //上拉加载
        mListView.setXListViewListener(this);
        // The first request carries no page parameter. pagenum is still 0, so query shows the wait
        // layout.
        query("812");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position , long id){
                // The list position is one past the data index, so position 1 reads list.get(0).
                Map<String,Object> map = list.get(position-1);
                if(null == map){
                    return ;
                }
                Intent intent = new Intent(context, XxgxxxymActivity.class);
                // The whole row map goes to the detail screen, which reads content_id, title,
                // issue_time and issue_unitid from it.
                intent.putExtra("map", (Serializable)map);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * 上拉加载
     */
    public void onLoadMore(){
        // Example: with pagecount 3 and pagenum 1, pagenum becomes 2 and page 2 is requested. At
        // pagenum 3, or at 0 before the first page has loaded, only the end toast shows.
        if(pagenum>0 && pagenum<pagecount){ //判断是否到底条件
            pagenum++;
        }else{
            DialogUtil.toast(context,getResources().getString(R.string.load_end));
            mListView.stopLoadMore();
            return;
        }
        query("812&column_id=1a67d0b5221d4e2e955e074fa20fbed0&pagenum="+pagenum);
    }
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {

    }
    /**
     * 查询任务
     */
    private void query(String url){
        // Only the first load shows the full-screen wait layout. A later page finishes with
        // stopLoadMore instead.
        if(pagenum == 0 && layout_wait.getVisibility() == View.GONE)
            layout_wait.setVisibility(View.VISIBLE);
        // The argument is only a suffix added to Constants.serverUrl.
        url = Constants.serverUrl+url;
        Log.e("fenfen", url);
        StringRequest ss = new StringRequest(url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (layout_wait.getVisibility() == View.VISIBLE)
                    layout_wait.setVisibility(View.GONE);

                // The body is expected to be a JSON array. Element 0 holds "dataList", and element
                // 1 holds "pagecount" and "pagenum", which are read only for the first page.
                List<Map<String,Object>> map = JSON.parseObject(response, new TypeReference<List<Map<String,Object>>>(){});
                if (map == null) {
                    DialogUtil.toast(context, getResources().getString(R.string.http_error));
                    return;
                }
                List<Map<String,Object>> dataList =  (List<Map<String, Object>>) map.get(0).get("dataList");
                if(list == null) {
                    Map<String,Object> info = map.get(1);
                    pagecount = Integer.parseInt(info.get("pagecount").toString());
                    pagenum = Integer.parseInt(info.get("pagenum").toString());
                    list = new ArrayList<Map<String, Object>>();
                    // The adapter is built over this same list object, so the appends in the else
                    // branch reach the rows once notifyDataSetChanged runs.
                    list = dataList;
                    // Each zfts_item row shows "title" in R.id.title and "issue_time" in
                    // R.id.fbsj.
                    adapter = new SimpleAdapter(context,list,R.layout.zfts_item,new String[]{"title","issue_time"},new int[]{R.id.title,R.id.fbsj});
                    mListView.setAdapter(adapter);
                } else {
                    if(dataList.size()==0 && dataList != null){
                        DialogUtil.toast(context,getResources().getString(R.string.load_end));
                        // An empty later page pins pagenum at pagecount, so the next onLoadMore
                        // shows the end toast without sending a request.
                        pagenum = pagecount;
                    }
                    int size = dataList.size();
                    for(int i=0;i<size;i++){
                        list.add(dataList.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore(); //停止加载
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layout_wait.setVisibility(View.GONE);
                // A failed later page is asked for again by the next load-more.
                if(list != null){
                    // If the first page fails, list is still null and pagenum stays 0, so later
                    // load-more calls only show the end toast.
                    pagenum--;
                }
                mListView.stopLoadMore();
                DialogUtil.toast(context,getResources().getString(R.string.http_error));
            };
        });
        executeRequest(ss);
    }
    protected void executeRequest(Request<?> request) {
        RequestManager.addRequest(request, this);
    }
}
