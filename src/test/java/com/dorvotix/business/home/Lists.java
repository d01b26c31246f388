package com.dorvotix.business.home;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Reading a load-more list as it shows: its rows (the footer left out) and a tap on its footer. */
class Lists {

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void tapFooter(ListView list) {
		ListAdapter a = list.getAdapter();
		a.getView(a.getCount() - 1, null, list).performClick();
	}
}
