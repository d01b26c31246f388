/*
 * Static helpers for an Android app that share no state between calls. One pair serializes an
 * object into SharedPreferences as Base64 text and reads it back; LoadObjInSharePreferences only
 * understands what SaveObjToSharedPreferences wrote under the same key. Others look up the app
 * version, the external storage path, a time stamp and network state, reshape bitmaps, post a bare
 * what-code to a Handler, read the device id and shrink an image file into a JPEG. The preference,
 * version and image-file helpers catch every exception, print it and return false, null or nothing
 * instead of throwing.
 */
package com.dalmevo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AndroidUtil {
	/**
	 * 把对象存入SharedPreferences
	 */
	public static boolean SaveObjToSharedPreferences(SharedPreferences preferences,String key,Object object)
	{
		// ret becomes true only after every step has run without throwing; any failure is printed
		// and shows up to the caller only as false.
		boolean ret = false;
		
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// The whole object graph must be Serializable, otherwise writeObject throws and the
			// method returns false.
			oos.writeObject(object);
			
			// SharedPreferences holds strings, so the serialized bytes are stored as Base64 text.
			String personBase64 = new String(Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT));
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, personBase64);
			
			// commit writes synchronously, so the value has been persisted by the time this method
			// returns.
			editor.commit();
			
			oos.close();
			baos.close();
			ret = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * 从SharedPreferences获取到对象
	 */
	public static Object LoadObjInSharePreferences(SharedPreferences preferences,String key)
	{
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		Object object = null;
		
		try {
			// A missing key gives null, which is returned at once without any decoding.
			String personBase64 = preferences.getString(key, null);
			
			if(null == personBase64)
			{
				return personBase64;
			}
			
			// Decodes with the same DEFAULT flag used when saving; text that is not Base64 or not
			// a serialized stream ends in the catch, and null is returned.
			byte[] base64Bytes = Base64.decode( personBase64.getBytes(),Base64.DEFAULT);
			bais = new ByteArrayInputStream(base64Bytes);
			ois = new ObjectInputStream(bais);
			
			// The stored class must be loadable by this app; the caller has to cast the result.
			object = ois.readObject();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(null != bais)
				{
					bais.close();
				}
				if(null != ois)
				{
					ois.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return object;
	}
	
	//获取版本号
	public static String getVersionName(Context context) {
	    // Stays null when the package lookup throws, so callers must cope with null.
	    String versionName = null;
	    try {
	        PackageInfo pi = context.getPackageManager().getPackageInfo(
	                context.getPackageName(), 0);
	        versionName = pi.versionName;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return versionName;
	}
		
	//获取SD路径
	public static String getSDPath(){ 
	    File sdDir = null; 
	    // Only the mounted state counts; in any other state sdDir stays null and the method
	    // returns null.
	    boolean sdCardExist = Environment.getExternalStorageState()   
	                        .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
	    if   (sdCardExist)   
	       {                               
	    	sdDir = Environment.getExternalStorageDirectory();//获取跟目录 
	       }   
	    if(sdDir != null)
	    {
	    	return sdDir.toString();
	    }
	    else
	    {
	    	return null;
	    }	    
	} 
	
	//获取时间
	public static String getDate()
	{
        // Hyphens throughout and minute resolution, so two calls within the same minute return the
        // same string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");        
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间        
        String   str   =   formatter.format(curDate);      
        return str;
	}
	
	//判断网络是否连接
	public static boolean isNetworkAvailable(Context context) { 
	    ConnectivityManager cm = (ConnectivityManager) context 
	        .getSystemService(Context.CONNECTIVITY_SERVICE); 
	    // getActiveNetworkInfo is null when no network is active, which counts as unavailable.
	    NetworkInfo netinfo = cm.getActiveNetworkInfo(); 
	    return netinfo != null && netinfo.isConnected(); 
	  }
	
	//生成圆角图片
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPixelSize) {
		//创建一个和原始图片一样大小的位图   
		Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		//创建带有位图roundConcerImage的 画布   
		Canvas canvas = new Canvas(roundConcerImage);
		Paint paint = new Paint();
		//创建一个和原始图片一样大小的矩形   
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// 设置透明  
		canvas.drawARGB(0, 0, 0, 0);
		// The colour only has to be opaque: under SRC_IN only the alpha of this rounded rectangle
		// decides which source pixels survive.
		paint.setColor(0xff424242);
		// 画出和原始图片一样大小的圆角矩形   
		canvas.drawRoundRect(rectF, roundPixelSize, roundPixelSize, paint);
		// SRC_IN keeps the source bitmap only where the rounded rectangle was drawn, so the
		// corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 裁剪原始图片与上面创建的圆角矩形交接处的图片   
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return roundConcerImage;
		}
	
	//drawable转bitmap
	public static Bitmap drawableToBitmap(Drawable drawable) {
        // Opaque drawables get the 16-bit RGB_565 config; anything with transparency needs
        // ARGB_8888 to keep its alpha.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable
                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds equal to the bitmap size make the drawable fill the whole canvas.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
	}
	
   public static void handlerto(Handler t,int what ){
	 // obtainMessage takes a pooled Message already targeted at this handler; only what is set.
	 Message msg=t.obtainMessage();
	 msg.what=what;
	 t.sendMessage(msg);
   }
   
   //获取手机IMEI码
   public static String getMei(Context cxt){
	 TelephonyManager tm=(TelephonyManager)cxt.getSystemService(Context.TELEPHONY_SERVICE);
	 // Needs the READ_PHONE_STATE permission.
	 String id=tm.getDeviceId();
	 return id;
   }
   
   public static void dealImage(String originalPath, String newPath) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// First decoding pass reads only the image size, allocating no pixels.
			opts.inJustDecodeBounds = true;// 只读边,不读内容
			InputStream inputStream = new FileInputStream(originalPath);
			BitmapFactory.decodeStream(inputStream, null, opts);
			// Ratios against a 768 wide by 1024 high bound, rounded up: a 2500 high, 1000 wide
			// image gives h 3 and w 2, so inSampleSize becomes 3.
			int h = (int) Math.ceil(opts.outHeight / (float) 1024);
			int w = (int) Math.ceil(opts.outWidth / (float) 768);
			System.out.println("hRatio:" + h + "  wRatio:" + w);
			// An image within both bounds gives ratios of 1 and keeps the default sample size,
			// decoding at full size.
			if (h > 1 || w > 1) {
				if (h > w) {
					opts.inSampleSize = h;
				} else {
					opts.inSampleSize = w;
				}
			}

			opts.inJustDecodeBounds = false;// 读取图片内容
			inputStream.close();
			File file = new File(newPath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// The first stream was consumed by the bounds pass, so the file is opened again for
			// the real decode.
			inputStream = new FileInputStream(originalPath);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
			inputStream.close();
			FileOutputStream out = new FileOutputStream(newPath);
			try {
				// Re-encodes as JPEG at quality 60 whatever the source format, so any transparency
				// is lost.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
