/*
 * Shows a list of nearby offers. onCreate inflates the layout and makes the title bar's back
 * button close the screen. It then builds a list of string maps and gives it to
 * ShakeFujinListAdapter to fill the ListView. Tapping any row opens FuJinYhqXqAct with a plain
 * Intent, so the tapped position is not passed to the next screen.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.business.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 摇一摇之 附近优惠 界面
 */
public class ShakeFjyhAct extends Activity {
	// 关联
	private Context context;
	// 标题栏关联
	private ImageButton btTitleBack;// 标题栏返回按钮
	private TextView txtTitle;// 标题文字
	// 列表部分关联
	private ListView lvBody;
	private List<Map<String, String>> data;
	private ShakeFujinListAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so that the adapter built below gets this activity as its Context.
		context=ShakeFjyhAct.this;
		setContentView(R.layout.shake_fjyh_act);
		// 标题栏
		btTitleBack = (ImageButton) findViewById(R.id.themeBack);
		txtTitle = (TextView) findViewById(R.id.themeText);
		txtTitle.setText("附件优惠列表");
		btTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShakeFjyhAct.this.finish();
			}
		});
		
		
		//列表展示
		data=new ArrayList<Map<String, String>>();
		// Makes fifteen rows that all carry the same name and description. The keys "sjname" and
		// "yhms" must match the ones ShakeFujinListAdapter reads, or the rows show empty text.
		for(int i=0;i<15;i++){
			Map<String, String> map=new HashMap<String, String>();
			map.put("sjname", "示例餐厅");
			map.put("yhms", "限16岁以上35岁以下");
			data.add(map);
		}
		lvBody=(ListView)findViewById(R.id.shake_fjyh_lv);
		adapter=new ShakeFujinListAdapter(context, data);
		lvBody.setAdapter(adapter);
		lvBody.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(ShakeFjyhAct.this,FuJinYhqXqAct.class);
				startActivity(intent);
			}
		});
	}
}
