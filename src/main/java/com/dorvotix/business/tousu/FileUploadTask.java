/*
 * Uploads one local file as a multipart/form-data POST while a horizontal progress dialog, which
 * cannot be cancelled, shows how far it has got. execute takes a URL, a file path and optional
 * info text; doInBackground streams the file in 10 KB chunks and publishes percent progress, adds
 * an optional "info" field, then reads the whole response as text. onPostExecute closes the dialog
 * and messages the constructor's handler only when the response is exactly "success"; any other
 * text, including the default after an exception, shows a retry prompt.
 */
package com.dorvotix.business.tousu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.DialogUtil;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUploadTask extends AsyncTask<String, Integer, String>{

	private ProgressDialog pro;//进度
	private Context context;//上下文
	private Handler handler;//初始化Handler
	@Override
	protected void onPreExecute()//准备工作
	{
		super.onPreExecute();
		pro=new ProgressDialog(context);
		pro.setMax(100);//进度最大值设置
		pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//现实为水平状态，同样可以为圆形转动状态
		pro.setProgress(0);//当前进度设置为0
		pro.setTitle("上传进度");
		pro.setCancelable(false);//进度条为不可取消
		pro.show();
	}
	@Override
	protected String doInBackground(String... param)
	{
		//以multipart/form-data方式上传文件
		String httpUrl = param[0];
		String path = param[1];
		String info = param[2];
		// res stays "fail" if anything throws, which leads to the error prompt.
		String res="fail";
		try
		{
			URL url = new URL(httpUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			// 发送POST请求必须设置如下两行  
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 设置请求头参数
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// Every delimiter line below must repeat this boundary exactly as it appears in the
			// Content-Type header.
			String BOUNDARY = "*****"; // 边界标识
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			/**  
			* 发送数据：
			*/
			// 第一部分：文件头：  
			dos.writeBytes("--" + BOUNDARY + "\r\n");
			// The part is always named file.zip with a zip content type, whatever file the path
			// points to.
			dos.writeBytes("Content-Disposition: form-data; name=\"fileInfo\";filename=\"file.zip\"" + "\r\n"); // 此处为后台接收名是fileInfo  

			dos.writeBytes("Content-Type: application/x-zip-compressed" + "\r\n");
			dos.writeBytes("\r\n");
			// 第二部分：文件内容：  
			FileInputStream fileInputStream = new FileInputStream(path);
			// available() serves as the total for the percentage: for a 40960-byte file, the first
			// 10240-byte chunk publishes 25.
			long size = fileInputStream.available();
			int bufferSize = 10 * 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			int total = 0;
			while ((length = fileInputStream.read(buffer)) != -1)
			{
				total += length;
				publishProgress((int) (((float) total / size) * 100));
				dos.write(buffer, 0, length);
				// Each chunk is followed by a 50 ms pause, so a 1 MB file of about 100 chunks
				// takes at least about 5 seconds.
				Thread.sleep(50);
			}
			dos.writeBytes("\r\n");
			fileInputStream.close();
			// 第三部分：数据之类：  
			if (info != null && !"".equals(info))
			{
				dos.writeBytes("--" + BOUNDARY + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\"info\"" + "\r\n"); // 此处为后台接收名是info  
				dos.writeBytes("\r\n");
				dos.write(info.getBytes());
				dos.writeBytes("\r\n");
			}
			// The boundary with a trailing "--" closes the multipart body.
			dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
			dos.flush();
			/**  
			* 获取响应的流  
			*/
			InputStream inputStream = conn.getInputStream();
			int v = -1;
			StringBuffer stringBuffer = new StringBuffer();
			while ((v = inputStream.read()) != -1)
			{
				// Each byte becomes one char, so the response is read as single-byte text.
				stringBuffer.append((char) v);
			}
			res = stringBuffer.toString();
			dos.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}
	@Override
	protected void onProgressUpdate(Integer...values)//更新进度
	{
		super.onProgressUpdate(values);
		pro.setProgress(values[0]);
	}
	@Override
	protected void onPostExecute(String result)//任务结束后执行
	{//若上传成功，通知Handler更新UI，否则弹出提示框提示上传出错
		super.onPostExecute(result);
		if(pro!=null&&pro.isShowing())
		{
			pro.dismiss();  
		}
		// The match is exact, so a response with any surrounding whitespace counts as a failure.
		if(result.equals("success"))
		{
			AndroidUtil.handlerto(handler, 20131010);	
		}
		else
		{
			DialogUtil.promptDialog(context, "连接中断，请重试！");
		}
	}
		
	public FileUploadTask(Context context,Handler handler)//构造函数
	{
		this.context=context;		
		this.handler=handler;
	}
}
