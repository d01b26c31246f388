/*
 * Launcher list that opens the home screen once and lists every screen for manual opening.
 * onCreate builds names and intents side by side, first from the fixed SCREENS table and then from
 * the code-table types, so one list position indexes both. onListItemClick starts the intent at
 * that position.
 */
package com.dorvotix.business.main;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvotix.business.around.AroundList;
import com.dorvotix.business.home.CfbdActivity;
import com.dorvotix.business.home.FoodList2;
import com.dorvotix.business.home.HaiXian_chaxun;
import com.dorvotix.business.home.HomeActivity;
import com.dorvotix.business.home.Meishi;
import com.dorvotix.business.home.MoreActivity;
import com.dorvotix.business.home.MoreMyRedPacketAct;
import com.dorvotix.business.home.MoreShakeAct;
import com.dorvotix.business.home.Price;
import com.dorvotix.business.home.Price_new;
import com.dorvotix.business.home.Spmd;
import com.dorvotix.business.home.UserLoadingActivity;
import com.dorvotix.business.home.ZftsActivity;
import com.dorvotix.business.home.xxgk.XxgkFrament;
import com.dorvotix.business.tousu.Tousu;
import com.dorvotix.business.tuijian.Tuijian_sfj;
import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBUtils;
import com.dorvotix.db.RequestInsert;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：先打开首页；列出各个页面，点击进入
 */
public class MainActivity extends ListActivity {

	// 页面及其名称，首页在前
	private static final Object[][] SCREENS = {
			{ HomeActivity.class, "首页" },
			{ AroundList.class, "周边列表" },
			{ Tousu.class, "投诉" },
			{ Price.class, "价格查询" },
			{ Price_new.class, "价格公示" },
			{ MoreActivity.class, "更多" },
			{ Meishi.class, "食在吉林" },
			{ Spmd.class, "视频明档" },
			{ HaiXian_chaxun.class, "价格动态" },
			{ ZftsActivity.class, "政府提示" },
			{ XxgkFrament.class, "抽检信息" },
			{ CfbdActivity.class, "初访三亚" },
			{ Tuijian_sfj.class, "示范街" },
			{ MoreShakeAct.class, "摇一摇" },
			{ MoreMyRedPacketAct.class, "我的红包" },
			{ UserLoadingActivity.class, "登录" },
	};

	/**
	 * Same order and length as the displayed names.
	 */
	private List<Intent> intents = new ArrayList<Intent>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> names = new ArrayList<String>();
		for (Object[] screen : SCREENS) {
			names.add((String) screen[1]);
			// Each SCREENS row is a class followed by its title.
			intents.add(new Intent(this, (Class<?>) screen[0]));
		}
		// 餐饮企业的主题类型（美食、小吃、咖啡）：商户列表
		List<String> types = DBUtils.getListNameByCodeTable(this, "sy_ztlx", "01");
		// types and codes come from the same table and are paired by index, so they must have the
		// same length and order. With 16 fixed screens, the first type sits at position 16 and
		// opens FoodList2 with its code as "id".
		List<String> codes = DBUtils.geMapByCodeTable(this, "sy_ztlx", "01");
		for (int i = 0; i < types.size(); i++) {
			names.add(types.get(i));
			intents.add(new Intent(this, FoodList2.class).putExtra("id", codes.get(i)));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		// 首次启动：从服务器取码表
		if (CodeTableManager.getListNameByCodeTable(this, "ent_lx") == null) {
			// Runs only when no ent_lx names are stored yet, which is taken as a first launch.
			new RequestInsert(this).execute("000");
		}
		if (savedInstanceState == null) {
			// Skipped when the activity is recreated, for example after rotation, so the home
			// screen is not opened again.
			startActivity(intents.get(0));
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position maps straight to intents because the list has no header.
		startActivity(intents.get(position));
	}
}
