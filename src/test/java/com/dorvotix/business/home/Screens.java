package com.dorvotix.business.home;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the list screens show, and a user's taps on their rows, footers and popups. */
class Screens {

	/** The text of the view with this id in each data row of the list (no header or footer row). */
	static List<String> texts(AbsListView list, int id) {
		List<String> texts = new ArrayList<String>();
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		for (int i = headers; i < list.getCount() - footers; i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
		}
		return texts;
	}

	/** The view of the row at this position (header rows counted). */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Rows shown, the header and footer rows left out. */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void tapRow(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the row whose text is this, in a one-column popup list. */
	static void tapRow(ListView list, String text) {
		tapRow(list, texts(list, 0).indexOf(text));
	}

	/** Taps the "load more" row at the end of the list. */
	static void tapFooter(ListView list) {
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
	}

	/** The list in the popup shown last. */
	static ListView popupList() {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return content instanceof ListView ? (ListView) content : (ListView) content.findViewById(com.dorvotix.business.R.id.list);
	}

	/** The text of the app's own toast (DialogUtil) shown last. */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.dalmevo.R.id.toastTextInfo)).getText().toString();
	}
}
