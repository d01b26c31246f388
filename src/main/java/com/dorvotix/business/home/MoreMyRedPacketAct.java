/*
 * Shows the user's red packets, which are built as fixed in-memory sample rows, in a list. Each
 * row shows the amount, description, number and expiry date, plus a state image worked out from
 * the time left until expiry. onCreate wires the back button and the type RadioGroup and checks
 * its first button. It then fills data and builds the adapter around that same list, so loadData
 * must run first. The adapter inflates each row once and reuses it through a ViewHolder stored in
 * the view's tag.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmevo.widget.listview.MListView;
import com.dorvotix.business.R;
import com.dorvotix.util.DateStyleADC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreMyRedPacketAct extends Activity{
	private Context context;
	
	private ImageButton btTitleBack;
	private TextView txtTitle;
	
	private MListView lvBody;
	private RedpackgetListAdapter adapter;
	/**
	 * One map per row, keyed by hbje, hbsm, hbhm and jzrq; the adapter holds this same list by
	 * reference.
	 */
	private List<Map<String, String>> data;
	
	private RadioGroup rgHblx;//更多我的红包的 类型radiogroup
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		
		
		setContentView(R.layout.more_myredpacket_act);
		btTitleBack=(ImageButton)findViewById(R.id.themeBack);
		txtTitle=(TextView)findViewById(R.id.themeText);
		txtTitle.setText("我的红包");
		btTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			finish();
			}
		});
		lvBody=(MListView)findViewById(R.id.more_myrp_mlv);
		rgHblx=(RadioGroup)findViewById(R.id.more_myredp_rg);
		rgHblx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
			}
		});
		
		((RadioButton)rgHblx.getChildAt(0)).setChecked(true);
		
		// Must come before the adapter is built: the adapter keeps this list and getCount reads
		// its size, so a null list would fail.
		loadData();
		
		adapter=new RedpackgetListAdapter(data);
		lvBody.setAdapter(adapter);
	}

	/**
	 * 加载数据
	 */
	public void loadData(){
		// Each call replaces the list, so an adapter built earlier would keep the old one.
		data=new ArrayList<Map<String,String>>();
		Map<String, String> mapitem = null;
		// Six passes, each adding three maps, give 18 rows in a repeating order: the ￥30 coupon,
		// the 8.5-off coupon and the ￥20 coupon.
		for(int i=0;i<6;i++){
			mapitem=new HashMap<String, String>();
			mapitem.put("hbje", "￥ 30");
			mapitem.put("hbsm", "30元现金券（消费满249元可使用）");
			mapitem.put("hbhm", "HD651WJK512BJFI");
			mapitem.put("jzrq", "2015-8-21 23:59");
			Map<String, String> mapitem1 = new HashMap<String, String>();
			mapitem1.put("hbje", "8.5 折");
			mapitem1.put("hbsm", "示例饭店8.5折优惠券，无消费条件");
			mapitem1.put("hbhm", "HD651KJB841BLDA");
			mapitem1.put("jzrq", "2015-8-11 23:59");
			Map<String, String> mapitem2 = new HashMap<String, String>();
			mapitem2.put("hbje", "￥ 20");
			mapitem2.put("hbsm", "示例小吃店，带妹子优惠券翻倍使用");
			mapitem2.put("hbhm", "KD211JID628MDNI");
			mapitem2.put("jzrq", "2015-8-1 23:59");
			data.add(mapitem);
			data.add(mapitem1);
			data.add(mapitem2);
		}
	}
	/**
	 * 红包列表适配器
	 */
	private class RedpackgetListAdapter extends BaseAdapter{
		private List<Map<String, String>> mdata ;
		private LayoutInflater lif;
		
		public RedpackgetListAdapter(List<Map<String, String>> data) {
			this.mdata=data;
			// Uses the outer context field, which onCreate sets before the adapter is constructed.
			lif=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A null convertView means a new row: inflate it and cache its child views in the tag.
			// Otherwise the cached views are reused, which avoids repeated findViewById calls.
			if(convertView==null){
				vh=new ViewHolder();
				
				convertView=lif.inflate(R.layout.item_list_myrp, null);
				vh.btHbje=(Button)convertView.findViewById(R.id.item_myrp_tvjine);
				vh.tvHbsm=(TextView)convertView.findViewById(R.id.item_myrp_tvhbsm);
				vh.tvHbhm=(TextView)convertView.findViewById(R.id.item_myrp_tvhm);
				vh.tvJzdate=(TextView)convertView.findViewById(R.id.item_myrp_jzdate);
				vh.imgHbstate=(ImageView)convertView.findViewById(R.id.item_myrp_img_hbstate);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder) convertView.getTag();
			}

			vh.btHbje.setText(mdata.get(position).get("hbje"));
			vh.tvHbsm.setText(mdata.get(position).get("hbsm"));
			vh.tvHbhm.setText("号码："+mdata.get(position).get("hbhm"));
			vh.tvJzdate.setText("有效期至："+mdata.get(position).get("jzrq"));
			
			
			// Stays -1 only when the date parse throws; in that case no state image is set for the
			// row.
			int imgshow=-1;//红包状态的标志
			try {
				//判断红包的过期时间，设定红包状态（三天内为即将过期）
				long resultTime=DateStyleADC.stringToLong(mdata.get(position).get("jzrq"), "yyyy-MM-dd HH:mm")-System.currentTimeMillis();
				// 259200000 ms is 3×24×60×60×1000, that is three days. Example: two days left
				// gives 172800000, which selects the soon-to-expire image; a result of exactly 0
				// or a negative result selects the expired image.
				if(resultTime>259200000L){//未过期
					imgshow=R.drawable.hbstate_ksy;
				}else if(resultTime<=259200000L&&resultTime>0){//即将过期
					imgshow=R.drawable.hbstate_jjgq;
				}else{//已过期
					imgshow=R.drawable.hbstate_ygq;
				}
			} catch (Exception e) {
				Log.i("aaaa", e.getMessage());
				e.printStackTrace();
			}
			if(imgshow!=-1)
				vh.imgHbstate.setBackgroundResource(imgshow);
			return convertView;
		}
		
		/**
		 * Caches the five child views of one inflated row, so getView only has to set text and
		 * background.
		 */
		class ViewHolder{
			Button btHbje;
			TextView tvHbsm,tvHbhm,tvJzdate;
			ImageView imgHbstate;
		}
		
	}
	
}
