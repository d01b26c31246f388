/*
 * Wraps Log.i, and shows a multi-choice dialog whose confirmed picks are joined into a
 * StringBuilder and shown on a button.
 */
package com.dorvotix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Button;

import java.util.List;

/**
 * 日志输出及多选对话框
 */
public class LogUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * 多选对话框：确定后把选中的项用","连接，写入sb并显示在按钮上
	 */
	public static void showMultipleChoiceDialog(Context context, final List<String> list,
			final StringBuilder sb, String title, final Button button) {
		// Fresh and all false each time the dialog opens, so earlier picks are not preselected.
		final boolean[] checked = new boolean[list.size()];
		new AlertDialog.Builder(context).setTitle(title)
				.setMultiChoiceItems(list.toArray(new String[list.size()]), checked,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								checked[which] = isChecked;
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cleared first so the result holds only this confirmation's picks, in
						// list order. Example: picking A and C out of A, B, C gives "A,C".
						sb.setLength(0);
						for (int i = 0; i < checked.length; i++) {
							if (checked[i]) {
								sb.append(sb.length() > 0 ? "," : "").append(list.get(i));
							}
						}
						// With nothing picked, sb is left empty and the button keeps its old text.
						// Cancel changes neither.
						if (sb.length() > 0) {
							button.setText(sb.toString());
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
