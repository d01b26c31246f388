/*
 * Builds a non-cancelable progress dialog from the context, message and type code stored at
 * construction. getWindow picks one of two looks by that code: a Dialog showing the
 * custom_progress_win8 layout with the message in its promptText view, or a spinner
 * ProgressDialog. Any other code yields null, so callers must check the result before calling
 * show.
 */
package com.dalmevo.widget.progress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevo.R;

public class CustomProgressDialog {
	private String message;
	private Context context;
	private int showType;

	public Dialog getWindow() {
		if (showType == 20130803) {
			View view = LayoutInflater.from(context).inflate(R.layout.custom_progress_win8, null);
			TextView msg = (TextView) view.findViewById(R.id.promptText);
			msg.setText(message);
			Dialog dialog = new Dialog(context, R.style.Dialog);
			dialog.setCancelable(false);
			// FILL_PARENT on both axes makes the inflated layout fill the dialog's window, whose
			// look comes from R.style.Dialog.
			dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			return dialog;
		} else if (showType == 20130804) {
			ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			return progressDialog;
		} else {
			return null;
		}
	}

	/**
	 * @param context
	 * @param message 描述
	 * @param showType 显示类型
	 */
	public CustomProgressDialog(Context context, String message, int showType) {
		this.context = context;
		this.message = message;
		this.showType = showType;
	}

}
