package com.dorvotix.business.home;

import static com.dorvotix.AppTestCase.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the list screens show, a user's taps on their rows, footers and popups, the wait for a reply, and the device's position. */
public class Screens {

	private static int headers(AbsListView list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	/** The text of the view with this id (0: the row's first text) in each data row of the list (no header or footer row). */
	public static List<String> texts(AbsListView list, int id) {
		List<String> texts = new ArrayList<String>();
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		for (int i = headers(list); i < list.getCount() - footers; i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(text(id == 0 ? row : row.findViewById(id)));
		}
		return texts;
	}

	/** The view of the row at this position (header rows counted). */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = text(((ViewGroup) view).getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	/** Rows shown, the header and footer rows left out. */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the data row at this index (header rows not counted). */
	public static void tapRow(AbsListView list, int index) {
		int position = index + headers(list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the row whose text is this, in a one-column popup list. */
	public static void tapRow(ListView list, String text) {
		tapRow(list, null, text);
	}

	/** Taps the row whose text is this in a popup list; in the area list, its group is opened first. */
	public static void tapRow(ListView list, String group, String text) {
		if (group != null) {
			((ExpandableListView) list).expandGroup(texts(list, 0).indexOf(group));
		}
		tapRow(list, texts(list, 0).indexOf(text));
	}

	/** Taps the "load more" row at the end of the list. */
	public static void tapFooter(ListView list) {
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
	}

	/** The list in the popup shown last. */
	public static ListView popupList() {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return content instanceof ListView ? (ListView) content : (ListView) content.findViewById(com.dorvotix.business.R.id.list);
	}

	/** Runs the main looper until the screen hides its wait layout (layout_wait), as it does once a reply is shown. */
	public static void waitForReply(Activity screen) {
		idleUntil(() -> screen.findViewById(com.dorvotix.business.R.id.layout_wait).getVisibility() == View.GONE);
	}

	/** Opens a filter button's popup, taps a row of it (see tapRow for group) and waits for the reply. */
	public static void pick(Activity screen, int button, String group, String row) {
		screen.findViewById(button).performClick();
		tapRow(popupList(), group, row);
		waitForReply(screen);
	}

	/** The text of the app's own toast (DialogUtil) shown last. */
	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.dalmevo.R.id.toastTextInfo)).getText().toString();
	}

	/** The device's last known position (GPS), which the location service hands the screens. */
	public static void deviceAt(double longitude, double latitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}
}
