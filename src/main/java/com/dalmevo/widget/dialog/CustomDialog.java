/*
 * Builds themed dialogs from one of three layouts. The Builder stores a title, a message, a
 * content view, and the text and listener for up to three buttons. createB1, createB2 and
 * selectDate all go through create, which inflates the chosen layout, fills whichever views it
 * contains and wires each button it finds to its listener. Settings for a button the layout lacks
 * are ignored, so the same Builder calls work for every variant.
 */
package com.dalmevo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevo.R;

/**
 * 自定义对话框，由 Builder 设置标题、内容和按钮后生成：
 * createB1 一个按钮（取消），createB2 两个按钮（确定、取消），selectDate 三个按钮（确定、清空、取消）和中间的自定义视图
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each create call makes a new dialog from the stored values; nothing is cached between calls.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private String neutralButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnClickListener neutralButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/** 标题，不设置时显示"提示" */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** 对话框中间的自定义视图（selectDate） */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/** 确定按钮，文字为 null 时显示"确定" */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/** 取消按钮，文字为 null 时显示"取消" */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** 清空按钮，文字为 null 时显示"清空" */
		public Builder setNeutralButton(String neutralButtonText, DialogInterface.OnClickListener listener) {
			this.neutralButtonText = neutralButtonText;
			this.neutralButtonClickListener = listener;
			return this;
		}

		/** 一个按钮（取消）的提示框 */
		public CustomDialog createB1() {
			return create(R.layout.custom_dailog_01);
		}

		/** 两个按钮（确定、取消）的对话框 */
		public CustomDialog createB2() {
			return create(R.layout.custom_dailog_02);
		}

		/** 三个按钮（确定、清空、取消）围着自定义视图的对话框 */
		public CustomDialog selectDate() {
			return create(R.layout.custom_dailog_selectdate);
		}

		private CustomDialog create(int layoutId) {
			// Every variant uses the R.style.Dialog theme.
			CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			((TextView) layout.findViewById(R.id.title)).setText(title != null ? title : context.getString(R.string.tiptitle));
			// The message view is optional, so a layout without R.id.message skips it.
			TextView messageView = (TextView) layout.findViewById(R.id.message);
			if (messageView != null) {
				messageView.setText(message);
			}
			// The content view is added into R.id.viewlinear, so the chosen layout must contain
			// that view and it must be a LinearLayout.
			if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.viewlinear)).addView(contentView);
			}
			// 布局中有哪个按钮就设置哪个
			setButton(dialog, layout.findViewById(R.id.determine), positiveButtonText, R.string.determine,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, layout.findViewById(R.id.cancel), negativeButtonText, R.string.cancel,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			setButton(dialog, layout.findViewById(R.id.clear), neutralButtonText, R.string.clear,
					neutralButtonClickListener, DialogInterface.BUTTON_NEUTRAL);
			// The layout is attached only after all of its views are filled.
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * view is whatever findViewById returned, which is null when the layout has no such
		 * button. The text falls back to the defaultText string resource.
		 */
		private void setButton(final CustomDialog dialog, View view, String text, int defaultText,
				final DialogInterface.OnClickListener listener, final int which) {
			if (view == null) {
				return;
			}
			((Button) view).setText(text != null ? text : context.getString(defaultText));
			// A click only forwards to the listener with the dialog and the which constant
			// (BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL). It does not dismiss the
			// dialog, so each listener must do that itself.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called without a null check, so every button present in the
					// layout needs a listener set for its kind.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
