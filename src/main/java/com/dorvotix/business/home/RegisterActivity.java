/*
 * Registration form: the button copies the nickname, account and password into a parameter map,
 * checks them in a fixed order, and only if every check passes sends the map to the server's save
 * endpoint. The reply is compared with a few exact strings to pick a toast, and on "true" the
 * screen closes.
 */
package com.dorvotix.business.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.DialogUtil;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import com.dorvotix.util.Constants;

public class RegisterActivity extends BaseActivity   {
	private EditText user_name_et = null;// 昵称输入框
	private EditText user_name_edit = null;// 账号输入框
	private EditText pass_word_edit = null;// 密码输入框
	private TextView back_tv = null;// 返回按钮
	private Button register_but = null;// 注册按钮
	/**
	 * Rebuilt on every click before validation, so it always holds the latest field values when
	 * CjAsyncTask sends it.
	 */
	Map<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initView();
		onClick();
	}
	
	private void initView(){
		user_name_et = (EditText) findViewById(R.id.user_name_et);
		user_name_edit = (EditText) findViewById(R.id.user_name_edit);
		pass_word_edit = (EditText) findViewById(R.id.pass_word_edit);
		back_tv = (TextView) findViewById(R.id.back_tv);
		register_but = (Button) findViewById(R.id.register_but);
	}
	private void onClick(){
		register_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				map = new HashMap<String, String>();
				
				map.put("type", "mobile");
				map.put("real_name", user_name_et.getText().toString());
				map.put("user_name", user_name_edit.getText().toString());
				map.put("password", pass_word_edit.getText().toString());
				// The account number is sent both as user_name and as mobile.
				map.put("mobile", user_name_edit.getText().toString());
				// Checks stop at the first failure: empty account, empty password, empty nickname,
				// account length other than 11, then password length.
				if ("".equals(user_name_edit.getText().toString())) {
					Toast.makeText(RegisterActivity.this, "账号不能为空！", Toast.LENGTH_LONG).show();
				} else if ("".equals(pass_word_edit.getText().toString())) {
					Toast.makeText(RegisterActivity.this, "密码不能为空！", Toast.LENGTH_LONG).show();
				} else if ("".equals(user_name_et.getText().toString())) {
					Toast.makeText(RegisterActivity.this, "昵称不能为空！", Toast.LENGTH_LONG).show();
				} else if (user_name_edit.getText().toString().length() != 11) {
					Toast.makeText(RegisterActivity.this, "账号必须是11位的电话哦!", Toast.LENGTH_LONG)
							.show();
				} else if (pass_word_edit.getText().toString().length() < 6
						|| pass_word_edit.getText().toString().length() > 32) {
					Toast.makeText(RegisterActivity.this, "请输入6-32位密码", Toast.LENGTH_LONG).show();
				} else {
					CjAsyncTask();
				}

			}
		});
		back_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	//用户执行注册
	private void CjAsyncTask() {
		// Sends the map built by the click handler along with the request, so it must be called
		// only after that map has been filled.
		StringRequest stringRequest = new StringRequest(
				Constants.host + "/userinfo/userinfoAction!saveUserinfo.dhtml",
				map, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.i("-------------:arg0:", ""+arg0);
						
						// The reply must match one of these strings exactly; any other text, for
						// example with trailing whitespace, shows no message and leaves the screen
						// open.
						if (arg0.equals("true")) {
							Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_LONG)
									.show();
							finish();
						} else if(arg0.equals("fail,username")){
							Toast.makeText(RegisterActivity.this, "用户名已存在！", Toast.LENGTH_LONG).show();
						}else if(arg0.equals("fail,mobile")){
							Toast.makeText(RegisterActivity.this, "手机号已存在！", Toast.LENGTH_LONG).show();
						}else if(arg0.equals("fail")){
							Toast.makeText(RegisterActivity.this, "网络异常！", Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						DialogUtil.toast(RegisterActivity.this,getResources().getString(R.string.http_error));

					}
				});

		executeRequest(stringRequest); 
	}
}
