/*
 * Runs the home screen: a background thread cycles banner images every three seconds through a
 * Handler, and a daily weather panel is filled either from a Java-serialized Weather cached in
 * SharedPreferences or from a web-service XML reply parsed on return. Cuisine buttons, search and
 * several tiles start other activities. Cuisine codes build up in code_food and are cleared only
 * when the search result activity returns with request code 10001. initControl must run before the
 * cache lookup in onCreate, because it sets the context field the preference calls use.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Xml;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.MaxUtil;
import com.dorvotix.business.R;
import com.dorvotix.business.home.syjts.SpgfActivity;
import com.dorvotix.business.home.syjts.SyjtsHomeActivity;
import com.dorvotix.business.main.BaseApplication;
import com.dorvotix.business.tousu.TouSuJBAct;
import com.dorvotix.business.tuijian.Tuijian;
import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBManager;
import com.dorvotix.pojo.Weather;
import com.dorvotix.util.WebServiceUtil_01;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

public class HomeActivity extends Activity implements View.OnClickListener {
	private ImageView iv_weather;
	private LinearLayout layout_zfts;
	private LinearLayout layout_szjl;
	private LinearLayout layout_cydw;
	private LinearLayout layout_tsjb;
	private Animation mFadeIn;
	private Animation mFadeInScale;
	EditText searchfarme;
	private Animation mFadeOut;
	/**
	 * One-based position for manual image switching by tapping iv_weather; switch_image maps it
	 * onto images.
	 */
	private int img_index = 1;
	private int images[] = null;
	private Context context;
	/**
	 * Carousel position, read and advanced by the background thread and wrapped to 0 once it
	 * reaches images.length.
	 */
	int count = 0;
	/**
	 * Cuisine codes appended by each cuisine button press; reset only in onActivityResult, so two
	 * presses before a return send both codes joined together.
	 */
	String code_food = "";
	/**
	 * Target that parseXML fills; conWeather replaces it with a fresh Weather before each parse.
	 */
	private Weather wea;
	private String date;
	private String tommorw;
	private String xml = "<ArrayOfString xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns='http://WebXml.com.cn/'><string>海南 三亚</string><string>三亚</string><string>2471</string><string>2015/01/18 18:59:49</string><string>今日天气实况：气温：17℃；风向/风力：东北风 5级；湿度：79%</string><string>空气质量：暂无；紫外线强度：弱</string><string>太阳镜指数：必要。建议佩戴透射比为1级的浅色太阳镜。 穿衣指数：舒适。建议穿长袖衬衫单裤等服装。 旅游指数：适宜。风稍大，但仍可尽情地享受大自然风光。 运动指数：较适宜。风力较大，推荐您进行室内运动。 洗车指数：较适宜。无雨且风力较小，易保持清洁度。 化妆指数：去油。请选用露质面霜打底，水质无油粉底霜。 感冒指数：少发。无明显降温，感冒机率较低。 空气污染指数：暂无。 紫外线指数：弱。辐射较弱，涂擦SPF12-15、PA+护肤品。 舒适度指数：舒适。白天不冷不热，风力不大。</string><string>1月18日 多云</string><string>17℃/25℃</string><string>东北风3-4级</string><string>1.gif</string><string>1.gif</string><string>1月19日 多云</string><string>16℃/25℃</string><string>东北风3-4级</string><string>1.gif</string><string>1.gif</string></ArrayOfString>" ;
	
	/**
	 * Set when a string element contains today's date and cleared by tomorrow's; while set, later
	 * elements are read as today's temperature, wind and icon.
	 */
	private boolean isCurrent = false;
	// onDestroy 置为 true，图片轮播线程随之结束
	private volatile boolean destroyed = false;
	
	/**
	 * Message 0 carries a carousel index from the background thread; message 20131012 carries a
	 * Weather that weartherHandler passes in directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				int count = bundle.getInt("count");
				// The index comes from the message, not the field, so the thread may already have
				// advanced count by the time this runs.
				iv_weather.setImageResource(images[count]);
				iv_weather.startAnimation(mFadeInScale);
				break;
			case 20131012:
				bundle = msg.getData();
				Weather wea =  (Weather) bundle.getSerializable("wea");
				refresh(wea);
				break;
			}
		};
	};

	private void initPicture() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.home);
		// Must come before the thread and the weather lookup: it fills images and sets context,
		// which both read.
		initControl();
		//初始化动画
		initAnim();
		// 启动图片后台多线程依次显示
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Loop ends once onDestroy sets destroyed, but only after the current sleep, so up
				// to one more message may still be sent.
				while (!destroyed) {
					if (count >= images.length) {
						count=0;
					}
					android.os.Message msg = new android.os.Message();
					Bundle bundle = new Bundle();
					bundle.putInt("count", count);
					msg.setData(bundle);
					msg.what = 0;
					handler.sendMessage(msg);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count++;
				}
			}
		}).start();

		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		Calendar c = Calendar.getInstance();
		// Built by concatenation without zero padding, so January 18 gives "1月18日", the form the
		// weather reply uses for its day headings.
		date = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH)
				+ "日";
		// Moving the calendar one day forward gives tomorrow's heading, which parseXML uses to
		// stop reading today's values.
		c.add(Calendar.DAY_OF_MONTH, 1);
		tommorw = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH)
				+ "日";

		String weatherDate = DBManager.getSharedPreferences(context)
				.getString("weather_date", null);
		Weather weat = (Weather) loadObjInSp(DBManager.getSharedPreferences(context), "weather");

		// 缓存过期或尚无缓存时重新查询天气
		if (weat == null || (weatherDate != null && !weatherDate.equals(MaxUtil.getCurrentDate()))) {
			new weatherTask().execute();
		} else
			weartherHandler(weat);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.haixuan_button://东北菜
			// The code is appended, not assigned, so it joins any codes from earlier presses until
			// the search screen returns.
			code_food += CodeTableManager.getCodeByName(context, "est_xl",
					"东北菜");
			SkipSeath("");
			break;
		case R.id.hainancai_button://川菜
			code_food += CodeTableManager.getCodeByName(context, "est_xl",
					"川菜");
			SkipSeath("");
			break;
		case R.id.teshe_button://西餐
			code_food += CodeTableManager.getCodeByName(context, "est_xl",
					"西餐");
			SkipSeath("");
			break;
		case R.id.gengduo_button://全城美食
			startActivity(new Intent(this,Souquancheng.class));
			break;
		// layout_zfts//遭遇投诉
		case R.id.layout_zfts://遭遇投诉
			this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			startActivity(new Intent(context, SyjtsHomeActivity.class));
			break;
		// layout_szjl推荐经历
		case R.id.layout_szjl://信誉点评
			// Without a network this shows a toast and returns before any activity is started.
			if (!AndroidUtil.isNetworkAvailable(context)) {
				DialogUtil.toast(context, getResources().getString(R.string.no_network));
				return;
			}
			startActivity(new Intent(context, Tuijian.class));
			this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		// layout_cydw
		case R.id.layout_cydw:
			startActivity(new Intent(context, SpgfActivity.class));
			break;
		case R.id.layout_tsjb://投诉
			startActivity(new Intent(context, TouSuJBAct.class));
			break;
		case R.id.home_bt_search://模糊搜索
			Intent intent_cy = new Intent(this, CydwAct.class);//用餐单位
			// Only the trimmed search text is passed; the other filters go as empty strings.
			intent_cy.putExtra("name", searchfarme.getText().toString().trim());
			intent_cy.putExtra("smilelevel", "");
			intent_cy.putExtra("area_code", "");
			intent_cy.putExtra("ent_type", "");
			startActivity(intent_cy);
			break;
		case R.id.iv_weather:
			// Each tap moves one image forward, with no upper bound on the counter; switch_image
			// wraps it.
			img_index++;
			switch_image(img_index);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the weather panel, then fills today's conditions, temperature, wind and icon;
	 * parseIcon turns the icon file name into a drawable id.
	 */
	protected void refresh(Weather wea) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.weather);
		rl.setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.today_tianqi);
		tv.setText(wea.getWearther());
		tv = (TextView) findViewById(R.id.today_qiweng);
		tv.setText(wea.getTemp());
		tv = (TextView) findViewById(R.id.today_fengli);
		tv.setText(wea.getWindforce());

		ImageView image = (ImageView) findViewById(R.id.today_image);
		image.setImageResource(parseIcon(wea.getIcon()));
	}

	/**
	 * Returns false without parsing when the reply contains the quota-exceeded or
	 * system-maintenance notice. Otherwise it parses into a new Weather and returns whether
	 * caching it worked. Exceptions are caught, and the method then returns false.
	 */
	private boolean conWeather(String weather_info) {
		boolean succ = false;
		try {
			if (weather_info != null
					&& (weather_info.indexOf("访问超过规定数量") != -1 ||weather_info.indexOf("系统维护") != -1)) {
				succ = false;
			} else if (weather_info!=null)
			{
				wea = new Weather();

				parseXML(weather_info);
				
				succ = saveObjToSp(DBManager.getSharedPreferences(context), wea, "weather");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return succ;
	}

	/**
	 * Walks every string element in order. Text is only stored after the element holding today's
	 * date has set isCurrent, and storing stops at tomorrow's. For the layout "1月18日 多云",
	 * "17℃/25℃", "东北风3-4级", "1.gif", "1.gif", the fields become weather "多云", temperature
	 * "17℃/25℃", wind "东北风3-4级" and icon "1.gif". An exception ends parsing and keeps the fields
	 * set so far.
	 */
	private void parseXML(String str) {
		XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(new StringReader(str));// 设置输入流

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if (parser.getName().equals("string")) {

						// Moves to the element's text event so getText returns its content.
						eventType = parser.next();

						String text = parser.getText();
						
						if(text.contains(tommorw)) {
							//明天天气信息,略过
							isCurrent = false;
							// Skips the final next(); the loop goes round again on the current
							// text event, matches no case, and advances from there.
							continue;
						}
						
						if (isCurrent) {
							if (text.contains("℃")) {
								wea.setTemp(text);
								System.out.println("当天温度:      " + text);
							} else if (text.contains("风")) {
								wea.setWindforce(text);
								System.out.println(text);
							} else if (text.contains(".gif")) {
								// Today has two icon elements; only the first is kept.
								if(wea.getIcon()==null)
								{
									wea.setIcon(text);
									System.out.println(text);
								}
							}
						}

						// Checked after the isCurrent block, so the date element itself is never
						// stored as temperature or wind. Its second space-separated token is the
						// weather description: "1月18日 多云" gives "多云".
						if (text.contains(date)) {
							isCurrent = true;
							String[] texts = text.split(" ");
							wea.setWearther(texts[1]);
							System.out.println(text);
						}
					}
					break;
				}

				eventType = parser.next();// 判断下一个元素
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fetches the weather reply off the UI thread, then updates the panel on the UI thread in
	 * onPostExecute.
	 */
	private class weatherTask extends AsyncTask<Void, Void, String> {
		String result = null;

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Any exception leaves result null, which onPostExecute treats as a failed fetch.
				result = WebServiceUtil_01.getWeatherByCityName(context, "长春");
			} catch (Exception e) {

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply hides the panel. A reply that conWeather rejects leaves the panel in
			// its current state.
			if (result == null) {
				// 获取天气失败隐藏天气view
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.weather);
				rl.setVisibility(View.GONE);

			} else if (conWeather(result)) {
				// Reads the Weather back from preferences rather than using the parsed field, so
				// what is shown matches what was cached.
				Weather wea = (Weather) loadObjInSp(
						DBManager.getSharedPreferences(context),
						"weather");
				weartherHandler(wea);
			}
		}

	}

	// 初始化控件
	private void initControl() {
		context = this;
		iv_weather = (ImageView) findViewById(R.id.iv_weather);
		layout_zfts = (LinearLayout) findViewById(R.id.layout_zfts);
		layout_szjl = (LinearLayout) findViewById(R.id.layout_szjl);
		layout_cydw = (LinearLayout) findViewById(R.id.layout_cydw);
		layout_tsjb = (LinearLayout) findViewById(R.id.layout_tsjb);
		findViewById(R.id.haixuan_button).setOnClickListener(this);
		findViewById(R.id.hainancai_button).setOnClickListener(this);
		findViewById(R.id.teshe_button).setOnClickListener(this);
		findViewById(R.id.home_bt_search).setOnClickListener(this);
		findViewById(R.id.gengduo_button).setOnClickListener(this);
		searchfarme=(EditText)findViewById(R.id.home_searchfarme);

		// Six banner drawables; both the carousel thread and switch_image index into this array.
		int[] images1 = new int[] { R.drawable.weather_bg_15,

		R.drawable.banner,

		R.drawable.weather_bg_16,

		R.drawable.weather_bg_18,
		
		R.drawable.shouye15,
		
		R.drawable.weather_bg_19};
		images = images1;

		layout_zfts.setOnClickListener(this);
		layout_szjl.setOnClickListener(this);
		layout_cydw.setOnClickListener(this);
		layout_tsjb.setOnClickListener(this);
		iv_weather.setOnClickListener(this);
	}

	/**
	 * Maps a one-based counter onto the array. With six images, 2 gives index 1, 6 gives the last
	 * index 5, and 7 wraps to index 0.
	 */
	private void switch_image(int imgIndex) {

		if (imgIndex % images.length == 0) {
			iv_weather.setImageDrawable(getResources().getDrawable(
					images[images.length - 1]));
		}

		else {
			iv_weather.setImageDrawable(getResources().getDrawable(
					images[(imgIndex % images.length) - 1]));
		}

	}
	/**
	 * Calls handleMessage directly instead of sending, so refresh runs at once on the calling
	 * thread; both callers run on the UI thread.
	 */
	private void weartherHandler(Weather wea)
	{
		android.os.Message msg = handler.obtainMessage();
		msg.what = 20131012;
		Bundle data = msg.getData();
		data.putSerializable("wea", wea);
		msg.setData(data);
		handler.handleMessage(msg);
	}
	/**
	 * Maps names "0.gif" to "31.gif" to matching drawables. It returns -1 for null and 0 for any
	 * other name.
	 */
	private int parseIcon(String iconString) {
		if (null == iconString)
			return -1;
		if ("0.gif".equals(iconString))
			return R.drawable.a_0;
		if ("1.gif".equals(iconString))
			return R.drawable.a_1;
		if ("2.gif".equals(iconString))
			return R.drawable.a_2;
		if ("3.gif".equals(iconString))
			return R.drawable.a_3;
		if ("4.gif".equals(iconString))
			return R.drawable.a_4;
		if ("5.gif".equals(iconString))
			return R.drawable.a_5;
		if ("6.gif".equals(iconString))
			return R.drawable.a_6;
		if ("7.gif".equals(iconString))
			return R.drawable.a_7;
		if ("8.gif".equals(iconString))
			return R.drawable.a_8;
		if ("9.gif".equals(iconString))
			return R.drawable.a_9;
		if ("10.gif".equals(iconString))
			return R.drawable.a_10;
		if ("11.gif".equals(iconString))
			return R.drawable.a_11;
		if ("12.gif".equals(iconString))
			return R.drawable.a_12;
		if ("13.gif".equals(iconString))
			return R.drawable.a_13;
		if ("14.gif".equals(iconString))
			return R.drawable.a_14;
		if ("15.gif".equals(iconString))
			return R.drawable.a_15;
		if ("16.gif".equals(iconString))
			return R.drawable.a_16;
		if ("17.gif".equals(iconString))
			return R.drawable.a_17;
		if ("18.gif".equals(iconString))
			return R.drawable.a_18;
		if ("19.gif".equals(iconString))
			return R.drawable.a_19;
		if ("20.gif".equals(iconString))
			return R.drawable.a_20;
		if ("21.gif".equals(iconString))
			return R.drawable.a_21;
		if ("22.gif".equals(iconString))
			return R.drawable.a_22;
		if ("23.gif".equals(iconString))
			return R.drawable.a_23;
		if ("24.gif".equals(iconString))
			return R.drawable.a_24;
		if ("25.gif".equals(iconString))
			return R.drawable.a_25;
		if ("26.gif".equals(iconString))
			return R.drawable.a_26;
		if ("27.gif".equals(iconString))
			return R.drawable.a_27;
		if ("28.gif".equals(iconString))
			return R.drawable.a_28;
		if ("29.gif".equals(iconString))
			return R.drawable.a_29;
		if ("30.gif".equals(iconString))
			return R.drawable.a_30;
		if ("31.gif".equals(iconString))
			return R.drawable.a_31;
		return 0;
	}

	/**
	 * Java-serializes obj, Base64-encodes it with default flags and stores it under spKey. In the
	 * same commit it records today's date under "weather_date", the value onCreate compares
	 * against. Returns true only when no step threw.
	 */
	private boolean saveObjToSp(SharedPreferences sp,Object obj, String spKey) {
		boolean succ = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			String sBase64 = new String(Base64.encodeToString(baos.toByteArray(), 0));
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(spKey, sBase64);
			editor.putString("weather_date", MaxUtil.getCurrentDate());
			editor.commit();
			oos.close();
			baos.close();
			succ = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return succ;
	}

	/**
	 * Reverses saveObjToSp: Base64-decodes the stored string and deserializes it. Returns null
	 * when the key is absent or any step fails.
	 */
	private Object loadObjInSp(SharedPreferences sp, String spKey) {
		ObjectInputStream ois = null;
		Object obj = null;
		ByteArrayInputStream bais = null;
		try {
			String sBase64 = sp.getString(spKey, null);
			if (sBase64 == null)
				return obj;
			byte[] buff = Base64.decode(sBase64.getBytes(), 0);
			bais = new ByteArrayInputStream(buff);
			ois = new ObjectInputStream(bais);
			obj = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bais != null)
					bais.close();
				if (ois != null)
					ois.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10001 is the request code SkipSeath uses, so a return from the search result screen
		// clears the collected cuisine codes.
		if(requestCode == 10001){//从搜索结果页面返回
			System.out.println("执行返回于君。。。。。。。。。。。");
			code_food = "";
		}
	}
	@Override
	protected void onDestroy() {
		// Signals the carousel thread to leave its loop.
		destroyed = true;
		super.onDestroy();
	}
	/**
	 * Starts the search result screen with the collected cuisine codes and name s; every other
	 * filter is sent empty. It expects a result so onActivityResult can reset code_food.
	 */
	private void SkipSeath(String s)// 跳转到查询结果
	{
		Intent intemt = new Intent(context, SearchResult.class);// 用来传值的
		// Only printed to the console; the extras below carry the same values to the next screen.
		String str = "&assess=&area_code=&food_seriees=" + code_food
				+ "&ave_money_start=&ave_money_end=&muchorder=&ent_type=&smilelevel=&restname="
				+ s;
		System.out.println(str + "字符串是什么");
		intemt.putExtra("food_seriees", code_food);
		intemt.putExtra("restname", s);
		intemt.putExtra("assess","");
		intemt.putExtra("area_code","");
		intemt.putExtra("ave_money_start","");
		intemt.putExtra("ave_money_end","");
		intemt.putExtra("muchorder", "");
		intemt.putExtra("ent_type","");
		intemt.putExtra("smilelevel","");
		//街道相关的参数
		intemt.putExtra("sf_shop","");
		intemt.putExtra("sf_scenic","");
		intemt.putExtra("sf_street","");
		startActivityForResult(intemt,10001); 
	}
	/**
	 * Loads the three fade animations and overrides their durations: 1 s fade-in, 4 s
	 * fade-in-scale, 1 s fade-out. Only the fade-in-scale is started by the carousel.
	 */
	private void initAnim() {
	        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.v5_0_1_guide_welcome_fade_in);
	        mFadeIn.setDuration(1000);

	        mFadeInScale = AnimationUtils.loadAnimation(this, R.anim.v5_0_1_guide_welcome_fade_in_scale);
	        mFadeInScale.setDuration(4000);

	        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.v5_0_1_guide_welcome_fade_out);
	        mFadeOut.setDuration(1000);
	    }
	    
	    /**
	     * Attaches listeners with empty bodies to all three animations, so no callback does any
	     * work.
	     */
	    private void setListener() {
	        mFadeIn.setAnimationListener(new Animation.AnimationListener() {

	            @Override
	            public void onAnimationStart(Animation animation) {}

	            @Override
	            public void onAnimationRepeat(Animation animation) {}

	            @Override
	            public void onAnimationEnd(Animation animation) {
	            }
	        });
	        mFadeInScale.setAnimationListener(new Animation.AnimationListener() {

	            @Override
	            public void onAnimationStart(Animation animation) {}

	            @Override
	            public void onAnimationRepeat(Animation animation) {}

	            @Override
	            public void onAnimationEnd(Animation animation) {
	            }
	        });
	        mFadeOut.setAnimationListener(new Animation.AnimationListener() {

	            @Override
	            public void onAnimationStart(Animation animation) {}

	            @Override
	            public void onAnimationRepeat(Animation animation) {}

	            @Override
	            public void onAnimationEnd(Animation animation) {
	            }
	        });
	    }
}
