/*
 * Runs a shake-to-win screen with three modes picked by a radio group: nearby offers, a
 * food-safety red packet and a merchant red packet. A detected shake stops the detector and plays
 * a sound and a rotate animation. When the animation ends, a background thread waits two seconds
 * and posts message 2 to the handler, which calls ShakeAfterHandle to show the result for
 * current_shake_type. The red-packet results hide the radio group and title; the back button, back
 * key or "shake again" link restore them through operBackBt, which re-checks a radio button so the
 * checked-change listener resets every result view. In food-safety mode a scroll thread sends
 * handler messages that creep a looping list until the radio changes or the activity is destroyed.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvotix.business.R;
import com.dorvotix.util.ShakeDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务界面--摇一摇主界面
 */
public class MoreShakeAct extends Activity {
	private Button btLqhb, btYqhy;
	private TextView txtTitle, txtMsg, txtChakan, txtTishi, tvHbinfo, tvHdgz,
			tvCxyq;
	private RadioGroup rgShake;
	private ImageView imgAnimtion;
	private LinearLayout liLayout, hbLayut, btsLayout;
	private RelativeLayout reLayout ;
	private RelativeLayout rlTitleLayout;
	private ListView lvSazjshow;
	private List<String> sazjList;
	private ShakeDetector detector;
	private SoundPool soundPool;
	private Animation shake_anim, hbshow_anim, fujin_admin;
	private Context context;
	/**
	 * Written on the UI thread and read by the list-scroll thread, hence volatile; holds one of
	 * the SHAKE_ constants, or -1 after onDestroy.
	 */
	private volatile int current_shake_type;
	private ImageButton btTitleBack;
	private SharedPreferences spreferences;
	/**
	 * Filled only by getLocation; they stay 0.0 if no provider or cached fix is found.
	 */
	private double mylatitude, mylongitude;
	private boolean isShakeing;
	/**
	 * operBackBt also uses these values as one-based child indices into rgShake, so the radio
	 * order in the layout must match them.
	 */
	private static final int SHAKE_FUJIN = 1;// 附近的优惠
	private static final int SHAKE_SHIAN = 2;// 食安红包
	private static final int SHAKE_QIYE = 3;// 企业红包

	/**
	 * Kept in a field so the button listener created inside showGuizeDialog can dismiss it.
	 */
	private Dialog dialog;
	// 当前的列表滚动线程；离开红包结果时置空，旧线程随之结束
	private volatile Thread sazjThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_shake_act);
		context = MoreShakeAct.this;
		btTitleBack = (ImageButton) findViewById(R.id.themeBack);
		txtTitle = (TextView) findViewById(R.id.themeText);
		txtTitle.setText("摇一摇");
		btTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				operBackBt();
			}

		});
		rgShake = (RadioGroup) findViewById(R.id.more_shake_rg);// Radio检查
		txtMsg = (TextView) findViewById(R.id.more_shake_txtTishi);// 摇的提示语
		imgAnimtion = (ImageView) findViewById(R.id.more_shake_imgAnimation);// 摇的动画
		reLayout = (RelativeLayout) findViewById(R.id.shake_max);
		txtChakan = (TextView) findViewById(R.id.more_shake_chakan);// 查看
		txtTishi = (TextView) findViewById(R.id.more_shake_txtJishi);// 显示摇动结束
																		// ！
		liLayout = (LinearLayout) findViewById(R.id.more_shake_youhui_layout);// 优惠提示布局
		lvSazjshow = (ListView) findViewById(R.id.shake_sa_lv);// 红包弹出信息

		hbLayut = (LinearLayout) findViewById(R.id.more_shake_hblayout);// 红包父布局
		tvHbinfo = (TextView) findViewById(R.id.more_shake_txt_hbinfo);// 红包信息
		btsLayout = (LinearLayout) findViewById(R.id.more_shake_shian_layout);// 食安下的红包布局-
																				// 领取红包按钮。
		btLqhb = (Button) findViewById(R.id.more_shake_btlqhb);
		btYqhy = (Button) findViewById(R.id.more_shake_btyqhy);
		tvHdgz = (TextView) findViewById(R.id.more_shake_txthdgz);
		tvCxyq = (TextView) findViewById(R.id.more_shake_txtCxyq);
		rlTitleLayout = (RelativeLayout) findViewById(R.id.more_shake_rltitle);
		btYqhy.setOnClickListener(clickListener);
		btLqhb.setOnClickListener(clickListener);
		txtChakan.setOnClickListener(clickListener);
		tvCxyq.setOnClickListener(clickListener);
		tvHdgz.setOnClickListener(clickListener);
		lvSazjshow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 初始化摇一摇检测器
		detector = new ShakeDetector(context);
		detector.shakeThreshold = 1300;

		// 初始化加载声音
		soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(context, R.raw.shake_beg, 1);
		soundPool.load(context, R.raw.shake_end, 1);

		// 设定摇一摇动画
		shake_anim = new RotateAnimation(-25f, 15f,
				imgAnimtion.getWidth() / 2, imgAnimtion.getHeight() / 2);
		shake_anim.setDuration(400);
		// One repeat plays the 400 ms swing twice, so the wobble lasts about 800 ms before
		// onAnimationEnd fires.
		shake_anim.setRepeatCount(1);

		// 设置红包推送进入的动画
		hbshow_anim = new TranslateAnimation(0, 0, -300, 0);
		// Drops the packet in from 300 px above with a bounce; both red-packet results use it.
		hbshow_anim.setDuration(500);
		hbshow_anim.setInterpolator(new BounceInterpolator());

		// 推送优惠活动的动画
		fujin_admin = new TranslateAnimation(0, 0, -200, 0);
		fujin_admin.setDuration(1000);

		// 赏给商家的列表
		sazjList = new ArrayList<String>();
		// Sample rows; the adapter cycles through them by modulo, so the list needs at least one
		// entry.
		sazjList.add("2015-07-18\t\t游客\t\t19302123\t\t12￥");
		sazjList.add("2015-07-21\t\t游客\t\t13730232\t\t11￥");
		sazjList.add("2015-07-23\t\t游客\t\t16782178\t\t18￥");
		sazjList.add("2015-07-29\t\t游客\t\t1739276\t\t21￥");

		// 绑定摇一摇监听器
		detector.registerOnShakeListener(new ShakeDetector.OnShakeListener() {

			@Override
			public void onShake() {
				// Stopped so further shakes are ignored while a result is prepared;
				// ShakeAfterHandle restarts it only for nearby offers, and operBackBt restarts it
				// for the red-packet modes.
				detector.stop();
				if (current_shake_type == SHAKE_FUJIN) {
				} else {
				}
				soundPool.play(1, 1, 1, 0, 0, 1);
				imgAnimtion.setVisibility(View.VISIBLE);
				imgAnimtion.startAnimation(shake_anim);
			}
		});

		// 设置Radio按钮的事件监听
		rgShake.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Resets every result view to the idle state, so selecting any radio, including
				// the programmatic re-check in operBackBt, clears the last result.
				reLayout.setBackgroundResource(R.drawable.more_shake_bg);
				imgAnimtion.setVisibility(View.VISIBLE);
				txtMsg.setVisibility(View.VISIBLE);
				hbLayut.setVisibility(View.GONE);
				btsLayout.setVisibility(View.GONE);
				liLayout.setVisibility(View.GONE);
				tvHdgz.setVisibility(View.GONE);
				tvCxyq.setVisibility(View.GONE);
				lvSazjshow.setVisibility(View.GONE);
				// Clearing the field makes a running scroll thread see it is no longer current and
				// exit, after which it posts message 1 to hide the list.
				sazjThread = null;
				switch (checkedId) {
				case R.id.more_shake_rbFujin:
					txtMsg.setText("摇啊摇，找到你身边优惠的店！");
					current_shake_type = SHAKE_FUJIN;
					break;

				case R.id.more_shake_rbQiye:
					txtMsg.setText("摇啊摇，商家的红包，种类多多，福利多多!");
					current_shake_type = SHAKE_QIYE;
					break;
				case R.id.more_shake_rbShian:
					txtMsg.setText("摇啊摇，摇出食安红包，笑脸企业吃大餐！");
					current_shake_type = SHAKE_SHIAN;
					break;
				}
			}
		});

		// 设置第一个Radio按钮为默认的摇一摇类型
		((RadioButton) rgShake.getChildAt(0)).setChecked(true);

		// 设置摇啊摇动画结束后的回调事件
		shake_anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Shown during the two-second pause before the result appears.
				txtMsg.setText("红包正在飞来，青稍等...");

				// 设置线程休息2秒后再处理其他事务
				Thread thread = new Thread() {
					public void run() {
						try {
							// The wait runs off the UI thread so it does not block it; the result
							// is handed back through the handler instead of touching views here.
							Thread.sleep(2000);
							Message m = Message.obtain();
							// what 2 makes handleMessage call ShakeAfterHandle.
							m.what = 2;
							handler.sendMessage(m);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};

				};
				thread.start();
			}
		});

	}

	/**
	 * 显示规则
	 */
	public void showGuizeDialog() {
		// The dialog is created and shown before its content view is set, and the text views are
		// then looked up in that window.
		dialog = new AlertDialog.Builder(context, R.style.dialog_theme).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.shake_guize_dialog);
		TextView tvHblx = (TextView) window
				.findViewById(R.id.shake_guize_tvHblx);
		// The title prefix follows the mode: food-safety or merchant packet, and empty for nearby
		// offers, which leaves just the rules heading.
		String strHblx = current_shake_type == SHAKE_SHIAN ? "\"食安红包\""
				: (current_shake_type == SHAKE_QIYE ? "\"企业红包\"" : "");
		TextView tvContent = (TextView) window
				.findViewById(R.id.shake_guize_tvContent);
		Button btyqd = (Button) window.findViewById(R.id.shake_guize_btyyd);
		btyqd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvHblx.setText(strHblx + "活动规则");
		tvContent.setText("1.XXXXXXXXXXXX；" + "\n2.XXXXXXXXXXXXXX；"
				+ "\n3.XXXXXXXXXX；" + "\n4.XXXXXXXXXXXXXXXXXX；"
				+ "\n5.本活动最终解释权归XXXX所有；");
	}

	/**
	 * 摇一摇动画结束后的事件处理
	 */
	public void ShakeAfterHandle() {
		soundPool.play(2, 1, 1, 0, 0, 1);
		txtMsg.setVisibility(View.GONE);
		// Each branch shows the view set for one mode; any other value, such as -1, only hides the
		// prompt.
		switch (current_shake_type) {
		case SHAKE_FUJIN:// 得到你身边优惠的店
			liLayout.setVisibility(View.VISIBLE);
			txtTishi.setText("发现附件有12项优惠活动！");
			txtChakan.setText("查看详情");
			liLayout.startAnimation(fujin_admin);
			// Only this mode re-arms the detector here, because its result keeps the radio group
			// visible; the red-packet modes wait for operBackBt.
			detector.start();
			break;

		case SHAKE_QIYE:// 企业红包
			imgAnimtion.setVisibility(View.GONE);
			rgShake.setVisibility(View.GONE);
			reLayout.setBackgroundResource(R.drawable.shake_bg);
			tvCxyq.setText("<继续摇一摇");
			hbLayut.setVisibility(View.VISIBLE);
			tvHdgz.setVisibility(View.VISIBLE);
			tvCxyq.setVisibility(View.VISIBLE);
			// operBackBt checks the hidden radio group to decide between restoring the picker and
			// finishing.
			rlTitleLayout.setVisibility(View.GONE);
			hbLayut.startAnimation(hbshow_anim);
			break;
		case SHAKE_SHIAN:// 食安活动红包
			imgAnimtion.setVisibility(View.GONE);
			rgShake.setVisibility(View.GONE);
			reLayout.setBackgroundResource(R.drawable.shake_bg);
			hbLayut.setVisibility(View.VISIBLE);
			btsLayout.setVisibility(View.VISIBLE);
			tvHdgz.setVisibility(View.VISIBLE);
			tvCxyq.setText("<重新摇一摇");
			tvCxyq.setVisibility(View.VISIBLE);
			rlTitleLayout.setVisibility(View.GONE);
			// Starts the auto-scrolling list before the entry animation runs.
			showSazjListView();
			hbLayut.startAnimation(hbshow_anim);
			break;
		}

	}

	/**
	 * Handler 的定义
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 scrolls the list 2 px with no duration, 1 hides it when the scroll
			// thread ends, and 2 shows the shake result.
			switch (msg.what) {
			case 0:
				lvSazjshow.smoothScrollBy(2, 0);
				break;
			case 1:// 隐藏信息列表
				lvSazjshow.setVisibility(View.GONE);
				break;
			case 2:
				ShakeAfterHandle();
				break;
			}
		}

	};

	/**
	 * 显示赏给商家的信息
	 */
	public void showSazjListView() {
		// A fresh adapter is set each time; its 50000 virtual rows let the list keep scrolling
		// through the few sample lines.
		SazjListAdapter adapter = new SazjListAdapter(sazjList, context);
		lvSazjshow.setAdapter(adapter);
		lvSazjshow.setVisibility(View.VISIBLE);
		// The field is assigned before start, so the loop's sazjThread == this check passes; a
		// later call or a radio change replaces it and ends the older loop.
		sazjThread = new Thread() {
			public void run() {
				// Posts a 2 px scroll every 50 ms, about 40 px per second. The loop ends when a radio
				// change replaces this thread (leaving the result, even if the type comes back to
				// SHAKE_SHIAN at once) or current_shake_type leaves SHAKE_SHIAN (onDestroy).
				while (sazjThread == this && current_shake_type == SHAKE_SHIAN) {
					Message m = Message.obtain();
					m.what = 0;
					handler.sendMessage(m);

					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Sent once after the loop ends, so the list is hidden whichever condition stopped
				// it.
				Message m = Message.obtain();
				m.what = 1;
				handler.sendMessage(m);
			}
		};
		sazjThread.start();

	}

	// 功能描述：获取周边的地图坐标
	private void getLocation() {

		// Picks the best enabled provider that costs nothing, at coarse accuracy; with no such
		// provider nothing changes and no hint is shown.
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		lm.getAllProviders();
		Criteria criteria = new Criteria();
		criteria.setCostAllowed(false);
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		String provider = lm.getBestProvider(criteria, true);

		if (provider != null) {
			// Uses the cached fix only and requests no updates, so a null result just shows a
			// hint.
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) {
				mylatitude = location.getLatitude();
				mylongitude = location.getLongitude();
			} else {
				// 打开我的位置
				Toast.makeText(context,
						"1.请检查网络连接 \n2.请打开我的位置", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * 关闭摇一摇界面 或者切换Radio按钮显示
	 */
	public void operBackBt() {
		// A hidden radio group means a red-packet result is on screen; otherwise the back action
		// closes the activity.
		if (rgShake.getVisibility() == View.GONE) {
			rgShake.setVisibility(View.VISIBLE);
			rlTitleLayout.setVisibility(View.VISIBLE);
			// Example: for SHAKE_SHIAN (2) child 0 is checked, then child 1; for SHAKE_QIYE (3)
			// child 1, then child 2. Checking a different button first makes the second check a
			// real change, so onCheckedChanged runs and resets the views even though the mode
			// stays the same.
			int top = current_shake_type;
			((RadioButton) rgShake.getChildAt(top - 2)).setChecked(true);
			((RadioButton) rgShake.getChildAt(top - 1)).setChecked(true);
			// Re-arms the detector stopped in onShake.
			detector.start();
		} else {
			finish();
		}
	}

	/**
	 * 功能描述：设置返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			operBackBt();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 在OnResume中开始监听摇一摇
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// While a red-packet result is up the detector stays off, so resuming allows no new shake
		// until operBackBt runs.
		if (rgShake.getVisibility() != View.GONE && detector != null)
			detector.start();
	}

	@Override
	protected void onDestroy() {
		// 销毁时重置类型，结束列表滚动线程
		current_shake_type = -1;
		// Setting -1 makes the scroll loop's condition false, so the thread ends after at most one
		// more 50 ms sleep.
		super.onDestroy();
	}

	/**
	 * 在OnPause中停止监听摇一摇
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (detector != null)
			detector.stop();
	}

	/**
	 * 事件的处理
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_shake_btlqhb:// 领取红包
				Toast.makeText(context, "领取成功，请去<我的红包>中查看吧", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.more_shake_btyqhy:// 邀请朋友
				Toast.makeText(context, "分享成功，您的朋友可真是幸运啊！", Toast.LENGTH_SHORT).show();
				break;
			case R.id.more_shake_chakan:
				// Opens the nearby-offers detail screen from the link that the nearby result
				// shows.
				Intent intent = new Intent(context, ShakeFjyhAct.class);
				startActivity(intent);
				break;
			case R.id.more_shake_txthdgz:// 活动规则
				showGuizeDialog();
				break;
			case R.id.more_shake_txtCxyq:// 重新摇一摇
				operBackBt();
				break;
			}

		}
	};

	/**
	 * 赏给商家的列表适配器
	 */
	private class SazjListAdapter extends BaseAdapter {
		private List<String> data;
		private LayoutInflater inflater;
		private Context context;


		public SazjListAdapter(List<String> data, Context context) {
			this.data = data;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public Object getItem(int position) {
			// Positions wrap around the data; for example, position 5 with four entries gives
			// index 1. An empty list would make the modulo throw, so data must be non-empty.
			return data.get(position % data.size());
		}

		public long getItemId(int position) {
			return position % data.size();
		}

		public View getView(int position, View convertView, ViewGroup group) {
			// Reuses the recycled row when one is given; only the text is rebound below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_sazj,
						null);
			}

			TextView txtItem = (TextView) convertView
					.findViewById(R.id.sazj_item_txt);
			txtItem.setText(data.get(position % data.size()));

			return convertView;
		}

		@Override
		public int getCount() {
			// The count is far larger than the data, so the auto-scroll runs a long time before
			// reaching the end; rows repeat through the modulo in getView.
			return 50000;
		}

	}

}
