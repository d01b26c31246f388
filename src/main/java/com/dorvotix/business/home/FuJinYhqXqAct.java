/*
 * Shows a coupon detail screen filled with fixed text and lets the user claim the coupon once. The
 * back button finishes the activity. The claim button reveals the consumption layout and turns
 * itself into a disabled "已领取" button.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotix.business.R;

public class FuJinYhqXqAct extends Activity {

	private TextView txtTitle;
	private ImageButton btTitleBack;
	private Button btlq;
	private TextView tvSjmc;
	private TextView tvYhsm;
	private TextView tvYxrq;
	private TextView tvXfm;
	private TextView tvHdsm;
	private LinearLayout xfLayout;
	private boolean isLq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_fujin_xq_act);

		btTitleBack=(ImageButton) findViewById(R.id.themeBack);
		txtTitle=(TextView) findViewById(R.id.themeText);
		txtTitle.setText("优惠券详情");
		btTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvSjmc=(TextView) findViewById(R.id.fujin_yhq_sjmc);
		tvYhsm=(TextView) findViewById(R.id.fujin_yhq_yhsm);
		tvYxrq=(TextView) findViewById(R.id.fujin_yhq_yxrq);
		tvXfm=(TextView) findViewById(R.id.fujin_yhq_xfm);
		tvHdsm=(TextView) findViewById(R.id.fujin_sysmcontent);
		btlq=(Button) findViewById(R.id.fujin_yhq_btlq);
		xfLayout=(LinearLayout) findViewById(R.id.fujin_yhq_xflayout);
		
		// All texts are fixed here; neither the intent nor the network supplies them.
		tvSjmc.setText("金湾渔港");
		tvYhsm.setText("金湾渔港餐饮8.8折");
		tvYxrq.setText("有效期：2015-07-12 至 2015-9-20 ");
		tvXfm.setText("NFKLSK4527NKDO76");
		tvHdsm.setText("1、假期期间8.8折优惠。\n" +
				"2、有效期：2015-07-10至2015-09-31\n" +
				"3、每餐仅限一张不可叠加使用，出示消费码即可享受优惠。\n" +
				"4、地址：三亚市XX大街XX号   电话：000-00000000");
		
		// Disabling the button after the first tap keeps the claim from running twice. Nothing in
		// this class keeps the claimed state outside these views.
		btlq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xfLayout.setVisibility(View.VISIBLE);
				btlq.setBackgroundResource(R.drawable.yhq_btylq_bg);
				btlq.setText("已领取");
				btlq.setEnabled(false);
			}
		});
	}

}
