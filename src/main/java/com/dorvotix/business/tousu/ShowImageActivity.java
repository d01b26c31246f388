/*
 * Displays the photo whose path arrives in the "imagePath" extra, decoded at full size with
 * BitmapFactory. A message whose what equals 20130801, sent to handler, deletes that file, sets
 * result code 20131009 and finishes. The back button only finishes and leaves the file in place.
 */
package com.dorvotix.business.tousu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotix.business.R;

import java.io.File;

/**
 * 显示照片
 */
public class ShowImageActivity extends Activity {
	private String imagePath = null;//照片位置
	private ImageButton themeBack = null;//返回图标
	private TextView themeText = null;//标题
Handler handler = new Handler() {
@Override
		public void handleMessage(Message msg) {
			if(msg.what == 20130801){
				//删除照片文件并返回投诉界面
				File file=new File(imagePath);
				if(file.exists())
				{
					file.delete();
				}
				// setResult does not start Tousu; the caller sees only the result code, and this
				// Intent carries no extras.
				Intent i = new Intent(ShowImageActivity.this,Tousu.class);
				setResult(20131009,i);
				finish();
				}
			
			}
		};
		@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshow);//给Activity设置布局内容
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText = (TextView) findViewById(R.id.themeText);
		themeText.setText("照片信息");

		imagePath = getIntent().getStringExtra("imagePath");//Intent.getStringExtra读取数据	
		Bitmap bfb=BitmapFactory.decodeFile(imagePath);//根据路径读取照片
		ImageView imgview = (ImageView) findViewById(R.id.show_image);//用ImgView显示照片
		imgview.setImageBitmap(bfb);//显示照片
		
		themeBack.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
				finish();
			}
		});	
	}
}
