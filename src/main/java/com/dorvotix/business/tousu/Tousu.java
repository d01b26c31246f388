/*
 * Collects a complaint against a business, made of a text description, at least one camera photo,
 * a phone number and an 18-digit ID number, and uploads it. The target business either arrives in
 * the launching intent, which hides the search bar, or is picked through a keyword search in
 * SearchTask followed by a choice returned from EntListActivity. Each photo is captured into a
 * fixed temp file, then moved into a per-screen folder and shown as a removable thumbnail. On
 * submit the folder is zipped and sent with the text fields joined by "@_@_@"; the handler then
 * resets the form, and onDestroy deletes the folder and zip.
 */
package com.dorvotix.business.tousu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.MaxUtil;
import com.dalmevo.util.ZipHelper;
import com.dorvotix.business.R;
import com.dorvotix.business.main.BaseApplication;
import com.dorvotix.util.HttpDataParse;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.dorvotix.util.Constants;

/**
 * 投诉界面
 */
@SuppressLint("ShowToast") public class Tousu extends Activity implements OnClickListener
{
	private static final int PHOTO_PICKED_WITH_DATA = 3021; //调用系统相册的请求码
	private static final int PHOTO_CAREMA = 3022; //调用系统相机的请求吗
	/**
	 * Request code for EntListActivity, whose result carries the chosen business under "retMap".
	 */
	private static final int REQUEST_CODE_TS = 20131011;
	
	/**
	 * The camera writes every capture to this one fixed path, and operateImage moves it out, so
	 * only one capture can be waiting at a time.
	 */
	private String imgpath = null; //图片保存的名称
	/**
	 * Every file in this folder counts as an attached photo on submit, and the whole folder is
	 * zipped.
	 */
	private String imgfolder = null; //生成的图片的文件夹
	/**
	 * Archive built from imgfolder on each submit, overwritten each time, and deleted after a
	 * successful upload and in onDestroy.
	 */
	private String zipPath = null;
	private Context context = null;
	private TextView themeText = null;
	private EditText wtqk = null; //问题情况
	private Button pz = null; //拍照
	private LinearLayout imgfarme = null; //装载缩略图的容器
	private Button ts = null;
	private TextView tsdx = null;
	private EditText searchfarme = null;
	
	private Button search = null;
	private ImageButton clear_ent = null;
	String eat_id,eat_entname;
	long firstTime;
	ImageButton themeBack;
	
	private EditText phoneNumber = null;
	private EditText phoneshenfz = null;
	
	/**
	 * Id of the complaint target, sent as the first payload field; an empty string means no
	 * business is chosen.
	 */
	private String ent_id = "";
	
	/**
	 * Coordinates start at 0, and SearchTask treats either one being 0 as no known position.
	 */
	double mLon1=0;
	double mLat1=0;
	
	//投诉上传成功后清空界面
	Handler handler = new Handler()
	{
		// Handles only what == 20131010. It clears the description, photos, zip, target, phone and
		// thumbnails so the next complaint starts fresh. The ID number field is kept.
		@Override public void handleMessage(Message msg)
		{
			if(msg.what == 20131010)
			{
				wtqk.setText("");
				// The folder is recreated by the pz branch of onClick when the next photo is
				// taken.
				MaxUtil.deleteFolders(imgfolder, true);
				MaxUtil.deleteFile(zipPath);
				imgfarme.removeAllViews();
				ent_id = "";
				phoneNumber.setText("");
				tsdx.setText(getResources().getString(R.string.tsdx_default));
				clear_ent.setVisibility(View.GONE);
				DialogUtil.promptDialog(context, "投诉已受理，请等待处理结果！");
			}
		}
	};
	
	
	/**
	 * Binds the views and builds the file paths. It then decides from the intent extras whether
	 * the target is fixed or must be searched for.
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.tousu);
		context = this;
		//初始化界面控件
		themeText = (TextView)findViewById(R.id.themeText);
		themeText.setText(getResources().getString(R.string.tab_complaints));
		
		themeBack = (ImageButton)findViewById(R.id.themeBack);

		phoneshenfz = (EditText)findViewById(R.id.phoneshenfz);
		wtqk = (EditText)findViewById(R.id.wtqk);
		pz = (Button)findViewById(R.id.pz);
		ts = (Button)findViewById(R.id.ts);
		imgfarme = (LinearLayout)findViewById(R.id.imgfarme);
		tsdx = (TextView)findViewById(R.id.tsdx);
		searchfarme = (EditText)findViewById(R.id.searchfarme);
		
		search = (Button)findViewById(R.id.search);
		clear_ent = (ImageButton)findViewById(R.id.clear_ent);
		
		phoneNumber = (EditText)findViewById(R.id.phoneNumber);
		pz.setOnClickListener(this);
		ts.setOnClickListener(this);
		search.setOnClickListener(this);
		clear_ent.setOnClickListener(this);
		// A new random folder for each activity instance keeps its photos apart. The temp and zip
		// paths are fixed names shared under the SD root.
		imgfolder = AndroidUtil.getSDPath()+"/"+MaxUtil.getUUID32();
		imgpath = AndroidUtil.getSDPath()+"/temp.jpg";
		zipPath = AndroidUtil.getSDPath()+"/file.zip";
		
		eat_id = getIntent().getStringExtra("eat_id");
		eat_entname = getIntent().getStringExtra("eat_entname");
		
		// Both extras must be non-null to fix the target; if either is missing, the search bar
		// stays visible.
		if (eat_id==null||eat_entname==null){
			//没有指定要投诉的商家，表示首页投诉功能，可以搜索
			
			themeBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
		}else {
			//指定了要投诉的商家，隐藏搜索栏
			ent_id = eat_id;
			tsdx.setText(eat_entname);
			
			RelativeLayout searchlayout = (RelativeLayout)findViewById(R.id.searchlayout);
			searchlayout.setVisibility(View.GONE);
			
			
			themeBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
		}
		
	}


	/**
	 * Dispatches the four buttons. In the ts branch, the upload starts only after every check has
	 * passed, in the order written.
	 */
	@Override public void onClick(View v)
	{
		Intent intent = null;
		switch(v.getId())
		{
			// Drops the chosen target and restores the default label, so a new search is needed.
			case R.id.clear_ent:
				ent_id = "";
				tsdx.setText(getResources().getString(R.string.tsdx_default));
				clear_ent.setVisibility(View.GONE);
				break;
			case R.id.search:
				String searchInfo = searchfarme.getText().toString();
				if("".equals(searchInfo))
				{
					DialogUtil.promptDialog(context, "请输入搜索条件");
				}
				else
				{
					new SearchTask().execute(searchInfo);
				}
				break;
			case R.id.pz:
				// Checked first because every path used below was built from the SD root in
				// onCreate.
				if(AndroidUtil.getSDPath()==null){
					DialogUtil.promptDialog(context, "没有SD卡");
					break;
				}
				File img = new File(imgfolder);
				// Created on the first capture, and again whenever it is missing.
				if(img.exists()==false)
				{
					img.mkdirs();
				}
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera saves to the temp path, and onActivityResult then hands the file to
				// operateImage.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgpath)));
				startActivityForResult(intent, PHOTO_CAREMA);
				break;
				
			case R.id.ts:
				//提交投诉内容
				if("".equals(wtqk.getText().toString()))
				{
					DialogUtil.promptDialog(context, "请输入投诉内容！");
				}else if(MaxUtil.getFileCount(imgfolder)==0){
					DialogUtil.promptDialog(context, "请拍摄照片！");
				}else if("".equals(phoneNumber.getText().toString())) {
					DialogUtil.promptDialog(context, "请输入您的联系电话");
				}else if("".equals(phoneshenfz.getText().toString())) {
					DialogUtil.promptDialog(context, "请输入您的身份证号码");
				}else if(!"您输入的身份证号码是合法的！".equals(veryfy(phoneshenfz.getText().toString()))) {
					// 只有合法的号码才提交；17位的号码提示补全校验位后的号码
					DialogUtil.promptDialog(context, veryfy(phoneshenfz.getText().toString()));
				}else if(!(MaxUtil.isMobile(phoneNumber.getText().toString()))) {
					DialogUtil.promptDialog(context, "你输入的手机号码格式不正确，请重新输入！");
				}else if(!AndroidUtil.isNetworkAvailable(context))
				{
					DialogUtil.promptDialog(context, getResources().getString(R.string.no_network));
				}else
				{
					ZipHelper zip = new ZipHelper();
					try
					{
						// Execution continues after the catch, so the upload is started even when
						// zipping failed.
						zip.zip(zipPath, imgfolder);
					} catch (Exception e)
					{
						e.printStackTrace();
						DialogUtil.promptDialog(context, "压缩文件出错了");
					}
					String url = Constants.host + "/jlww/wcc/uploadAction!upload.dhtml";
					String eat_id = ent_id;
					String tel = phoneNumber.getText().toString();
					String wtqk_string = wtqk.getText().toString();
					String shenfz = phoneshenfz.getText().toString();
					StringBuilder sb = new StringBuilder();
					// With target 12, phone p, text t and ID n, the payload is
					// "12@_@_@p@_@_@t@_@_@n".
					sb.append(eat_id).append("@_@_@").append(tel)
					.append("@_@_@").append(wtqk_string)
					.append("@_@_@").append(shenfz);
					// The handler is passed along, and the reset in handleMessage runs only when a
					// message with what 20131010 reaches it.
					new FileUploadTask(context, handler).execute(url, zipPath, sb.toString());
				}
				break;
		}

	}
	// 验证身份证号码
			protected  String veryfy(String IDNum) {
				int[]  code = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
				char[] ch = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
				int IDnumLength = IDNum.length();
				int result = 0;
				//17位的身份证号码，补全校验位;
				if (IDnumLength == 17) {
					char[] temp = IDNum.toCharArray();
					for (int i = 0; i < temp.length; i++) {
						// Subtracting '0' turns a digit character into its numeric value.
						result += (temp[i] - '0') * code[i];
					}
					result %= 11;
					return("您是输入的是17位的身份证号码，合法的身份证号码为 : \n"
							+ IDNum + ch[result]);
				}
				// 18位的身份证号码;
				if (IDnumLength == 18) {
					char[] temp = IDNum.toCharArray();
					// Stops before the last character, because that is the check character being
					// verified.
					for (int i = 0; i < temp.length - 1; i++) {
						result += (temp[i] - '0') * code[i];
					}
					result %= 11;
					char IDNumLastChar = IDNum.charAt(IDNum.length() - 1);
					// A lower-case x is accepted by changing it to the upper-case 'X' stored in
					// ch.
					if (IDNumLastChar == 'x') {
						IDNumLastChar = 'X';
					}
					if (ch[result] == IDNumLastChar) {
						return ("您输入的身份证号码是合法的！");
					} else {
						char[] newIDNum = new char[17];
						for (int i = 0; i < IDNum.length() - 1; i++) {
							newIDNum[i] = temp[i];
						}
						return ("请输入正确的身份证号码!"
							);
					}

				}
				return ("请输入正确的身份证号码!");
			}
	/**
	 * Runs the business search off the UI thread and opens the result list when anything matches.
	 */
	private class SearchTask extends AsyncTask<String, Void, List<Map<String,Object>>>
	{
		private ProgressDialog pro;
		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			// Shown before the request, and dismissed in onPostExecute whether the query succeeded
			// or not.
			pro = (ProgressDialog) DialogUtil.waitDialog(context, "正在查询,请稍后...", 20130804);
			pro.show();
		}

		@Override protected List<Map<String, Object>> doInBackground(String... params)
		{
			List<Map<String, Object>> retList = null;
			try
			{
				Map<String, Object> reqMap = new HashMap<String, Object>();
				reqMap.put("restname", params[0]);//餐厅名称关键字,可为空
				// If either coordinate is 0, request "91" sends only the keyword; otherwise
				// request "92" also sends the position.
				if(mLon1==0||mLat1==0){
					retList = HttpDataParse.parseXmlForPost("91", reqMap);
				}else {
					//当前经度
					reqMap.put("longitude", mLon1);
					//当前纬度
					reqMap.put("latitude", mLat1);
					retList = HttpDataParse.parseXmlForPost("92", reqMap);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return retList;
		}

		@Override protected void onPostExecute(List<Map<String, Object>> result)
		{
			super.onPostExecute(result);
			if(pro!=null && pro.isShowing()){
				pro.dismiss();
				pro = null;
			}
			if(result == null)
			{
				DialogUtil.promptDialog(context, getResources().getString(R.string.http_error));
				return;
			}
			// Only the first map is read, and its "dataList" holds the matches. When matches
			// exist, the whole result is passed on, not just entList.
			List<Map<String, Object>> entList = (List<Map<String, Object>>) result.get(0).get("dataList");
			if(entList.size()==0)
			{
				DialogUtil.promptDialog(context, "没有查询到该商家信息！");
				return;
			}
			//查询到相关的商家了
			Intent intent = new Intent(context, EntListActivity.class);
			// The coordinates travel as strings, and the choice comes back under REQUEST_CODE_TS.
			intent.putExtra("searchInfo", searchfarme.getText().toString());
			intent.putExtra("mLon1", mLon1+"");
			intent.putExtra("mLat1", mLat1+"");
			intent.putExtra("list", (Serializable)result);   
			startActivityForResult(intent, REQUEST_CODE_TS);
		}
	}

	
	
	/**
	 * Removes this screen's photo folder and the shared zip so no files remain after leaving.
	 */
	@Override protected void onDestroy()
	{
		MaxUtil.deleteFolders(imgfolder, true);
		MaxUtil.deleteFile(zipPath);
		super.onDestroy();
	}


	/**
	 * Routes results by request code: camera captures go to operateImage, and list choices set the
	 * target.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case PHOTO_PICKED_WITH_DATA:
			//相册选择图片
			if(data==null)
				return;
			break;
		case PHOTO_CAREMA:
			//拍摄照片
			operateImage(imgfolder, imgfarme);
			break;
		case REQUEST_CODE_TS:
			// data is null when the list returns without a choice, and then the previous target is
			// kept.
			if(data!=null)
			{
				@SuppressWarnings("unchecked")
				Map<String, Object> retMap=(Map<String, Object>)data.getSerializableExtra("retMap");
				// retMap must contain "eat_id", since toString is called on its value.
				ent_id = retMap.get("eat_id").toString();
				tsdx.setText("投诉对象："+retMap.get("eat_entname"));
				searchfarme.setText("");
				clear_ent.setVisibility(View.VISIBLE);
			}
			break;
		}
	}



	/**
	 * Moves the latest capture into the folder and adds a thumbnail that opens the photo on click
	 * and offers deletion on long press. It returns whether a photo was added.
	 */
	private boolean operateImage(final String path, LinearLayout imgfarme)
	{
		File file = new File(imgpath);
		if(!file.exists()||file.length()==0)//照相有些可能没有照成功（系统可能已建好空文件），就点击了确定或返回
		{
			return false;
		}
		final String newFilePath = path+"/"+MaxUtil.getUUID32()+".jpg";
        // The processed copy gets a new name from getUUID32, so repeated captures are kept as
        // separate files. The temp file is then deleted so the next result can be judged by
        // whether it exists.
        AndroidUtil.dealImage(imgpath, newFilePath);
		file.delete();
		final ImageView iv = (ImageView)getLayoutInflater().inflate(R.layout.carema_image, null);
		// The thumbnail is scaled to 300 x 300 whatever the photo's aspect ratio.
		iv.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(newFilePath), 300, 300, true));
		iv.setPadding(1, 1, 1, 1);
		imgfarme.addView(iv);
		//添加点击照片后的点击事件
		iv.setOnClickListener(new OnClickListener(){

			@Override public void onClick(View arg0)
			{
				//如果点这张图片，则弹出图片显示框
				Intent intent = new Intent(context, ShowImageActivity.class);
				// newFilePath is final, so each listener opens its own photo.
				intent.putExtra("imagePath", newFilePath);
				startActivity(intent);
			}
			
		});
		//添加长按照片后的事件，弹出对话框，选择是否要删除
		iv.setOnLongClickListener(new OnLongClickListener(){

			@Override public boolean onLongClick(View arg0)
			{
				Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				AlertDialog ad = new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要删除照片吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){

					@Override public void onClick(DialogInterface arg0, int arg1)
					{
						arg0.dismiss();
						// Deleting the file removes the photo from the submit count, but the view
						// is only hidden, not removed from imgfarme.
						new File(newFilePath).delete();
						iv.setVisibility(View.GONE);
					}
							
						}).setNegativeButton("取消", new DialogInterface.OnClickListener(){

					@Override public void onClick(DialogInterface arg0, int arg1)
					{
						arg0.dismiss();
					}
							
						}).create();
				ad.show();
				// Returning false leaves the event unconsumed, so a click may also be delivered
				// after the long press.
				return false;
			}
			
		});
		// True only when a photo was added; onActivityResult ignores the value.
		return true;
	}
}
