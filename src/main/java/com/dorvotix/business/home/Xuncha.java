/*
 * Shows details for one establishment whose id, name, display flag, smile grade and assess value
 * arrive as extras on the launching intent. onCreate binds the views, picks the grade image, wires
 * the tv_show link and back button, and starts one Volley POST that fills the license text views
 * from the first returned record. The other loaders (Volley callbacks and two AsyncTasks) fetch
 * paged lists and bind them to HdAdapter or ChufaAdapter. They share pagenum/pagecount, the
 * layout_wait spinner, the field map of request parameters, and a handler that scrolls
 * xuncha_scroll to the top. initControl must run before any view is touched, and the field map
 * must be built before the list loaders run.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;
import com.dorvotix.util.HttpDataParse;
import com.dorvotix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Xuncha extends BaseActivity{
	private ChufaAdapter cfadapter;
	private Context context;
	/**
	 * Each list is null until its loader first receives data; that first response creates the
	 * adapter, and later responses append to the same list.
	 */
	private List<Map<String, Object>> list_chufa;
	private List<Map<String, Object>> list_tousu;
	private List<Map<String, Object>> list_xuncha;
	private TextView themeText = null;
	private ImageButton themeBack = null;
	private LinearLayout layout_wait = null;
	/**
	 * pagenum stays 0 until a list loader parses a paging map. While it is 0, every loader shows
	 * layout_wait. It is shared, so one loader's parse stops the spinner for all later loads.
	 */
	private int pagenum = 0;
	private int pagecount = 0;
	private HdAdapter adapter=null;
	/**
	 * While true, the AsyncTask loaders reset their list to null in the background, so the next
	 * response builds a fresh adapter instead of appending.
	 */
	private boolean firstLoad = true;
	String s_id = "";	
	private TextView tv_show = null;
	private ImageView iv_xuncha = null;
	String str_xuncha = "392";
	private TextView tv_xuke_comname = null;
	private TextView tv_xuke_name = null;
	private TextView tv_xuke_address = null;
	private TextView tv_xuke_leibie = null;
	private TextView tv_xuke_beizhu = null;
	private TextView tv_xuke_jiguan = null;
	private TextView tv_xuke_date = null;
	private TextView tv_xuke_dateto = null;
	private TextView tv_sid = null;
	String s_name;
	String str_assess;
	String str_smile;
	boolean flag;
	private ScrollView xuncha_scroll = null;
	/**
	 * Every code from 1 to 4 does the same thing: scroll xuncha_scroll to the top. The handler is
	 * created with the activity, so its messages run on the main thread even when sent from
	 * another thread. The codes only tell which caller asked.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	
				xuncha_scroll.scrollTo(0,0);
				break;
			case 2:
				xuncha_scroll.scrollTo(0,0);
				break;
			case 3:
				xuncha_scroll.scrollTo(0,0);
				break;
			case 4:
				xuncha_scroll.scrollTo(0,0);
				break;
			}
		}
	};
	/**
	 * Request parameters holding est_id, used by TousuAsyncTask and the two AsyncTask loaders;
	 * XukeAsyncTask builds its own map instead.
	 */
	Map<String,String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuncha);
		// Must follow setContentView, because findViewById only finds views in the inflated
		// layout, and must precede the view calls below.
		initControl();
		// The scroll message is queued on the main looper, which is still running onCreate, so the
		// scroll happens only after onCreate returns.
		new Thread(new Runnable() {
			@Override
			public void run() {	
			  	Message msg = new Message();
			  	msg.what = 1;
			  	handler.sendMessage(msg);
			}
		}).start();
		// getExtras() is used without a null check, so the intent must carry these extras. smile
		// and assess must be non-null because equals is called on them.
		s_id = getIntent().getExtras().getString("id");
		s_name = getIntent().getExtras().getString("name");	
		flag = getIntent().getExtras().getBoolean("flag");	
		str_smile = getIntent().getExtras().getString("smile");
		str_assess = getIntent().getExtras().getString("assess");
		// In effect the image depends on smile alone, provided assess is one of the three listed
		// values. For example, smile "B" with any of the three values gives bcha. Any other
		// combination leaves the layout's default image.
		if(str_smile.equals("A")&&str_assess.equals("优秀")){
			iv_xuncha.setImageResource(R.drawable.ayouxiu);
		}else if(str_smile.equals("A")&&str_assess.equals("良好")){
			iv_xuncha.setImageResource(R.drawable.ayouxiu);
		}else if(str_smile.equals("A")&&str_assess.equals("一般")){
			iv_xuncha.setImageResource(R.drawable.ayouxiu);
		}else if(str_smile.equals("B")&&str_assess.equals("优秀")){
			iv_xuncha.setImageResource(R.drawable.bcha);
		}else if(str_smile.equals("B")&&str_assess.equals("良好")){
			iv_xuncha.setImageResource(R.drawable.bcha);
		}else if(str_smile.equals("B")&&str_assess.equals("一般")){
			iv_xuncha.setImageResource(R.drawable.bcha);
		}else if(str_smile.equals("C")&&str_assess.equals("优秀")){
			iv_xuncha.setImageResource(R.drawable.alianghao);
		}else if(str_smile.equals("C")&&str_assess.equals("良好")){
			iv_xuncha.setImageResource(R.drawable.alianghao);
		}else if(str_smile.equals("C")&&str_assess.equals("一般")){
			iv_xuncha.setImageResource(R.drawable.alianghao);
		}
		if(flag){
			tv_show.setVisibility(View.VISIBLE);
		}else{
			tv_show.setVisibility(View.GONE);
		}
		// Opens Food_detail_more with the same id, re-read from the intent, plus index "xc" for
		// that screen to read.
		tv_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Xuncha.this,Food_detail_more.class);
				in.putExtra("id",getIntent().getExtras().getString("id"));
				in.putExtra("index", "xc");
				System.out.println(getIntent().getExtras().getString("id")+"特色菜id是多少");
				startActivity(in);
			}
		});
		// Built here, after s_id is read, so the list loaders must not start before this point.
		map = new HashMap<String, String>();
		map.put("est_id", s_id);
		themeBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		themeText.setText(s_name);
		// This is the only loader onCreate starts; "02" is appended to Constants.serverUrl.
		XukeAsyncTask("02");
	}
	/**
	 * POSTs reg_bus_ent_id and lic_type "1" in a local map that shadows the field map. It then
	 * copies fields of the first dataList record into the license views.
	 */
	private void XukeAsyncTask(String index) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("reg_bus_ent_id",s_id);
		map.put("lic_type", "1");
		// The spinner only appears before any paged load has set pagenum.
		if (pagenum == 0) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		String url = Constants.serverUrl + index;
		Log.i("-----this-许可信息",url);	
		StringRequest stringRequest = new StringRequest(url,map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response is expected to be a JSON array whose element 0 holds a dataList
				// array of records.
				List<Map<String, Object>> aList = JSON.parseObject(response,new TypeReference<List<Map<String, Object>>>() {});
				xuncha_scroll.scrollTo(0,0);
				if(aList != null){	
					List<Map<String,Object>> showData = (List<Map<String,Object>>) aList.get(0).get("dataList");
					// An empty or missing dataList only hides the spinner, leaving the license
					// views unchanged.
					if(showData==null||showData.size()==0){
						layout_wait.setVisibility(View.GONE);
						return;
					}else{
						System.out.println(showData.size()+"showData的长度是多少呢*****");				
						// Each key is read with toString, so a missing or null value in the first
						// record throws before any view is set.
						String str_commname = showData.get(0).get("eat_entname").toString();
						String str_name = showData.get(0).get("corp_rpt").toString();
						String str_address = showData.get(0).get("address").toString();
						String str_leibie = showData.get(0).get("apply_lictype").toString();
						String str_jiguan = showData.get(0).get("issauth").toString();
						String str_date = showData.get(0).get("isscarddate").toString();
						String str_dateto = showData.get(0).get("valfrom").toString();
						String str_dateto1 = showData.get(0).get("valto").toString();
						String str_sid = showData.get(0).get("lic_no").toString();
						tv_sid.setText(str_sid);
						tv_xuke_comname.setText(str_commname);
						tv_xuke_name.setText(str_name);
						tv_xuke_address.setText(str_address);
						tv_xuke_leibie.setText(str_leibie);
						tv_xuke_jiguan.setText(str_jiguan);
						tv_xuke_date.setText(str_date);
						// Shows the validity period as valfrom and valto joined by a separator
						// character.
						tv_xuke_dateto.setText(str_dateto+"至"+str_dateto1);
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}
					}
				}else {
					if (layout_wait.getVisibility() == View.VISIBLE) {
						layout_wait.setVisibility(View.GONE);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {				
				// A network failure hides the spinner and shows the http_error string as a toast.
				layout_wait.setVisibility(View.GONE);
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
		});
		executeRequest(stringRequest);
	}	
	/**
	 * Sends a GET with index and s_id in the query string built on Constants.host. On data it only
	 * logs publicdate and result of the first record and hides the spinner, without updating any
	 * view.
	 */
	private void XcjgAsyncTask(String index) {
		String url = Constants.host + "/jlww/wcc/wccAction!query.dhtml?mobileimei=000000000000000"+"&index="+index+"&est_id="+s_id;
		Log.i("-----------------许可信息",url);	
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				List<Map<String, Object>> aList = JSON.parseObject(response, 					
					new TypeReference<List<Map<String, Object>>>() {});
				xuncha_scroll.scrollTo(0,0);
				if(aList != null){
					List<Map<String,Object>> showData = (List<Map<String,Object>>) aList.get(0).get("dataList");
					if(showData==null||showData.size()==0){
						layout_wait.setVisibility(View.GONE);
						return;
					}else{
						Log.e("aaaaaaaaaaaaaaaaa",showData.get(0).get("publicdate").toString()+"ssss"+showData.get(0).get("result").toString());
					}
					if (layout_wait.getVisibility() == View.VISIBLE) {
						layout_wait.setVisibility(View.GONE);
					}
				}else {
					if (layout_wait.getVisibility() == View.VISIBLE) {
						layout_wait.setVisibility(View.GONE);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {	
				layout_wait.setVisibility(View.GONE);
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
		});
		executeRequest(stringRequest);
	}	
	/**
	 * POSTs the field map to serverUrl plus index. The first response with a dataList creates
	 * HdAdapter on the given listview, and later responses append to list_tousu.
	 */
	private void TousuAsyncTask(String index,final ListView listview) {
		if(pagenum==0){
			layout_wait.setVisibility(View.VISIBLE);
		}
		String url = Constants.serverUrl + index;
		Log.i("------------------投诉",url);	
		StringRequest stringRequest = new StringRequest(url, map,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// what 4 scrolls back to the top before the response is parsed.
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
				List<Map<String, Object>> aList = JSON.parseObject(response, 					
					new TypeReference<List<Map<String, Object>>>() {});
					LogUtils.i("ar0:::",""+response);
				if(aList != null){
					List<Map<String,Object>> adata = (List<Map<String,Object>>) aList.get(0).get("dataList");
					if(adata==null){
						layout_wait.setVisibility(View.GONE);
						return;
					}else{
						if(list_tousu==null){
							// Element 1 carries paging values as strings. For example, pagenum "1"
							// and pagecount "3" give pagenum 1 and pagecount 3, after which no
							// loader shows the spinner.
							Map<String, Object> pageMap = aList.get(1);
							pagenum = Integer.parseInt(pageMap.get("pagenum").toString());
							pagecount = Integer.parseInt(pageMap.get("pagecount").toString());
							list_tousu = new ArrayList<Map<String,Object>>();
							// The new ArrayList is immediately replaced by the parsed list itself,
							// so the adapter and list_tousu share one list object and later
							// appends change the adapter's data.
							list_tousu = adata;
							adapter = new HdAdapter(list_tousu);
							listview.setAdapter(adapter);
						}else{
							// Appends the page's records to the list the adapter already holds;
							// the listview shows them once it redraws.
							int l = adata.size();
							for(int i=0;i<l;i++){
								list_tousu.add(adata.get(i));
							}
						}
					}
				}
				if (layout_wait.getVisibility() == View.VISIBLE) {
					layout_wait.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {	
				layout_wait.setVisibility(View.GONE);
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
		});
		executeRequest(stringRequest);
	}
	/**
	 * Stores the activity as context for the toast calls in the callbacks, and binds the view
	 * fields from the layout set in onCreate.
	 */
	private void initControl() {
		context=this;
		xuncha_scroll = (ScrollView) findViewById(R.id.xuncha_scroll);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_sid = (TextView) findViewById(R.id.tv_sid);
		iv_xuncha = (ImageView) findViewById(R.id.iv_xuncha);
		themeText = (TextView) this.findViewById(R.id.themeText);
		themeBack = (ImageButton) this.findViewById(R.id.themeBack);
		layout_wait = (LinearLayout) this.findViewById(R.id.meishi_layout_wait);
		tv_xuke_comname = (TextView) this.findViewById(R.id.tv_xuke_comname);
		tv_xuke_name = (TextView) this.findViewById(R.id.tv_xuke_name);
		tv_xuke_address = (TextView) this.findViewById(R.id.tv_xuke_address);
		tv_xuke_leibie = (TextView) this.findViewById(R.id.tv_xuke_leibie);
		tv_xuke_jiguan = (TextView) this.findViewById(R.id.tv_xuke_jiguan);
		tv_xuke_date = (TextView) this.findViewById(R.id.tv_xuke_date);
		tv_xuke_dateto = (TextView) this.findViewById(R.id.tv_xuke_dateto);
	}
    /**
     * List rows from jiancha_item with two text fields. The adapter keeps the caller's list by
     * reference, so records appended to it appear after notifyDataSetChanged.
     */
    private class HdAdapter extends BaseAdapter{
        private List<Map<String, Object>> listMap;
        private AsyncImageLoader asyncImageLoader;
        public HdAdapter(List<Map<String, Object>> list){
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
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered, and keeps the holder in the
            // tag so reused rows skip findViewById.
            if (convertView == null) {
               convertView = getLayoutInflater().inflate(R.layout.jiancha_item, null);
               holder = new ViewHolder();
               holder.jiancha_item_tv = (TextView)convertView.findViewById(R.id.jiancha_item_tv);
               holder.jiancha_item_date = (TextView)convertView.findViewById(R.id.jiancha_item_date);
               convertView.setTag(holder);
            } else {
               holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = listMap.get(position);      
            // Every record must have non-null publicnote and publicdate, since toString is called
            // on them.
            holder.jiancha_item_tv.setText(map.get("publicnote").toString());
            holder.jiancha_item_date.setText(map.get("publicdate").toString());
            return convertView;
        }
    }
    /**
     * Runs HttpDataParse.parseXmlForPost with params[0] as the URL and the field map off the main
     * thread. onPostExecute then builds or extends list_xuncha on the main thread.
     */
    private class XunchaAsyncTask extends AsyncTask<String,String,List<Map<String,Object>>>{
    	List<Map<String, Object>> aList=null;	
    	private ListView listview = null;
    	public XunchaAsyncTask(ListView v){
    		this.listview = v;
    	}
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		if(pagenum==0){
    			layout_wait.setVisibility(View.VISIBLE);
    		}
    	}
		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			try {
				// If the call throws, aList stays null, so onPostExecute shows the http_error
				// toast.
				aList = HttpDataParse.parseXmlForPost(params[0], map);
				if(firstLoad){
					list_xuncha = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return aList;	
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			Message msg = new Message();
			// what 2 requests the scroll-to-top once the result arrives.
			msg.what = 2;
			handler.sendMessage(msg);
			if(result != null){			
				List<Map<String,Object>> adata = (List<Map<String,Object>>) result.get(0).get("dataList");
				// A result without dataList only hides the spinner and returns, skipping the list
				// update.
				if(adata==null){
					layout_wait.setVisibility(View.GONE);
					return;
				}
				if(list_xuncha==null){
					// Paging values are read only on the first page, from element 1 of the result,
					// in the same way as in TousuAsyncTask.
					Map<String, Object> pageMap = result.get(1);
					pagenum = Integer.parseInt(pageMap.get("pagenum").toString());
					pagecount = Integer.parseInt(pageMap.get("pagecount").toString());
					list_xuncha = new ArrayList<Map<String,Object>>();
					list_xuncha = adata;
					adapter = new HdAdapter(list_xuncha);
					listview.setAdapter(adapter);
				}else{
					int l = adata.size();
					for(int i=0;i<l;i++){
						list_xuncha.add(adata.get(i));
					}
					// Appending changes the list shared with the adapter; this call makes the
					// listview redraw with the new rows.
					adapter.notifyDataSetChanged();
				}
			}else{
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
    		if (layout_wait.getVisibility() == View.VISIBLE) {
				layout_wait.setVisibility(View.GONE);
			}
		}	
    }
    /**
     * Caches the two row TextViews of jiancha_item so HdAdapter finds them only once per inflated
     * row.
     */
    private class ViewHolder {
       TextView jiancha_item_tv,jiancha_item_date;
    }
    /**
     * Same flow as XunchaAsyncTask, but it fills list_chufa through ChufaAdapter and sends what 3.
     */
    private class ChufaAsyncTask extends AsyncTask<String, String, List<Map<String,Object>>>{
    	List<Map<String, Object>> aList=null;	
    	private ListView listview = null;
    	public ChufaAsyncTask(ListView v){
    		this.listview = v;
    	}
    	@Override
    	protected void onPreExecute(){
    		super.onPreExecute();
    		if(pagenum==0){
    			layout_wait.setVisibility(View.VISIBLE);
    		}
    	}
		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			try {
				// A thrown exception leaves aList null, which onPostExecute reports with the
				// http_error toast.
				aList = HttpDataParse.parseXmlForPost(params[0], map);
				if(firstLoad){
					list_chufa = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return aList;	
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);			
			if(result != null){			
				List<Map<String,Object>> adata = (List<Map<String,Object>>) result.get(0).get("dataList");
				if(adata==null){
					layout_wait.setVisibility(View.GONE);
					return;
				}
				// The first page reads paging from element 1 and hands the parsed list itself to a
				// new ChufaAdapter. Later pages are appended to that shared list.
				if(list_chufa==null){
					Map<String, Object> pageMap = result.get(1);
					pagenum = Integer.parseInt(pageMap.get("pagenum").toString());
					pagecount = Integer.parseInt(pageMap.get("pagecount").toString());
					list_chufa = new ArrayList<Map<String,Object>>();
					list_chufa = adata;
					cfadapter = new ChufaAdapter(list_chufa);
					listview.setAdapter(cfadapter);
				}else{
					int l = adata.size();
					for(int i=0;i<l;i++){
						list_chufa.add(adata.get(i));
					}
				}
			}else{
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
    		if (layout_wait.getVisibility() == View.VISIBLE) {
				layout_wait.setVisibility(View.GONE);
			}
		}	
    }
    /**
     * List rows from the chufa layout with eight text fields, holding the caller's list by
     * reference like HdAdapter.
     */
    private class ChufaAdapter extends BaseAdapter{
        private List<Map<String, Object>> listMap;
        public ChufaAdapter(List<Map<String, Object>> list){
            listMap = list;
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
            ViewHolder2 holder = null;
            // Recycled rows reuse the ViewHolder2 stored in their tag; only new rows are inflated
            // and searched.
            if (convertView == null) {
               convertView = getLayoutInflater().inflate(R.layout.chufa, null);
               holder = new ViewHolder2();
               holder.tv_lianliyou = (TextView)convertView.findViewById(R.id.tv_lianliyou);
               holder.tv_moshou = (TextView)convertView.findViewById(R.id.tv_moshou);
               holder.tv_xiaohui= (TextView)convertView.findViewById(R.id.tv_xiaohui);
               holder.tv_moshou_wuzhi= (TextView)convertView.findViewById(R.id.tv_moshou_wuzhi);
               holder.tv_lian_date= (TextView)convertView.findViewById(R.id.tv_lian_date);
               holder.tv_jiean_date= (TextView)convertView.findViewById(R.id.tv_jiean_date);
               holder.tv_jine= (TextView)convertView.findViewById(R.id.tv_jine);
               holder.heji= (TextView)convertView.findViewById(R.id.heji);
               convertView.setTag(holder);
            } else {
               holder = (ViewHolder2) convertView.getTag();
            }
            Map<String, Object> map = listMap.get(position);      
            // tv_moshou and tv_xiaohui both take xhjlqk. Every key read here must be present and
            // non-null, or toString throws.
            holder.tv_lianliyou.setText(map.get("reason").toString());
            holder.tv_moshou.setText(map.get("xhjlqk").toString());
            holder.tv_xiaohui.setText(map.get("xhjlqk").toString());
            holder.tv_moshou_wuzhi.setText(map.get("mswzqk").toString());
            holder.tv_lian_date.setText(map.get("publicdate").toString());
            holder.tv_jiean_date.setText(map.get("end_cas_date").toString());
            holder.tv_jine.setText(map.get("cfje").toString());
            holder.heji.setText(map.get("sum").toString());
            return convertView;
        }
    }
    /**
     * Holds the eight TextViews of one chufa row for ChufaAdapter.
     */
    private class ViewHolder2 {
        TextView tv_lianliyou,
        tv_moshou,
        tv_xiaohui,
        tv_moshou_wuzhi,
        tv_lian_date,
        tv_jiean_date,
        tv_jine,
        heji;
    }
}
