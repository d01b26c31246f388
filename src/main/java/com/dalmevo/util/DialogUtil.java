/*
 * Static helpers that build and show dialogs and toasts using the app's CustomDialog,
 * CustomProgressDialog and a custom toast layout. The confirmation dialogs pass the user's choice
 * back by sending a Message to a caller-supplied Handler, what 20130801 for the positive button
 * and 20130802 for the negative one, then dismiss the dialog; a null handler means the buttons
 * only close it. selectDate fills three WheelViews for year, month and day from an EditText, keeps
 * the day wheel's range in step with the chosen month and leap year through change listeners, and
 * writes the pick back as a zero-padded year-month-day string. Nothing is kept between calls.
 */
package com.dalmevo.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.R;
import com.dalmevo.widget.dialog.CustomDialog;
import com.dalmevo.widget.progress.CustomProgressDialog;
import com.dalmevo.widget.wheelview.NumericWheelAdapter;
import com.dalmevo.widget.wheelview.OnWheelChangedListener;
import com.dalmevo.widget.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DialogUtil {
	/**
	 * Copied into each wheel's public TEXT_SIZE field in selectDate.
	 */
	private static final int TEXT_SIZE = 20;
	/**
	 * With END_YEAR this bounds the year wheel to 1990..2100 inclusive; a wheel index is the year
	 * minus STRAT_YEAR, so 2001 sits at index 11.
	 */
	private static final int STRAT_YEAR = 1990;
	private static final int END_YEAR = 2100;

	public static void promptDialog(Context context, String content) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		 builder.setMessage(content);
		 builder.setNegativeButton(null, 
		  new android.content.DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		   }
		  });
		 // createB1 is the builder variant used here for every single-button prompt; the
		 // two-button dialogs use createB2.
		 builder.createB1().show();

	}

	/**
	 * Same one-button prompt, but with the caller's title and button label.
	 */
	public static void promptDialog(Context context, String title, String content, String buttonText) {
		CustomDialog.Builder builder1 = new CustomDialog.Builder(context);
		builder1.setTitle(title);
		builder1.setMessage(content);
		builder1.setNegativeButton(buttonText, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();// 关闭Dialog
			}

		});
		builder1.createB1().show();
	}
	
	/**
	 * Only the what code tells the handler which button was pressed; the message carries no data.
	 */
	public static void operateDialog(Context context, String message,final Handler handler) { 
	 CustomDialog.Builder builder = new CustomDialog.Builder(context); 
	 builder.setMessage(message); 
	 builder.setPositiveButton(null, new android.content.DialogInterface.OnClickListener() {
	   @Override
	   public void onClick(DialogInterface dialog, int which) {
	    if(handler!=null)
	    {
	     Message msg = handler.obtainMessage();
	     msg.what = 20130801;
	     handler.sendMessage(msg);
	    }
	    dialog.dismiss();
	   }
	  }); 
	  builder.setNegativeButton(null, new android.content.DialogInterface.OnClickListener() {
	   @Override
	   public void onClick(DialogInterface dialog, int which) {
	    if(handler!=null)
	    {
	     Message msg = handler.obtainMessage();
	     msg.what = 20130802;
	     handler.sendMessage(msg);
	    }
	    dialog.dismiss();
	   }
	  });  
	  builder.createB2().show(); 
	 }
	
	public static void operateDialog(Context context, String message,final Handler handler,final Bundle dateBundle) { 
		 CustomDialog.Builder builder = new CustomDialog.Builder(context); 
		 builder.setMessage(message); 
		 builder.setPositiveButton(null, new android.content.DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
		    if(handler!=null)
		    {
		     Message msg = handler.obtainMessage();
		     msg.what = 20130801;
		     // Only the positive button forwards dateBundle; the negative message goes out without
		     // data.
		     msg.setData(dateBundle);
		     handler.sendMessage(msg);
		    }
		    dialog.dismiss();
		   }
		  }); 
		  builder.setNegativeButton(null, new android.content.DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
		    if(handler!=null)
		    {
		     Message msg = handler.obtainMessage();
		     msg.what = 20130802;
		     handler.sendMessage(msg);
		    }
		    dialog.dismiss();
		   }
		  });  
		  builder.createB2().show(); 
		 }

	/**
	 * 弹出对话框用于让用户选择是否进行相关的操作(自定义标题和按钮)
	 * 
	 * @param context
	 * @param message
	 * @param handler
	 */
	public static void operateDialog(Context context, String title, String message, String click1, String click2, final Handler handler) { 
		 CustomDialog.Builder builder = new CustomDialog.Builder(context); 
		 builder.setTitle(title);
		 builder.setMessage(message); 
		 builder.setPositiveButton(click1, new android.content.DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
		    if(handler!=null)
		    {
		     Message msg = handler.obtainMessage();
		     msg.what = 20130801;
		     handler.sendMessage(msg);
		    }
		    dialog.dismiss();
		   }
		  }); 
		  builder.setNegativeButton(click2, new android.content.DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
		    if(handler!=null)
		    {
		     Message msg = handler.obtainMessage();
		     msg.what = 20130802;
		     handler.sendMessage(msg);
		    }
		    dialog.dismiss();
		   }
		  });  
		  builder.createB2().show(); 
		 }

	/**
	 * 生成Toast进行提示
	 * 
	 * @param context
	 * @param content
	 */
	public static void toast(Context context, String content) {
		// Inflated without a parent because the Toast takes the view as its own content.
		LayoutInflater inflater = LayoutInflater.from(context);
		View toast_view = inflater.inflate(
				R.layout.custom_toast_01, null);
		((TextView) toast_view.findViewById(R.id.toastTextInfo))
				.setText(content);
		Toast toast = new Toast(context);
		toast.setView(toast_view);
		// Fixed at the long duration; the overload below lets the caller choose.
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * time goes straight to setDuration, so it is expected to be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void toast(Context context, String content, int time) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View toast_view = inflater.inflate(
				R.layout.custom_toast_01, null);
		((TextView) toast_view.findViewById(R.id.toastTextInfo))
				.setText(content);
		Toast toast = new Toast(context);
		toast.setView(toast_view);
		toast.setDuration(time);
		toast.show();
	}

	/**
	 * 生成等待对话框
	 * 
	 * @param context
	 * @return 记得关闭 waitDialog
	 */
	public static Dialog waitDialog(Context context, String content,int style) {
		// Returns the Dialog held by the CustomProgressDialog; dismissing it is left to the
		// caller.
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, content, style);
		Dialog window = customProgressDialog.getWindow();
		return window;
	}

	/**
	 * 弹出日期选择对话框，选中的日期写入输入框
	 * 
	 * @param context
	 * @param dateEditText
	 */
	public static void selectDate(Context context,final EditText dateEditText){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("选择日期");
		
		String dateText = dateEditText.getText().toString();		
		Calendar c = null;
		// 没有日期，或者日期不合法，则使用当前时间
		int currentYear;
		int currentMonth;
		int currentDay;
		// The text is parsed only when it reads "YYYY-MM-DD" (month and day of one or two digits).
		// Any other text, e.g. a partly typed date, opens the picker at today.
		if (dateText.equals("")|| !dateText.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			c = Calendar.getInstance();
			currentYear = c.get(Calendar.YEAR);
			currentMonth = c.get(Calendar.MONTH);
			currentDay = c.get(Calendar.DATE); 
		}
		else {
			// 设置text中的日期
			String dateStrings[] = dateText.split("-");
			// Month is kept zero-based to match the month wheel index, so text month 3 becomes
			// index 2; the day stays one-based and is shifted when set on its wheel.
			currentYear = Integer.parseInt( dateStrings[0]);
			currentMonth = Integer.parseInt( dateStrings[1])-1;
			currentDay = Integer.parseInt( dateStrings[2]);
		}

		// Month numbers are stored as strings and compared with String.valueOf(index + 1);
		// February is the only month in neither list, so it alone reaches the leap-year test.
		final String[] longMonthsStr = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] shortMonthsStr = { "4", "6", "9", "11" };
		final List<String> longMonths = Arrays.asList(longMonthsStr);
		final List<String> shortMonths = Arrays.asList(shortMonthsStr);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View selectDatelayout = inflater.inflate(R.layout.custom_layout_date, null);
		
		// year
		final WheelView wvYear = (WheelView) selectDatelayout.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				STRAT_YEAR, END_YEAR);
		wvYear.setAdapter(numericWheelAdapter);// 设置"年"的显示数据
		wvYear.setCyclic(true);// 可循环滚动
		wvYear.setLabel("年");// 添加文字
		// Year text becomes a wheel index by subtracting the start year, e.g. 2001 gives 11.
		wvYear.setCurrentItem(currentYear - STRAT_YEAR);// 初始化时显示的数据
		wvYear.TEXT_SIZE = TEXT_SIZE;

		// month
		final WheelView wv_month = (WheelView) selectDatelayout.findViewById(R.id.month);
		numericWheelAdapter = new NumericWheelAdapter(1, 12);
		wv_month.setAdapter(numericWheelAdapter);
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(currentMonth);
		wv_month.TEXT_SIZE = TEXT_SIZE;

		// day
		final WheelView wv_day = (WheelView) selectDatelayout.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// The starting day range follows the starting month: index 3 gives "4", a short month, so
		// days 1..30.
		if (longMonths.contains(String.valueOf(currentMonth + 1))) {
			numericWheelAdapter = new NumericWheelAdapter(1, 31);
		} else if (shortMonths.contains(String.valueOf(currentMonth + 1))) {
			numericWheelAdapter = new NumericWheelAdapter(1, 30);
		} else {
			// Gregorian leap rule: 2000 divides by 400 and gets 29 days; 2100 divides by 100 but
			// not 400 and gets 28.
			if ((currentYear % 4 == 0 && currentYear % 100 != 0)
					|| currentYear % 400 == 0) {
				numericWheelAdapter = new NumericWheelAdapter(1, 29);
			} else {
				numericWheelAdapter = new NumericWheelAdapter(1, 28);
			}
		}
		wv_day.setAdapter(numericWheelAdapter);
		wv_day.setLabel("日");
		wv_day.setCurrentItem(currentDay - 1);
		wv_day.TEXT_SIZE = TEXT_SIZE;

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only February depends on the year; for any other month this reinstalls the same
				// 31 or 30 day range.
				int year_num = newValue + STRAT_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (longMonths.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
							1, 31);
					wv_day.setAdapter(numericWheelAdapter);
				} else if (shortMonths.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
							1, 30);
					wv_day.setAdapter(numericWheelAdapter);
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0) {
						NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
								1, 29);
						wv_day.setAdapter(numericWheelAdapter);
					} else {
						NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
								1, 28);
						wv_day.setAdapter(numericWheelAdapter);
					}
				}
			}
		};
		
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the year from the year wheel so a February pick still gets 28 or 29 days.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (longMonths.contains(String.valueOf(month_num))) {
					NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
							1, 31);
					wv_day.setAdapter(numericWheelAdapter);
				} else if (shortMonths.contains(String.valueOf(month_num))) {
					NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
							1, 30);
					wv_day.setAdapter(numericWheelAdapter);
				} else {
					if (((wvYear.getCurrentItem() + STRAT_YEAR) % 4 == 0 && (wvYear
							.getCurrentItem() + STRAT_YEAR) % 100 != 0)
							|| (wvYear.getCurrentItem() + STRAT_YEAR) % 400 == 0) {
						NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
								1, 29);
						wv_day.setAdapter(numericWheelAdapter);
					} else {
						NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
								1, 28);
						wv_day.setAdapter(numericWheelAdapter);
					}
				}
			}
		};
		
		// 添加改变监听
		wvYear.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		builder.setContentView(selectDatelayout);
		
		builder.setPositiveButton(null, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "00" pads month and day to two digits: month index 2 gives "03" and day index 8
				// gives "09", while the year prints as is; the result matches the pattern
				// selectDate parses, so reopening the picker restores the same date.
				DecimalFormat df = new DecimalFormat("00");
				String date=(wvYear.getCurrentItem() + STRAT_YEAR)+ "-"
						+ df.format(wv_month.getCurrentItem() + 1) + "-"
						+ df.format(wv_day.getCurrentItem() + 1);
				dateEditText.setText(date);
	            dialog.dismiss();
			}
		});
		
		// The neutral button closes the dialog and empties the field.
		builder.setNeutralButton(null, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dateEditText.setText("");
			}
		});

		
		// The negative button only closes the dialog, leaving the field's text unchanged.
		builder.setNegativeButton(null, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		// selectDate on the builder creates the dialog variant that holds the custom content view
		// and three buttons set above.
		builder.selectDate().show();	
	}
	
}
