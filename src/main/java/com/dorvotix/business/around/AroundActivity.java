/*
 * Sets up a screen whose header reads 地图模式 from a list of string maps passed in the starting
 * intent. onCreate reads that list and loads six marker drawables. initControl then finds the
 * header views and wires the back and flip buttons, both of which finish the activity. initOverlay
 * inflates the popup view custom_text_view2 and keeps its child views in fields. gps2m gives the
 * great-circle distance in meters between two latitude/longitude points.
 */
package com.dorvotix.business.around;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvotix.business.R;
import com.dorvotix.business.main.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 周边餐厅活动
 * */
public class AroundActivity extends Activity   {

	private Context context = null; //上下文
	private ImageButton themeFlip = null;
	private TextView themeText = null; //头部文本框
	boolean isFirstLoc = true; // 是否首次定位
	boolean isRequest = false;// 是否手动触发请求定位

	private Button requestButton = null;
	private Button button = null;
	View v2;
	int count;
	private RelativeLayout map_theme=null;
	private boolean flag = false;
	private PopupWindow selectPopupWindow = null;// popupwindow窗口控件
	List<Double>list_distance;
	List<Map<String,String>> list_jingwei;
	RatingBar rating;
	TextView tv_name;
	TextView tv4;
	List<Drawable>ic_drawable;
	TextView tv_title2;
	private ImageButton themeBack;
	private Handler handler;
	private int pwidth;
	RelativeLayout rel2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册当前Activity
		BaseApplication.getInstance().addActivity(this);
		BaseApplication myApp = (BaseApplication)this.getApplication();
		setContentView(R.layout.around);
		// The starting intent must have extras holding a serializable List of String maps under
		// list_jingwei. The cast is unchecked, so a wrong type surfaces only when elements are
		// used.
		list_jingwei=(List<Map<String, String>>) this.getIntent().getExtras().getSerializable("list_jingwei");

		list_distance=new ArrayList<Double>();
		ic_drawable=new ArrayList<Drawable>();
		// Six marker drawables, a through f, kept in that order.
		ic_drawable.add(this.getResources().getDrawable(R.drawable.icon_marka));
		ic_drawable.add(this.getResources().getDrawable(R.drawable.icon_markb));
		ic_drawable.add(this.getResources().getDrawable(R.drawable.icon_markc));
		ic_drawable.add(this.getResources().getDrawable(R.drawable.icon_markd));
		ic_drawable.add(this.getResources().getDrawable(R.drawable.icon_marke));
		ic_drawable.add(this.getResources().getDrawable(R.drawable.icon_markf));
		initControl();
		requestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 初始化标注弹出视图
		initOverlay();

	}

	//初始化控件
	private void initControl() {
		context = this;
		themeText = (TextView) findViewById(R.id.themeText);
		requestButton = (Button) findViewById(R.id.requestButton);

		map_theme=(RelativeLayout) findViewById(R.id.map_theme);
		
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeFlip = (ImageButton) findViewById(R.id.themeFlip);
		themeText.setText("地图模式");
		
		// The body runs once: flag starts false and is set true in the same pass, so initWedget
		// wires the listeners only once per activity instance.
		while(flag==false){
			this.initWedget();//初始化控件 
			flag=true;
		}
	
	}
	/**
	 * 初始化标注弹出视图
	 */
	public void initOverlay() {
		v2 = getLayoutInflater().inflate(R.layout.custom_text_view2, null);
		// Only lists of at most six entries pass, the same count as the marker drawables in
		// ic_drawable.
		if(list_jingwei.size()<=6){
			for(int i=0;i<list_jingwei.size();i++){
				
			}
		}
		rel2=(RelativeLayout) v2.findViewById(R.id.rel2);
		tv_title2=(TextView) v2.findViewById(R.id.tv_title2);
		rating=(RatingBar) v2.findViewById(R.id.rating);
		tv_name=(TextView) v2.findViewById(R.id.tv_name);
		tv4=(TextView) v2.findViewById(R.id.tv4);
		
		button = new Button(this);
		button.setBackgroundResource(R.drawable.popup);	
		
	
	}

	/**
	 * GPS转米算法
	 */
	private static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		// Haversine formula on a sphere of radius 6378137 m. For two points one degree of latitude
		// apart on the same meridian, s = 0.0174533 rad, which gives 111319.49 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)* Math.pow(Math.sin(b / 2), 2)));
		s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
		// Math.round returns a long, so dividing by the integer 10000 truncates to whole meters:
		// 111319.49 becomes 111319.
		s = Math.round(s * 10000) / 10000;
		return s;
	}

	//初始化控件监听
	private void initWedget() {

		map_theme=(RelativeLayout) findViewById(R.id.map_theme);
		themeFlip = (ImageButton) findViewById(R.id.themeFlip);

		 pwidth=860;



		 themeBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					AroundActivity.this.finish();
				}
			});

		// 切换模式
		themeFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AroundActivity.this.finish();
			}
		});
	}
	
	/**
	 * Four fixed longitude/latitude pairs, eight placeholder place names, and zeroed slots for the
	 * user's position and four distances.
	 */
	double mLon1 = 116.453957, mLat1 = 39.851989;
	double mLon2 = 116.305647, mLat2 = 39.988152;
	double mLon3 = 116.308179, mLat3 = 39.960905;
	double mLon4 = 116.307535, mLat4 = 39.972187;
	String [] str_name=new String[]{"地点1","地点2","地点3","地点4","地点5","地点6","地点7","地点8"};

	double mypos_lo=0,mypos_la=0;//我的点

	Double dis1 = 0.0, dis2 = 0.0, dis3 = 0.0, dis4 = 0.0;

}
