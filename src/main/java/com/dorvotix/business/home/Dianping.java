/*
 * Collects a restaurant review on one screen and uploads it with any photos taken. onCreate wires
 * four rating bars, a category picker, a recommended-dish picker, a camera button and the submit
 * button. Dish choices come back through static lists in TuijianCaiActivity and TuijianCaiAdapter,
 * which onResume reads into dish_ids. Photos pass through a fixed temp.jpg into a per-instance
 * UUID folder, which submit zips and hands, with a delimited field string, to FileUploadTask. The
 * handler reacts to the task's message by clearing the form, deleting the folder and zip, clearing
 * the static lists and closing; onDestroy deletes the folder and zip too.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.MaxUtil;
import com.dalmevo.util.ZipHelper;
import com.dorvotix.business.R;
import com.dorvotix.business.tousu.FileUploadTask;
import com.dorvotix.business.tousu.ShowImageActivity;
import com.dorvotix.business.tuijian.TuijianCaiActivity;
import com.dorvotix.business.tuijian.TuijianCaiAdapter;
import com.dorvotix.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.dorvotix.util.Constants;

public class Dianping extends Activity {
	/**
	 * Request code used for both the crop request and the camera request, so both results reach
	 * the same case in onActivityResult.
	 */
	private static final int PHOTO_CAREMA = 3033;
	private TextView pingjia_res_name;
	private Button businessHallSpinner;
	private ArrayAdapter spinnerAdapter;
	private RelativeLayout pingjia_tuijian;
	private TextView tv_tuijian;
	private String str_id;
	private RatingBar rating1 = null;
	private RatingBar rating2 = null;
	private RatingBar rating3 = null;
	private RatingBar rating4 = null;
	private TextView tv_rat1 = null;
	private TextView tv_rat2 = null;
	private TextView tv_rat3 = null;
	private TextView tv_rat4 = null;
	private EditText et_neirong = null;
	private EditText et_money = null;
	private Button submit = null;
	ProgressDialog dialog = null;
	TextView themeText;
    ImageButton themeBack;
	
	
	
	float rat1;
	String str_pingjia;
	String str_date;
	Map<String,String> map;
	String entname="";
	private List<Map<String, Object>> list_quanbu = null;
	String name="";
	/**
	 * Comma-joined spec_id values of the picked dishes, rebuilt on every onResume and sent as the
	 * last upload field; empty when none are picked.
	 */
	String dish_ids = "";
	private Context context = null;
	private LinearLayout dp_imgfarme = null;
	private Button dp_pz = null;
	/**
	 * Per-instance folder holding the processed photos; it is what gets zipped, so deleting a file
	 * here drops it from the upload.
	 */
	private String imgfolder = null;
	private String zipPath = null;
	/**
	 * Fixed path the camera writes each capture to; operateImage copies its content into imgfolder
	 * and then deletes it.
	 */
	private String imgpath = null;
	/**
	 * One of "-5", "0" or "1", derived from the first rating at submit time.
	 */
	private String credit_level;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianping);
		context = this;
		themeText = (TextView)findViewById(R.id.themeText);
		tv_rat1 = (TextView) findViewById(R.id.tv_rat1);
		tv_rat2 = (TextView) findViewById(R.id.tv_rat2);
		tv_rat3 = (TextView) findViewById(R.id.tv_rat3);
		tv_rat4 = (TextView) findViewById(R.id.tv_rat4);
		
		themeBack = (ImageButton)findViewById(R.id.themeBack);
		themeText.setText("点评");
		
		rating1 = (RatingBar) findViewById(R.id.rating1);
		rating2 = (RatingBar) findViewById(R.id.rating2);
		rating3 = (RatingBar) findViewById(R.id.rating3);
		rating4 = (RatingBar) findViewById(R.id.rating4);
		submit = (Button) findViewById(R.id.submit);
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		et_money = (EditText) findViewById(R.id.et_money);
		
		pingjia_res_name= (TextView) findViewById(R.id.pingjia_res_name);
		// getExtras() returns null when the launching Intent has no extras, so the caller must
		// supply both "eat_entname" and "id".
		entname = this.getIntent().getExtras().getString("eat_entname");
		pingjia_res_name.setText(entname);
		spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.business_halls,
				android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		businessHallSpinner = (Button) findViewById(R.id.pjbutton);
		// The restaurant id, passed on to the dish picker and sent as the first upload field; the
		// success reset clears it.
		str_id = this.getIntent().getExtras().getString("id");
		
		pingjia_tuijian = (RelativeLayout) findViewById(R.id.pingjia_tuijian);
		tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
		// a new review starts with no dishes picked
		TuijianCaiActivity.list.clear();
		TuijianCaiAdapter.mImage_bs.clear();
		
		dp_imgfarme = (LinearLayout) findViewById(R.id.dp_imgfarme);
		dp_pz = (Button) findViewById(R.id.dp_pz);
		// A fresh UUID per onCreate keeps this instance's photos apart from any other folder under
		// the same SD path.
		imgfolder = AndroidUtil.getSDPath() + "/" + MaxUtil.getUUID32();
		imgpath = AndroidUtil.getSDPath() + "/" + "temp.jpg";
		zipPath =  AndroidUtil.getSDPath() + "/" + "file_dp.zip";
		
		themeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		businessHallSpinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The categories are rebuilt on each click. The button itself is passed to the
				// dialog, and submit later reads its text as the chosen categories, rejecting the
				// placeholder "请选择评价".
				List<String> listtitlestring = new ArrayList<String>();
				listtitlestring.add("海鲜不错");listtitlestring.add("口味不错");listtitlestring.add("肉食不错");listtitlestring.add("服务热情");
				listtitlestring.add("烧烤不错");listtitlestring.add("点心不错");listtitlestring.add("环境不错");listtitlestring.add("食材不错");
				listtitlestring.add("性价比高");
				LogUtils.showMultipleChoiceDialog(Dianping.this, listtitlestring, 
						new StringBuilder(), "评价", businessHallSpinner);
			}
		});
		
		/**
		 * 评分条
		 */
		rating1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Maps the value to a label by half-open bands: up to 1 is 差, (1,2] 一般, (2,3] 好,
				// (3,4] 较好, above 4 最好; e.g. 2.5 falls in (2,3] and shows 好. The other three
				// listeners repeat these bands for their own bar and label, so a change must be
				// made in all four.
				rating1.setRating(rating);
				if (rating<=1) {
					tv_rat1.setText("差");
				}else if (rating<=2 && rating>1) {
					tv_rat1.setText("一般");
				}else if (rating<=3 && rating>2) {
					tv_rat1.setText("好");
				}else if (rating<=4 && rating>3) {
					tv_rat1.setText("较好");
				}else {
					tv_rat1.setText("最好");
				}
			}
		});
		rating2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rating2.setRating(rating);
				if (rating<=1) {
					tv_rat2.setText("差");
				}else if (rating<=2 && rating>1) {
					tv_rat2.setText("一般");
				}else if (rating<=3 && rating>2) {
					tv_rat2.setText("好");
				}else if (rating<=4 && rating>3) {
					tv_rat2.setText("较好");
				}else {
					tv_rat2.setText("最好");
				}
				
			}
		});
		rating3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rating3.setRating(rating);
				if (rating<=1) {
					tv_rat3.setText("差");
				}else if (rating<=2 && rating>1) {
					tv_rat3.setText("一般");
				}else if (rating<=3 && rating>2) {
					tv_rat3.setText("好");
				}else if (rating<=4 && rating>3) {
					tv_rat3.setText("较好");
				}else {
					tv_rat3.setText("最好");
				}
			}
		});
		rating4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rating4.setRating(rating);
				if (rating<=1) {
					tv_rat4.setText("差");
				}else if (rating<=2 && rating>1) {
					tv_rat4.setText("一般");
				}else if (rating<=3 && rating>2) {
					tv_rat4.setText("好");
				}else if (rating<=4 && rating>3) {
					tv_rat4.setText("较好");
				}else {
					tv_rat4.setText("最好");
				}
			}
		});
		
		pingjia_tuijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker's choices are not read from its result: request 101 has no case in
				// onActivityResult, and onResume rebuilds the dish summary from the static
				// selections when this screen returns.
				Intent intent=new Intent(Dianping.this,TuijianCaiActivity.class);
				intent.putExtra("id", str_id);
				startActivityForResult(intent,101);
			}
		});
		
		dp_pz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without an SD path there is nowhere to put temp.jpg or imgfolder, so no capture
				// starts.
				if (AndroidUtil.getSDPath() == null) {
					DialogUtil.promptDialog(context, "没有SD卡");
					return;
				}
				File dirFile = new File(imgfolder);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(imgpath)));
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				// The crop request is started before the camera request, on the same temp.jpg path
				// and with the same request code, so each result ends up in operateImage.
				startPhotoZoom(Uri.fromFile(new File(imgpath)));
				startActivityForResult(intent, PHOTO_CAREMA);
			}
		});
		submit();
	}
	/**
	 * Asks an external crop activity for a 1:1 crop of 200 by 200 pixels returned as a bitmap in
	 * the result data; the result arrives under PHOTO_CAREMA, where only temp.jpg is examined, not
	 * the returned bitmap.
	 */
	private void startPhotoZoom(Uri uri) {
		/**
		 * 尝试对接第三方图片编辑工具，借助图片编辑工具来裁剪图片
		 */
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		/**
		 * 设置宽高比例
		 */
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		/**
		 * 设置裁剪图片宽高
		 */
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		/**
		 * return-data 为true时，直接返回bitmap
		 */
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_CAREMA);
	}
	
	/**
	 * Only attaches the listener; onCreate calls it once. Validation runs in a fixed order: the
	 * four rating labels, then the category text, then that every bar is non-zero, and only after
	 * all of these is anything zipped or uploaded.
	 */
	private void submit() {
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each nested check covers one rating label, first to fourth; the first failing
				// one decides which toast appears.
				if (tv_rat1.getText().toString() !=null && !"".equals(tv_rat1.getText())) {
					if (tv_rat2.getText().toString()!=null && !"".equals(tv_rat2.getText())) {
						if (tv_rat3.getText().toString() !=null && !"".equals(tv_rat3.getText())) {
							if (tv_rat4.getText().toString() !=null && !"".equals(tv_rat4.getText())) {
								rat1 = rating1.getRating();
								float rat2 = rating2.getRating();
								float rat3 = rating3.getRating();
								float rat4 = rating4.getRating();
								
								str_pingjia = et_neirong.getText().toString();
								et_money.getText().toString();
								str_date = getDate();
								if (businessHallSpinner.getText().toString().equals("请选择评价")) {
									Toast.makeText(Dianping.this, "请选择评价类别", Toast.LENGTH_SHORT).show();
								}else if(rat1!=0 && rat2!=0 && rat3!=0 && rat4!=0){
									map = new HashMap<String, String>();
									map.put("eat_id", str_id);
									map.put("star_level", rat1+"");
									credit_level="0";
									// Only the first rating sets credit_level: (0,1] gives -5, 5
									// or more gives 1, anything else gives 0; e.g. 1.0 gives -5,
									// 3.5 gives 0, 5.0 gives 1.
									if(rat1<=1 && rat1>0){
										credit_level = "-5";
									}else if(rat1>=5){
										credit_level="1";
									}else{
										credit_level="0";
									}
									map.put("credit_level", ""+credit_level);
									
									map.put("ave_money", "0");
									map.put("taste", rat2+"");
									map.put("environment", rat3+"");
									map.put("service", rat4+"");
									map.put("period", businessHallSpinner.getText().toString()+"");
									map.put("mobileimei", AndroidUtil.getMei(Dianping.this));
									map.put("content", str_pingjia);
									map.put("dish_ids",dish_ids);
									// A zip failure is only printed; the upload below still starts
									// with whatever is at zipPath.
									ZipHelper zh = new ZipHelper();
									try {
										zh.zip(zipPath, imgfolder);
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									String eat_Id = str_id;
									String star_Level = rat1+"";
									String credit_Level = credit_level+"";
									String taste = rat2+"";
									String environment = rat3+"";
									String service = rat4+"";
									String period = businessHallSpinner.getText().toString();
									String dishids = dish_ids;
									
									// The upload string carries twelve fields in fixed positions:
									// eat_id, star level, 0, taste, environment, service, credit
									// level, 1, period, content, 0, dish_ids. Ratings are float
									// strings, so four stars on the first bar send 4.0, and
									// dish_ids may itself contain commas.
									String url =Constants.host + "/jlww/wcc/uploadDpAction!upload.dhtml";
									// 各字段以 "@_@_@" 分隔
									String fileS =  eat_Id+"@_@_@"+
											star_Level+"@_@_@"+"0"+"@_@_@"+
											taste+"@_@_@"+environment+"@_@_@"+
											service+"@_@_@"+credit_Level+"@_@_@"+
											"1"+"@_@_@"+period+"@_@_@"+
											str_pingjia+"@_@_@"+"0"+"@_@_@"+
											dishids;
									// The handler below receives the task's messages; the zip and
									// photo folder stay on disk until its reset runs or the
									// activity is destroyed.
									new FileUploadTask(context, handler).execute(url,
											zipPath, fileS);
								}else {
									TitleDialog();
								}
							}else {
								Toast.makeText(Dianping.this, "请选择服务", Toast.LENGTH_LONG).show();
							}
						}else {
							Toast.makeText(Dianping.this, "请选择环境", Toast.LENGTH_LONG).show();
						}
					}else {
						Toast.makeText(Dianping.this, "请选择口味", Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(Dianping.this, "请点评", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	
	/**
	 * Only informs: both buttons just dismiss, so nothing is sent until the user raises the zero
	 * rating and presses submit again.
	 */
	protected void TitleDialog() {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("评价为0颗星，确认吗？")
				.setPositiveButton("确定",	new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
	
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					})
			.create().show();
		}
	
	/**
	 * Formats today's date as yyyy-MM-dd in the default time zone, creating a new formatter on
	 * each call.
	 */
	public String getDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		
		
		return str;
	}
	
	/**
	 * Created on the main thread with the no-argument constructor, so it is bound to that thread's
	 * looper and may touch views. Only msg.what 20131010 is acted on; any other message leaves the
	 * form unchanged.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 20131010) {
				str_id = "";
				credit_level="0";
				et_neirong.setText("");
				rating1.setProgress(0);
				rating2.setProgress(0);
				rating3.setProgress(0);
				rating4.setProgress(0);
				// Deleting the photos and zip here, as well as in onDestroy, leaves nothing from
				// this review on disk once the reset has run.
				MaxUtil.deleteFolders(imgfolder, true);
				MaxUtil.deleteFile(zipPath);
				dp_imgfarme.removeAllViews();
				DialogUtil.promptDialog(context, "点评成功!");
				//清除缓存
				TuijianCaiActivity.list.clear();
				TuijianCaiAdapter.mImage_bs.clear();
				// Closing triggers onDestroy, which repeats the folder and zip deletions on paths
				// that are already gone.
				finish();
			}
			
			
		}
	};	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return, including from the dish picker, so the summary
		// always follows the current static selections.
		name="";
		dish_ids="";
		for (int i = 0; i < TuijianCaiAdapter.mImage_bs.size(); i++) {
			// mImage_bs holds one flag per row of TuijianCaiActivity.list at the same index, so
			// the list must have at least as many entries as there are flags. Example: flags
			// true,false,true over spec_ids 7,8,9 give dish_ids 7,9 once the trailing comma is
			// cut.
			if (TuijianCaiAdapter.mImage_bs.elementAt(i)) {
				
				Map<String, Object> map=TuijianCaiActivity.list.get(i);
				name+=String.valueOf(map.get("dish_name"))+",";
				dish_ids+=String.valueOf(map.get("spec_id"))+",";

			}
		}
		// With nothing picked, the label falls back to 推荐菜 and dish_ids stays empty; otherwise
		// both strings lose their trailing comma.
		if (name.length()<1) {
			name="推荐菜";
		}else {
			name=name.substring(0,name.length()-1);
			dish_ids=dish_ids.substring(0,dish_ids.length()-1);
		}
		tv_tuijian.setText(name);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Every result for this code is handled the same way, whatever resultCode is. operateImage
		// does nothing when temp.jpg is absent or empty (the system may create it before the
		// camera starts), so a cancelled capture adds no thumbnail.
		case PHOTO_CAREMA:
			operateImage(imgfolder, dp_imgfarme);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Runs however the screen ends, so unsent photos and the zip are removed with it.
		MaxUtil.deleteFolders(imgfolder, true);
		MaxUtil.deleteFile(zipPath);
		super.onDestroy();
	}
	
	/**
	 * Returns false, adding nothing, when temp.jpg is missing or empty. Otherwise it writes a
	 * processed copy under a new UUID name in imgfolder and deletes temp.jpg, so a later result
	 * with no new capture adds no duplicate thumbnail.
	 */
	private boolean operateImage(String foldPath, LinearLayout linearLayout) {
		File f_img = new File(imgpath);
		if (!f_img.exists() || f_img.length() == 0) {
			return false;
		}
		final String newFilePath = imgfolder + "/" + MaxUtil.getUUID32()
				+ ".jpg";
		AndroidUtil.dealImage(imgpath, newFilePath);
		/**删除源文件**/
		f_img.delete();
		final ImageView iv = (ImageView) getLayoutInflater().inflate(
				R.layout.carema_image_dp, null);
		Bitmap b = BitmapFactory.decodeFile(newFilePath);
		// The thumbnail is forced to 200 by 200, so photos that are not square are stretched in
		// the strip.
		b = Bitmap.createScaledBitmap(b, 200, 200, true);
		iv.setImageBitmap(b);
		iv.setPadding(1, 1, 1, 1);
		linearLayout.addView(iv);
		// A tap opens ShowImageActivity with the photo's path in imgfolder.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowImageActivity.class);
				intent.putExtra("imagePath", newFilePath);
				startActivity(intent);
			}
		});
		iv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Vibrator vibrator = (Vibrator) getSystemService("vibrator");
				vibrator.vibrate(100L);
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("确定要删除照片吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Deleting the file keeps it out of the next zip; the view
										// is only hidden with GONE, not removed from the strip.
										File f = new File(newFilePath);
										f.delete();
										iv.setVisibility(View.GONE);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
				return false;
			}
		});
		return true;
	}
	

}
