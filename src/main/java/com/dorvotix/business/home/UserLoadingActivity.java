/*
 * Presents a login form, checks the typed phone number and password locally, and only then sends
 * them to the server. onCreate binds the views and then attaches the listeners. The login click
 * fills the shared map field that CjAsyncTask later sends. The server replies with a plain string:
 * "true" stores the user name in the "userInfo" preferences and closes the screen, while
 * "tryCatch" and "fail" only show a message.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * 用户登入界面
 */
public class UserLoadingActivity extends BaseActivity {

	private EditText user_name_edit = null; // 用户名

	private EditText pass_word_edit = null; // 用户密码

	private TextView back_tv = null; // 返回

	private TextView zhuce = null; // 注册

	private Button loading_but = null; // 登入

	/**
	 * Request parameters, rebuilt on every login click before validation, so the map holds the
	 * latest input even when a check fails; CjAsyncTask reads it.
	 */
	Map<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_loading_activity);
		// initView must run before onClick, because the listeners are attached to the views it
		// looks up; in reverse order those fields would still be null.
		initView();
		onClick();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		user_name_edit = (EditText) findViewById(R.id.user_name_edit);
		pass_word_edit = (EditText) findViewById(R.id.pass_word_edit);
		back_tv = (TextView) findViewById(R.id.back_tv);
		zhuce = (TextView) findViewById(R.id.zhuce);
		loading_but = (Button) findViewById(R.id.loading_but);
	}

	/**
	 * 点击事件
	 */
	private void onClick() {
		zhuce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到用户注册界面
				Intent intent = new Intent(UserLoadingActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		back_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 登入按钮
		loading_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				map = new HashMap<String, String>();
				map.put("username", user_name_edit.getText().toString());
				map.put("password", pass_word_edit.getText().toString());
				// Checks run in order and stop at the first failure: empty name, then empty
				// password, then name length, then password length.
				if ("".equals(user_name_edit.getText().toString())) {
					Toast.makeText(UserLoadingActivity.this, "用户名不能为空！", Toast.LENGTH_LONG).show();
				} else if ("".equals(pass_word_edit.getText().toString())) {
					Toast.makeText(UserLoadingActivity.this, "密码不能为空！", Toast.LENGTH_LONG).show();
				} else if (user_name_edit.getText().toString().length() != 11) {
					Toast.makeText(UserLoadingActivity.this, "账号必须是11位的电话哦!", Toast.LENGTH_LONG).show();
				} else if (pass_word_edit.getText().toString().length() < 6
						|| pass_word_edit.getText().toString().length() > 32) {
					Toast.makeText(UserLoadingActivity.this, "请输入6-32位密码", Toast.LENGTH_LONG).show();
				} else {
					CjAsyncTask();
				}
			}
		});
	}

	/**
	 * 网络请求方法
	 */
	private void CjAsyncTask() {
		StringRequest stringRequest = new StringRequest(
				Constants.host + "/userinfo/userinfoAction!saveUserinfo.dhtml", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("-------------:arg0:", "" + response);
						// The reply must match exactly; any other string, including "True" or one
						// with extra whitespace, takes no branch and the user sees nothing.
						if (response.equals("true")) {
							Toast.makeText(UserLoadingActivity.this, "登陆成功！", Toast.LENGTH_LONG).show();
							SharedPreferences sd = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = sd.edit();
							edit.putString("name", user_name_edit.getText().toString());
							// 不在本机保存密码（并清除以前保存的明文密码）
							edit.remove("pass");
							// commit writes synchronously, so the saved name is stored before
							// finish closes the screen.
							edit.commit();
							finish();
						} else if (response.equals("tryCatch")) {
							Toast.makeText(UserLoadingActivity.this, "网络异常！", Toast.LENGTH_LONG).show();
						} else if (response.equals("fail")) {
							Toast.makeText(UserLoadingActivity.this, "登陆账号不存在！", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport-level failures such as timeouts or HTTP error statuses end
						// here instead of in onResponse.
						DialogUtil.toast(UserLoadingActivity.this, getResources().getString(R.string.http_error));
					}
				});
		executeRequest(stringRequest);
	}

}
