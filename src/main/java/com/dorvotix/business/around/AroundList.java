/*
 * Shows a paged list of nearby entries fetched from the server and lets the user narrow it with
 * four dropdown filters: area, food category, level and scale. onCreate wires the views and loads
 * the area tables from the local code tables, then sends the first request. A location fix updates
 * the coordinates and sends the request again. Every request shares the map of parameters: a
 * filter choice writes its codes there, sets pagenum to "1" and sets firstLoad so the response
 * replaces the list, while onLoadMore moves to the next page and appends. After each response the
 * rows' coordinates and ids are copied into list_jingwei for the map screen opened from themeFlip.
 */
package com.dorvotix.business.around;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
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
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.DialogUtil;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//周边列表
public class AroundList extends BaseActivity implements MListView.OnLoadMoreListener,
		XListView.IXListViewListener{


	/**
	 * Created on the first page of each load and notified when a later page is appended.
	 */
	AroundAdapter adapter;
	private Context context;
	private TextView themeText = null;
	private ImageButton themeBack = null;
	private LinearLayout layout_wait = null;
	/**
	 * The page last received from the server. It stays 0 until a response arrives, and a load-more
	 * request moves it on before sending.
	 */
	private int pagenum = 0;
	/**
	 * Total pages reported by the server with the first page. onLoadMore stops once pagenum
	 * reaches it.
	 */
	private int pagecount = 0;
	ImageButton themeFlip = null;
	private MListView listview;
	private XListView mListView = null;
	/**
	 * Rows shown in the list. A null value tells the response handler to start a fresh list
	 * instead of appending.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Group name of the last child picked in the area popup. It stays empty until a child is
	 * clicked.
	 */
	String parentname = "";
	private String title_meishi;
	private String title_paixu;
	/**
	 * Request parameters shared by every request: coordinates, filter codes and pagenum. Each
	 * filter path overwrites its keys in place, so keys it leaves alone keep their earlier values.
	 */
	private Map<String, String> map = null;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PopupWindow popupWindow, popupWindow1,popupWindow2,popupWindow3;
	private View view ; 
	private List<List<String>> generals;
	private List<String> generalsTypes; 
	private List<String> meishi_list;
	private int displayWidth ,displayHeight; 
	private RadioButton rb_left,rb_middle,rb_right,rb_guimo;
	/**
	 * True while the next response should replace the list. onLoadMore clears it, and each filter
	 * choice sets it again.
	 */
	private boolean firstLoad = true;
	String order_code = "";
    private String shangqu_title;
    String code_area,code_food;
    private String str_rb_guimo,str_rb_guimo_code = "";
	/**
	 * URL suffix appended to Constants.serverUrl. It is "72" when both coordinates are nonzero and
	 * "73" otherwise.
	 */
	String index;  
	/**
	 * listmap holds code/name pairs for every second-level area. list_jingwei holds string copies
	 * of each row's latitude, longitude and eat_id.
	 */
	List<Map<String, String>> listmap,list_jingwei ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到Application统一管理
		BaseApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.aroundlist);
		// The location client must exist before the end of onCreate, because setLocationOption and
		// startLocation are called on it below.
		initLocation();
		list_jingwei = new ArrayList<Map<String, String>>();
		context = this; 
		themeText = (TextView) findViewById(R.id.themeText);
		themeFlip = (ImageButton) findViewById(R.id.themeFlip) ;
		themeFlip.setBackgroundResource(R.drawable.button_selector_map);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText.setText("周边列表");
		themeBack.setVisibility(View.GONE);
		themeFlip.setVisibility(View.GONE);

		mListView = (XListView) findViewById(R.id.around_listview);
		mListView.setPullRefreshEnable(false);// 设置不需要下拉刷新
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(AroundList.this);
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		listview = (MListView) findViewById(R.id.huodong_listview); 
		rb_guimo = (RadioButton) findViewById(R.id.rb_guimo);
		layout_wait.setVisibility(View.VISIBLE);

		map = new HashMap<String, String>();
		// initView must run before initListener, because the listeners are attached to the radio
		// buttons that it finds.
		initView();
		// Reads the area tables into generalsTypes and generals, which the area popup's adapter
		// reads later.
		initVaule();

		
		themeFlip.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent  intent = new Intent(AroundList.this,AroundActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("list_jingwei", (Serializable)list_jingwei);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
		initListener();
		// Both coordinates are set to fixed nonzero values before the first request, so the branch
		// below picks "72" and the first request carries these coordinates.
		mLon1 = 116.567545;
		mLat1 = 39.943042;
		map.put("longitude", mLon1+ "");
		map.put("latitude", mLat1 + "");

		if(mLon1 != 0 && mLat1 != 0){
			index = "72";
		}else{
			index = "73";
		}
		
		TuijianAsyncTask(index);
		
		// With location service on, the listener sends the next request once a fix arrives. With
		// it off, the list is requested again right away with the same parameters and coordinates.
		boolean isOpenGps = BaseApplication.isLocServiceEnable(this);// 验证定位服务是否打开
		if(isOpenGps){
			
			locationClient.setLocationOption(locationOption);
			// 开始定位
			locationClient.startLocation();
		}else{
			if(mLon1 != 0 && mLat1 != 0){
				index = "72";
			}else{
				index = "73";
			}
			TuijianAsyncTask(index);
		}
	}
	
	/**
	 * Sends one POST-style request built from map to Constants.serverUrl plus index. The response
	 * either replaces the list (on a first load) or appends a page. A failure hides the wait
	 * layout and steps pagenum back after a load-more.
	 */
	private void TuijianAsyncTask(String index) {
		// The wait layout is shown only for page 0, before any response has set pagenum. For
		// example, after the first response sets pagenum to 1, later calls leave the wait layout
		// as it is unless a filter path shows it itself.
		if (pagenum == 0) {
			// 数据应从0页开始
			if (layout_wait.getVisibility() == View.GONE) {
				System.out.println("执行到任务onPreExecute……………………");
				layout_wait.setVisibility(View.VISIBLE);
			}
		}
		String url = Constants.serverUrl + index;
		Log.i("aaaa",url + "-----"+map);
		// The response is a JSON array: element 0 holds "dataList" with the rows, and element 1
		// holds "pagenum" and "pagecount".
		StringRequest request = new StringRequest(url, map,
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						List<Map<String, Object>> tuijianinfos = JSON.parseObject(
								result,
								new TypeReference<List<Map<String, Object>>>() {
								});
						System.out.println("执行到任务onPostExecute……………………");
						// Dropping the old list here makes the branch below rebuild the list and
						// the adapter from this response.
						if(firstLoad)
							list = null;
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}
						
						if (list == null) {
							// pagenum and pagecount are parsed from the text of each value. If
							// either is missing, get returns null and toString throws.
							Map<String, Object> pagemap = tuijianinfos.get(1);
							pagenum = Integer
									.parseInt(pagemap.get("pagenum").toString());
							pagecount = Integer.parseInt(pagemap.get("pagecount")
									.toString());

							list = new ArrayList<Map<String, Object>>();
							Map<String, Object> info = tuijianinfos.get(0);
							// Each row must carry latitude, longitude and eat_id. The click
							// handler and the copy loop below call toString on these values.
							List<Map<String, Object>> datalist = (List<Map<String, Object>>) info
									.get("dataList");
							for (Map<String, Object> map : datalist) {
								list.add(map);
							}
							
							// A new adapter is set on every first load, so the click listener
							// below always reads the list this adapter shows.
							adapter = new AroundAdapter(AroundList.this,list,mListView);
							mListView.setAdapter(adapter);
							mListView.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) { 
								    // The click position is reduced by one before indexing list,
								    // so position 1 opens the first row.
								    Map<String, Object> map_jingwei = list.get(arg2-1);
								    Intent intent = new Intent(context, Res_detail.class);
								    intent.putExtra("id", list.get(arg2 - 1).get("eat_id").toString());
								    intent.putExtra("latitude", map_jingwei.get("latitude").toString());
								    intent.putExtra("longitude", map_jingwei.get("longitude").toString());
								    startActivity(intent);
								}
							});
				            // This copies each row's coordinates and id as strings for the map
				            // screen. A first load replaces the copies of the previous list.
				            list_jingwei.clear();
				            for (int i = 0; i < list.size(); i++) {
                                Map map_jingwei = new HashMap<String, String>();
                                map_jingwei.put("latitude", list.get(i).get("latitude").toString());
                                map_jingwei.put("longitude", list.get(i).get("longitude").toString());
                                map_jingwei.put("eat_id", list.get(i).get("eat_id").toString());
                                list_jingwei.add(map_jingwei);
                            }
						} else {
							//加载列表数据 
							List<Map<String, Object>> datalist = (List<Map<String, Object>>) tuijianinfos.get(0).get("dataList");
			                // An empty page ends paging: setting pagenum to pagecount makes the
			                // next onLoadMore toast the end message instead of sending a request.
			                if(datalist.size() == 0){
			                	DialogUtil.toast(context,
			            				getResources().getString(R.string.load_end));
			                	pagenum = pagecount;
			                }
			                // The new rows are appended to the list already held by the adapter,
			                // which is why notifyDataSetChanged below is enough to show them.
			                for (Map<String, Object> map : datalist) {
								list.add(map);
							} 
			                // The copy is rebuilt from the whole list rather than only the new
			                // page, so list_jingwei always matches list row for row.
			                list_jingwei.clear();
			                for (int i = 0; i < list.size(); i++) {
			                    Map map_jingwei = new HashMap<String, String>();
			                    map_jingwei.put("latitude", list.get(i).get("latitude").toString());
			                    map_jingwei.put("longitude", list.get(i).get("longitude").toString());
			                    map_jingwei.put("eat_id", list.get(i).get("eat_id").toString());
			                    list_jingwei.add(map_jingwei);
			                }
							adapter.notifyDataSetChanged();
			                mListView.stopLoadMore();
						}
					
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The wait layout and the footer's loading state end, and a failed
						// load-more takes its page back so the next onLoadMore asks for it again.
						layout_wait.setVisibility(View.GONE);
						mListView.stopLoadMore();
						if (!firstLoad)
							pagenum--;
						DialogUtil.toast(context,
								getResources().getString(R.string.http_error));
					}

				});
		executeRequest(request);
		 
	}

	/**
	 * Pull-to-refresh is disabled in onCreate, so this callback has no work to do.
	 */
	@Override
	public void onRefresh() {


	}

	@Override
	public void onLoadMore() {
		// 加载更多
		 if (pagenum > 0 && pagenum < pagecount) {
	            firstLoad = false;
	            pagenum += 1;
	            // pagenum here is the field itself, so this assignment leaves it as the increment
	            // above set it.
	            this.pagenum = pagenum;
	            map.put("pagenum", "" + pagenum);
	            TuijianAsyncTask(index);
	        } else {
	            mListView.stopLoadMore();
	            DialogUtil.toast(context, getResources().getString(R.string.load_end));
	        }

	}
	/**
	 * These starting coordinates are overwritten in onCreate before any request is sent.
	 */
	double mLon1 = 125.50405903;// 经度
	double mLat1 = 44.24299552;// 纬度
	 /**
	  * The client is created in initLocation and released in destroyLocation. Between those two
	  * calls it must not be null.
	  */
	 private AMapLocationClient locationClient = null;
	    private AMapLocationClientOption locationOption = null;
	    
	    

		/**
		 * Builds the client from the application context and attaches the options and the
		 * listener. Starting location is left to onCreate.
		 */
		private void initLocation() {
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
	        // HTTP timeout is in milliseconds, so 30000 is thirty seconds. The protocol setter
	        // below is static and is called on the class, not on mOption.
	        AMapLocationClientOption mOption = new AMapLocationClientOption();
	        mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
	        mOption.setGpsFirst(false);//设置不优先使用gps
	        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
	        mOption.setNeedAddress(true);//设置返回逆地理地址信息
	        mOption.setOnceLocation(false);//设置持续定位
	        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
	        AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
	        mOption.setSensorEnable(false);//设置不使用传感器
	        mOption.setWifiScan(true); //设置开启wifi扫描
	        mOption.setLocationCacheEnable(true); //设置使用缓存定位
	        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言为默认语言
	        return mOption;
	    }
	    /**
	     * 销毁定位
	     * 
	     */
	    private void destroyLocation(){
	        // Nulling the fields after onDestroy makes a second call do nothing.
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
	    * 停止定位。
	    * 
	    */
	    private void stopLocation(){
	    	// locationClient must still be set here. This is called only from the listener, which
	    	// runs while the client exists.
	    	locationClient.stopLocation();
	    }

	    /**
	     * 定位监听
	     */
	    AMapLocationListener locationListener = new AMapLocationListener() {
	        // Each non-null fix ends in one request. A failed fix sends the coordinates already
	        // held, which start as the fixed values set in onCreate.
	        @Override
	        public void onLocationChanged(AMapLocation location) {
	            if (null != location ) {
	                //解析定位结果
	                 StringBuffer stringBuffer = new StringBuffer();
	                // An error code of 0 means the fix carries usable coordinates. They are
	                // written into map as strings before the request is sent.
	                if (location.getErrorCode() == 0) {
	                    mLon1 = location.getLongitude();
	                    mLat1 = location.getLatitude();
	                    map.put("longitude", mLon1+ "");
						map.put("latitude", mLat1 + "");
						
						// Location is stopped after the first fix, here and on an error fix below, so
						// one fix triggers exactly one reload even though the option asks for continuous
						// updates.
						stopLocation();
						if(mLon1 != 0 && mLat1 != 0){
							index = "72";
						}else{
							index = "73";
						}
						TuijianAsyncTask(index);
						
	                } else {
	                	// On an error fix the previous coordinates are sent again, so the list
	                	// still loads.
	                	map.put("longitude", mLon1+ "");
						map.put("latitude", mLat1 + "");
						stopLocation();
						if(mLon1 != 0 && mLat1 != 0){
							index = "72";
						}else{
							index = "73";
						}
						TuijianAsyncTask(index);
	                   
	                }
	            } else {
	            	// A null location only shows a toast. Location is not stopped and no request
	            	// is sent.
	            	Toast.makeText(AroundList.this, "定位失败", Toast.LENGTH_LONG).show();
	            }
	        }
	    };  
	/**
	 * 页面销毁停止定位
	 */
	@Override
	public void onDestroy() {
		// The location client is released after the superclass has finished its own teardown.
		System.out.println("打印出了退出map");
		super.onDestroy();
		destroyLocation();
	}

	
	private void initView() {
		//显示屏的长和宽
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		rb_left = (RadioButton) findViewById(R.id.rb_left);
		rb_middle = (RadioButton) findViewById(R.id.rb_middle);
		rb_right= (RadioButton) findViewById(R.id.rb_right);
	}

	private void initVaule() {
	    //商区
	    listmap = new ArrayList<Map<String, String>>();
		// Names with parent "" form the groups of the area popup. Each group's code is then looked
		// up by name to fetch its children.
		generalsTypes = DBUtils.getListNameByCodeTable(context, "area_code", "");
		generals = new ArrayList<List<String>>();
		// generals.get(i) holds the children of generalsTypes.get(i). The area popup's adapter
		// relies on this matching order.
		for (int i = 0; i < generalsTypes.size(); i++) {
			String code = CodeTableManager.getCodeByName(this,"area_code", generalsTypes.get(i).toString());
			Log.e("333",""+code);
			List <String> secondType = DBUtils.getListNameByCodeTable(context, "area_code", code);
			Log.e("22222",""+secondType);
			// The child codes and child names are paired by index in the loop below, so both
			// lookups must return lists of the same length and order.
			List <String> list = DBUtils.geMapByCodeTable(context, "area_code", code);
			generals.add(secondType);
			for (int j = 0; j < list.size(); j++) {
			    Map<String,String> map = new HashMap<String,String>();
			    map.put("code", list.get(j));
			    map.put("name",secondType.get(j));
			    listmap.add(map);
			}
		}
		Log.e("====!",""+listmap); 
	}

    /**
     * 某个popupwindow选项被选中之后，该方法被调用，旨在提醒用户某个选项已被选中
     * 
     * @param code 用户选择的某个选项
     */
	private void onRefresh(String code) {
		// Only the four "all" labels rebuild the filters here from the current button texts. Any
		// other code just shows the toast, and the caller fills map itself.
		if(code.equals("全部区域")||code.equals("全部")||code.equals("A级+B级")||code.equals("全部规模")){
			// Each filter is read back from its button's current text, so the request reflects all
			// four buttons, not only the one just changed.
			getShangquTitle();
			getMeishiTitle();
			getPaixuTitle();
			getrb_guimostr();
			// Picking "全部区域" sends an empty area even though getShangquTitle has just looked one
			// up.
			if("全部区域".equals(code)){
				map.put("area_code_two", "");
			}else{
				map.put("area_code_two", code_area);
			}
		 	map.put("food_seriees", code_food);
			map.put("smilelevel",order_code);  
			// Resetting to page 1 with firstLoad set makes the response replace the list.
			firstLoad = true;
			map.put("pagenum", "1");
			map.put("ent_type", str_rb_guimo_code);
			layout_wait.setVisibility(View.VISIBLE);

			if(mLon1 != 0 && mLat1 != 0){
				index = "72";
				TuijianAsyncTask(index);
			}else{
				index = "73";
				TuijianAsyncTask(index);
			}
		}
		// The toast shows the label just chosen, on both paths.
		Toast.makeText(this, code, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获得用户点击的windw的索引
	 * @param view 可以找到某个window的view
	 * @return 某个window的索引
	 */
	private int getPositon(View view) {
		// Buttons are matched by identity, not by equals. A view that is not in mViewArray gives
		// -1.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == view) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Each radio button opens its own popup. The popup is built on first use and reused after
	 * that.
	 */
	private void initListener() {
		rb_guimo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				showWindowGm(view);
			}
		});
		rb_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				showWindowLeft(view);  
			}
		});

		rb_middle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {
				showWindowMiddle(view);
			}
		});
		rb_right.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(final View view) {
				showWindowRight(view);
			}
		});



	}
	
	
	/**
	 * Leaves code_area set to "" when the lookup finds nothing, so the request sends an empty area
	 * rather than a null.
	 */
	private void getShangquTitle() {
		shangqu_title = rb_left.getText().toString();
		// parentname is the group of the child row most recently picked in the area popup. It is
		// used to tell apart area names that repeat under different groups.
		code_area = CodeTableManager.getparentCodeByName(context, "area_code", shangqu_title, parentname);
		// The self-assignment keeps a found code as it is.
		if (code_area!=null) {
			code_area = code_area;
		}else{
			code_area = "";
		}
	}

	private void getMeishiTitle() {
		title_meishi = rb_middle.getText().toString();
		// An unmatched label, such as "全部", gives null from the lookup, and the else branch below
		// turns that into "".
		code_food = CodeTableManager.getCodeByName(context, "est_xl", title_meishi);
		if (code_food!=null) {
			code_food = code_food;
		}else{
			code_food = "";
		}
	}
	
	/**
	 * Maps the level button text to a one-letter code. For example, "A级" gives "A", while "A级+B级"
	 * or any other text gives "".
	 */
	private void getPaixuTitle() {
		title_paixu = rb_right.getText().toString();
		if(title_paixu.equals("A级")){
			order_code="A";
		}else if(title_paixu.equals("B级")){
			order_code="B";
		}else if(title_paixu.equals("C级")){
			order_code="C";
		}else{
			order_code = "";
		}
	}
	
	/**
	 * Maps the scale button text to the fixed code sent as ent_type. "全部规模" and any unlisted text
	 * give "".
	 */
	private void getrb_guimostr() {
		str_rb_guimo = rb_guimo.getText().toString();  
		if(str_rb_guimo.equals("特大型")){
			str_rb_guimo_code="8001";
		}else if(str_rb_guimo.equals("大型")){
			str_rb_guimo_code="8002";
		}else if(str_rb_guimo.equals("中型")){
			str_rb_guimo_code="8003";
		}else if(str_rb_guimo.equals("小型")){
			str_rb_guimo_code="8011";
		}else if(str_rb_guimo.equals("其他")){
			str_rb_guimo_code="8014";
		}else{
			str_rb_guimo_code = "";
		}
	}
	

	/**
	 * The popup and its views are built only on the first call. Later calls only set its flags and
	 * show it again.
	 */
	private void showWindowLeft(View parent) {
		// Sizes use integer math. For example, on a 1080 by 1920 display the popup is 270 wide and
		// 960 tall.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.pop, null);
			
			/**
			 * PopupWindow的高度为界面高度的一半
			 */

			int height = displayHeight * 2/4; // 窗口高度
			/**
			 * PopupWindow的宽度为界面宽度的四分之一
			 */
			int width = displayWidth *1/4;
			// The popup keeps the view inflated just above. The view field is reused by the other
			// popups, so it points at whichever popup was inflated last.
			popupWindow = new PopupWindow(view, width, height);
			TextView tv = (TextView) view.findViewById(R.id.qbqy_textview);
			// The header row resets the area filter and refreshes through the "all" path of
			// onRefresh.
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
				    // code_area is cleared first, but onRefresh recomputes it from the button text
				    // before the request is built.
				    code_area = "";
					rb_left.setText("全部区域");
					onRefresh("全部区域");
					popupWindow.dismiss();
				}
			});
			// Groups come from generalsTypes and children from generals, both filled by initVaule.
			// Ids are plain positions, which is consistent with hasStableIds because the lists do
			// not change after setup.
			ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

				TextView getTextView() {
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					TextView textView = new TextView(AroundList.this);
					textView.setLayoutParams(lp);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(18f); // 设置在popup中的字体大小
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
					// A new row is built on every call and convertView is not reused. The
					// ImageView is added to group rows but not to child rows.
					LinearLayout ll = new LinearLayout(context);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ImageView logo = new ImageView(context);
					ll.addView(logo);

					TextView textView = getTextView();
					textView.setPadding(25, 10, 0, 10);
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
					textView.setPadding(25, 10, 0, 10);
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

			
			// The selector drawable serves as the expand and collapse indicator for each group.
			final ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.list);
			Drawable groupIndicator = getResources().getDrawable(R.drawable.expandable_listview_selector);

			listView.setGroupIndicator(groupIndicator);
			listView.setAdapter(adapter);
			
			
			// A child click closes the popup, shows the chosen name on the button and rebuilds
			// every filter key before requesting page 1.
			listView.setOnChildClickListener(new OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
					if (popupWindow != null) {
						popupWindow.dismiss();
						rb_left.setText(adapter.getChild(groupPosition,
								childPosition).toString());
						// The area code lookup uses the clicked child's own group.
						parentname = adapter.getGroup(groupPosition).toString();
						// The button text is read back to decide which path to take. A child label
						// never equals "全部区域" unless the code table holds that name.
						String str = rb_left.getText().toString();
						if (str != null && str.equals("全部区域")) {
							onRefresh("全部区域");
						} else {
							onRefresh(str);
							// The area code is found by child name within the clicked group, so
							// the same name under two groups yields each group's own code.
							code_area = CodeTableManager.getparentCodeByName(AroundList.this, "area_code", str, parentname);
							getMeishiTitle();
							getPaixuTitle();
							getrb_guimostr();
							firstLoad = true;
							map.put("area_code_two", code_area);
						 	map.put("food_seriees", code_food);
							map.put("smilelevel",order_code);   
							map.put("pagenum", "1");
							map.put("ent_type", str_rb_guimo_code);
							layout_wait.setVisibility(View.VISIBLE);
							
							if(mLon1 != 0 && mLat1 != 0){
								index = "72";
								TuijianAsyncTask(index);
							}else{
								index = "73";
								TuijianAsyncTask(index);
							}
						}
					}
					// Returning false leaves the click unconsumed, so the list view's default
					// handling still runs.
					return false;
				};
			});

			
		}
		// Focusable, touchable outside and a background drawable together let a tap outside the
		// popup dismiss it.
		popupWindow.setFocusable(true); 
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int xPos = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/2 - popupWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);
		// The popup opens directly below the area button, with no offset.
		popupWindow.showAsDropDown(parent, 0, 0);
		
	}
	
	private void showWindowMiddle(View parent) {
		// The category list is rebuilt on every call, with "全部" first and the names under code
		// "01" after it.
		meishi_list = new ArrayList<String>();
		List <String> meishi = new ArrayList<String>();
		meishi = DBUtils.getListNameByCodeTable(context, "est_xl", "01");
		// "全部" at position 0 has no code in the table, so it takes the "all" path of onRefresh.
		meishi_list.add("全部"); 
		for (int i = 0; i < meishi.size(); i++) {
		    meishi_list.add(meishi.get(i)); 
        } 
		
		// The list adapter is created only once, from the first meishi_list, while the click
		// handler reads whichever list the field holds when the click happens.
		if (popupWindow1 == null) {
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.list_view, null);
			
			/**
			 * PopupWindow的高度为界面高度的一半
			 */

			int height = displayHeight * 2/4; // 窗口高度
			/**
			 * PopupWindow的宽度为界面宽度的四分之一
			 */
			int width = displayWidth *1/4;
			popupWindow1 = new PopupWindow(view, width, height);
			   
			
			ListView list = (ListView) view.findViewById(R.id.list);
			list.setAdapter(new PopCaixiAdapter(context, meishi_list)); 
			
			list.setOnItemClickListener(new OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                        long arg3) {
                    if (popupWindow1 != null) {
                        popupWindow1.dismiss();
                        // The row position indexes meishi_list directly because this list view has
                        // no header row.
                        rb_middle.setText(meishi_list.get(arg2).toString()); 
                        String str = rb_middle.getText().toString(); 
                        if (str != null && str.equals("全部")) {
                            onRefresh("全部");
                        } else {
                            onRefresh(str);
                            // A missing category code yields null here, and map then carries that
                            // null as food_seriees.
                            code_food = CodeTableManager.getCodeByName(context, "est_xl", str);
                            getShangquTitle();
                            getPaixuTitle();
                            firstLoad = true;
                            map.put("area_code_two", code_area);
                            map.put("food_seriees", code_food);
                            map.put("smilelevel",order_code);    
                            map.put("pagenum", "1");
                            map.put("ent_type", str_rb_guimo_code);
                            System.out.println(code_food + "code_food是多少呢……………………");
                            layout_wait.setVisibility(View.VISIBLE);
                            
                            if(mLon1 != 0 && mLat1 != 0){
                                index = "72";
                                TuijianAsyncTask(index);
                            }else{
                                index = "73";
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
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		// Half the width difference between popup and button. For example, a 270-pixel popup under
		// a 200-pixel button gives 35.
		int offset = popupWindow1.getWidth()/2 - parent.getWidth() /2; 

		// Shifting left by that offset centres the popup under the button.
		popupWindow1.showAsDropDown(parent, -offset, 0);
	}
	
	   
	
	private void showWindowRight(View parent) {
        // The level choices are fixed, and the first entry means no level filter.
        final List <String> listDJ = new ArrayList<String>();
        listDJ.add("A级+B级");
        listDJ.add("A级");
        listDJ.add("B级");
        
        // The popup is built once, at a quarter of the display's height and width.
        if (popupWindow2 == null) {
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.list_view, null);
			
			/**
			 * PopupWindow的高度为界面高度的四分之一
			 */
			int height = displayHeight * 1/4; // 窗口高度
			/**
			 * PopupWindow的宽度为界面宽度的四分之一
			 */
			int width = displayWidth *1/4; 
			popupWindow2 = new PopupWindow(view, width, height);
			
			ListView list = (ListView) view.findViewById(R.id.list);
			list.setAdapter(new PopCaixiAdapter(context,listDJ));
			
			
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (popupWindow2 != null) {
						popupWindow2.dismiss();;
						// The chosen label is written to the button before the branch, so
						// getPaixuTitle reads it on the "all" path.
						rb_right.setText(listDJ.get(position).toString());
						String str = rb_right.getText().toString();
						if (str != null && str.equals("A级+B级")) {
							onRefresh("A级+B级");
						} else {
							onRefresh(str);
							getMeishiTitle();
							getShangquTitle();
							firstLoad = true;
							// Each level sets smilelevel to its own letter, and the other keys are
							// refreshed from the current buttons.
							if (str.equals("A级")) {
								map.put("smilelevel","A");    
								map.put("pagenum", "1");
								map.put("area_code_two", code_area);
							 	map.put("food_seriees", code_food);
								map.put("ent_type", str_rb_guimo_code);
							} else if (str.equals("B级")) {
								map.put("smilelevel","B");    
								map.put("pagenum", "1");
								map.put("area_code_two", code_area);
							 	map.put("food_seriees", code_food);
								map.put("ent_type", str_rb_guimo_code);
							}  else if (str.equals("C级")) {
								map.put("smilelevel","C");    
								map.put("pagenum", "1");
								map.put("area_code_two", code_area);
							 	map.put("food_seriees", code_food);
								map.put("ent_type", str_rb_guimo_code);
							}else{
								map.put("smilelevel","");    
								map.put("pagenum", "1");
								map.put("area_code_two", code_area);
							 	map.put("food_seriees", code_food);
								map.put("ent_type", str_rb_guimo_code);
							}
							layout_wait.setVisibility(View.VISIBLE);
							
							if(mLon1 != 0 && mLat1 != 0){
								index = "72";
								TuijianAsyncTask(index);
							}else{
								index = "73";
								TuijianAsyncTask(index);
							}
						}
					}
				}
			});
			
			
		}

		// These flags let a tap outside dismiss the popup, as with the other popups.
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Half the display width minus half the popup width. For example, 540 - 135 = 405 on a
		// 1080-pixel display.
		int xPos = wm.getDefaultDisplay().getWidth() / 2 - popupWindow2.getWidth() / 2;

		Log.i("coder", "xPos:" + xPos);

		// That value is used as the x offset from the level button's left edge.
		popupWindow2.showAsDropDown(parent, xPos, 0);
	}

	
	private void showWindowGm(View parent) {
        // The scale choices are fixed. "全部规模" takes the "all" path, and each other label maps to
        // its own ent_type code.
        final List <String> Gmlist = new ArrayList<String>();
        Gmlist.add("全部规模");
        Gmlist.add("特大型");
        Gmlist.add("大型");
        Gmlist.add("中型");   
        Gmlist.add("小型");
       	Gmlist.add("其他");
       	
		// The popup is built once. The multiplication runs before the division, so a 1920-pixel
		// display gives 1920 * 3 / 7 = 822.
		if (popupWindow3 == null) {
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.list_view, null);
			
			/**
			 * PopupWindow的高度为界面高度的七分之三
			 */
			int height = displayHeight * 3/7; // 窗口高度
			/**
			 * PopupWindow的宽度为界面宽度的四分之一
			 */
			int width = displayWidth *1/4;
			// This popup uses its own field, so reopening it does not rebuild the list.
			popupWindow3 = new PopupWindow(view, width, height);
			
			ListView list = (ListView) view.findViewById(R.id.list);
			list.setAdapter(new PopCaixiAdapter(context, Gmlist));
			
			
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
					if (popupWindow3 != null) {
						popupWindow3.dismiss();
						// The button is set before the filters are read, so getrb_guimostr sees
						// the new label.
						rb_guimo.setText(Gmlist.get(position).toString());
						String str = rb_guimo.getText().toString();
						if (str != null && str.equals("全部规模")) {
							onRefresh("全部规模");
						} else {
							// This call only shows the toast, because scale labels other than
							// "全部规模" skip the rebuild in onRefresh.
							onRefresh(str); 
							getMeishiTitle();
							getShangquTitle();
							getPaixuTitle();
							getrb_guimostr();
							firstLoad = true;
							// Each branch writes the scale code directly and reuses the level,
							// area and food codes read just above.
							if (str.equals("特大型")) {
								map.put("ent_type", "8001");
								map.put("smilelevel",order_code);    
								map.put("pagenum", "1");
								map.put("area_code_two", code_area);
							 	map.put("food_seriees", code_food);
							} else if (str.equals("大型")) {
								map.put("ent_type", "8002");
								map.put("smilelevel",order_code);    
								map.put("pagenum", "1");
								map.put("area_code_two", code_area);
							 	map.put("food_seriees", code_food);
							} else if (str.equals("中型")) {
								map.put("ent_type", "8003");
								map.put("smilelevel",order_code);    
								map.put("pagenum", "1");
								map.put("area_code_two", code_area);
							 	map.put("food_seriees", code_food);
							}else if (str.equals("小型")) { 
								map.put("ent_type", "8011");
								map.put("smilelevel",order_code);   
								map.put("pagenum", "1");
								map.put("area_code_two", code_area);
							 	map.put("food_seriees", code_food);
							}else if (str.equals("其他")) { 
								map.put("ent_type", "8014");
								map.put("smilelevel",order_code);   
								map.put("pagenum", "1");
								map.put("area_code_two", code_area);
							 	map.put("food_seriees", code_food);
							}else {  
								map.put("ent_type", "");
								map.put("smilelevel","");   
								map.put("pagenum", "1");
								map.put("area_code_two", code_area);
							 	map.put("food_seriees", code_food);
 							}	
							layout_wait.setVisibility(View.VISIBLE);
							
							if(mLon1 != 0 && mLat1 != 0){
								index = "72";
								TuijianAsyncTask(index);
							}else{
								index = "73";
								TuijianAsyncTask(index);
							}
						}
					}
				} 
			});
			
		}

		popupWindow3.setFocusable(true);
		popupWindow3.setOutsideTouchable(true);
		popupWindow3.setBackgroundDrawable(new BitmapDrawable());

		WindowManager wm = 
		(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// xPos is computed and logged, but the popup below is placed by offset.
		int xPos = wm.getDefaultDisplay().getWidth() / 2 - popupWindow3.getWidth() / 2;

		Log.i("coder", "xPos:" + xPos);

		// Half the width difference between popup and button. For example, a 270-pixel popup and a
		// 200-pixel button give 35.
		int offset = popupWindow3.getWidth()/2 - parent.getWidth() /2; 

		// Unlike the category popup, this offset is passed as it is, so the popup shifts right by
		// that amount.
		popupWindow3.showAsDropDown(parent, offset, 0);
	}
	
	
	

	
}
