/*
 * Builds a row of equal-width toggle tabs, one per filter view, and shows the chosen view in a
 * popup under the row. The tab clicks and onPressBack share popupWindow and selected, so at most
 * one popup is open at a time, and its tab is the only checked one. setValue must run before
 * setTitle or getTitle, which index into the tabs it creates.
 */
package com.dorvotix.business.popwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * 下拉筛选栏：一排标签，点击标签在栏下弹出对应的筛选视图（ViewLeft、ViewMiddle、ViewRight），
 * 再点一次或按返回键收起
 */
public class ExpandTabView extends LinearLayout {
	private ArrayList<ToggleButton> tabs = new ArrayList<ToggleButton>();
	private ArrayList<View> views;
	private PopupWindow popupWindow;
	// 当前弹出的标签，-1 为没有
	private int selected = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 每个视图一个标签，标题按位置对应；标题多于视图时多出的标题不用
	 */
	public void setValue(ArrayList<String> titles, ArrayList<View> views) {
		this.views = views;
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			ToggleButton tab = new ToggleButton(getContext());
			tabs.add(tab);
			setTitle(titles.get(i), i);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read before onPressBack, because onPressBack resets selected to -1. Clicking
					// the open tab closes it; clicking another tab closes the current popup and
					// opens that tab's own view.
					boolean open = selected != position;
					onPressBack();
					if (open) {
						popupWindow = new PopupWindow(ExpandTabView.this.views.get(position),
								getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
						popupWindow.showAsDropDown(ExpandTabView.this);
						selected = position;
					}
					// Set explicitly because a ToggleButton flips itself on click, which would
					// otherwise leave a closed tab checked.
					tabs.get(position).setChecked(open);
				}
			});
			// A width of 0 with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setTitle(String title, int position) {
		ToggleButton tab = tabs.get(position);
		// Both states get the same title, so the text never changes when the tab toggles.
		tab.setTextOn(title);
		tab.setTextOff(title);
		tab.setText(title);
	}

	public String getTitle(int position) {
		return tabs.get(position).getText().toString();
	}

	/**
	 * 收起弹出的视图；有视图弹出时返回 true
	 */
	public boolean onPressBack() {
		if (popupWindow == null) {
			// With nothing open there is nothing to undo, and the caller learns that the back
			// press was not used.
			return false;
		}
		popupWindow.dismiss();
		popupWindow = null;
		tabs.get(selected).setChecked(false);
		selected = -1;
		return true;
	}
}
