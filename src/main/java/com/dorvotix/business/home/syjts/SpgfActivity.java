/*
 * Lists downloadable documents and opens the one tapped. query fetches the download list from
 * Constants.host and keeps only rows whose name equals one fixed title; once list exists, later
 * replies are ignored. A tap derives a file name from the row's url and opens the copy under
 * AndroidUtil.getSDPath() if it exists. Otherwise downLoadWord fetches the file on a background
 * thread behind a progress dialog and then opens it through intentWord. Paging fields exist, but
 * query sends the same URL whatever pagenum holds.
 */
package com.dorvotix.business.home.syjts;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dalmevo.widget.listview.XListView;
import com.dorvotix.business.R;
import com.dorvotix.util.RequestManager;
import com.dorvotix.xhm.version.DownLoadManager;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.dorvotix.util.Constants;

public class SpgfActivity extends FragmentActivity implements View.OnClickListener, MListView.OnLoadMoreListener, XListView.IXListViewListener {
	private Context context = null;
	private LinearLayout layout_wait = null;
	private XListView mListView = null;
	private SimpleAdapter adapter = null;
	private List<Map<String, Object>> list = null;
	private ImageButton themeBack;
	private TextView themeText;
	/**
	 * Progress dialog of the current download. The download thread dismisses it and sets it back
	 * to null when done.
	 */
	private ProgressDialog pro = null;
	private int pagenum = 0;
	private int pagecount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfts_ktk);
		context=this;
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		mListView = (XListView) findViewById(R.id.mListView);
		mListView.setPullRefreshEnable(false);
		// Both pulls are off, so the list view does not trigger onLoadMore or onRefresh by
		// pulling.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		themeText = (TextView) findViewById(R.id.themeText);
		themeText.setText("食品安全知识");
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		// The back button uses the cancel-style drawable and finishes the activity when tapped.
		themeBack.setBackgroundResource(R.drawable.button_selector_cancel);

		query();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is lowered by one before indexing list, so position 1 is the first
				// row.
				Map<String, Object> item = list.get(position - 1);
				// The second "/"-separated segment of url is used as the file name: "docs/a.doc"
				// gives "a.doc", while "/docs/a.doc" gives "docs", because the leading slash makes
				// an empty first segment. A url with no "/" leaves only one element, so str[1]
				// throws.
				String[] str = item.get("url").toString().split("/");
				// The local path is the SD path plus that name, and the same path is built after a
				// download, so a later tap opens the saved file without downloading again.
				File file = new File(AndroidUtil.getSDPath() + "/" + str[1]);
				if (file.exists()) {
					intentWord(AndroidUtil.getSDPath() + "/" + str[1]);
				} else {
					downLoadWord(item.get("url").toString(), str[1]);
				}
			}
		});
		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (pagenum > 0 && pagenum < pagecount) {
			pagenum++;
			query();
		} else {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			mListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {

	}

	private void query() {
		if (pagenum == 0) {
			if (layout_wait.getVisibility() == View.GONE) {
				layout_wait.setVisibility(View.VISIBLE);
			}
		}

		// The request URL is fixed and carries no page number, so every call fetches the whole
		// list.
		String url = Constants.host + "/jlww/wcc/wccAction!getDownList.dhtml?type=1";
		Log.e("fenfen", url);

		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (layout_wait.getVisibility() == View.VISIBLE) {
					layout_wait.setVisibility(View.GONE);
				}
				List<Map<String, Object>> result = JSON.parseObject(response, new TypeReference<List<Map<String, Object>>>() {});
				if (result == null) {
					DialogUtil.toast(context, getResources().getString(R.string.http_error));
					return;
				}
				// Only the first reply builds list; any later reply is dropped.
				if (list == null) {
					list = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < result.size(); i++) {
						// Rows are kept only when their name equals this title exactly; other rows
						// in the reply are not shown.
						if ("餐饮服务食品安全管理人员必备知识参考题库".equals(result.get(i).get("name"))) {
							list.add(result.get(i));
						}
					}
					adapter = new SimpleAdapter(context, list, R.layout.zfts_item, new String[] {"name", "issue_time" },
							new int[] {R.id.title, R.id.fbsj });
					mListView.setAdapter(adapter);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Hides the wait layout and shows a toast. list stays null, so a later query would
				// still build it.
				layout_wait.setVisibility(View.GONE);
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
		});
		executeRequest(request);
	}

	protected void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	/**
	 * 下载文件到SD卡并打开<br>
	 * 传入参数：服务器上的相对路径、文件名<br>
	 */
	private void downLoadWord(final String word, final String name) {
		// The dialog is shown over this screen.
		pro = new ProgressDialog(context);
		// 设置进度条风格，风格为水平
		pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置ProgressDialog 提示信息
		pro.setMessage("正在下载");
		pro.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The server path is host plus "/jlww/" plus the row's url. The file is saved
					// under name, the same name that intentWord is given below.
					String FILE_PATH = Constants.host + "/jlww/" + word;
					DownLoadManager.getFileFromServer(FILE_PATH, pro, name);
					pro.dismiss();
					// 等待进度条消失
					sleep(1000);
					intentWord(AndroidUtil.getSDPath() + "/" + name);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// finally dismisses and clears pro whether the download succeeded or threw, so
					// a failed download leaves no dialog open; the exception is only printed.
					if (pro != null) {
						pro.dismiss();
						pro = null;
					}
				}
			}
		}.start();
	}

	/**
	 * 打开Word
	 * 
	 * @param filePath
	 */
	protected void intentWord(String filePath) {
		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The viewer is started in a new task. This method is called both from the tap handler and
		// from the download thread.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(file);
		// Every file is opened as application/msword whatever its extension. If no app handles
		// that type, nothing is opened.
		intent.setDataAndType(uri, "application/msword");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
