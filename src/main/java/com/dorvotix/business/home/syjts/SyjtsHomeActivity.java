/*
 * Hosts three list screens in a swipeable ViewPager, with a row of three text labels and three
 * cursor images acting as tabs. initViewPager creates the fragments in a fixed order, binds them
 * through MyViewPagerAdapter and wires each label to jump to its page. When a page is selected,
 * onPageSelected shows only that page's cursor and colors only its label. Label, cursor and page
 * index 0 to 2 must therefore stay in the same order. The back button finishes the activity.
 */
package com.dorvotix.business.home.syjts;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotix.business.R;

import java.util.ArrayList;

public class SyjtsHomeActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, ActionBar.TabListener {
	private ViewPager mPager;
	private ArrayList<Fragment> mfragmentList;
	private TextView textView1, textView2, textView3;
	private ImageView imageView, imageView2, imageView3;
	private int bmpW;
	private int offset = 0;
	private int currIndex = 0;
	/**
	 * These are computed when the field initializers run, while offset and bmpW are still 0, so
	 * one = 0 * 2 + 0 = 0 and two = 0 * 2 = 0. Nothing in this class recomputes them.
	 */
	int one = offset * 2 + bmpW;
	int two = one * 2;
	ArrayList<String> titleList = new ArrayList<String>();
	private ImageView themeBack;
	private TextView themeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syjts_homeactivity);
		initViewPager();

	}

	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		themeText = (TextView) findViewById(R.id.themeText);
		themeText.setText("政府提示");// 标题头名称
		mPager = (ViewPager) findViewById(R.id.viewpager);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeBack.setBackgroundResource(R.drawable.button_selector_cancel);
		
		// List order fixes page order: index 0 is GzdtFrament, 1 is ZcfgFrament and 2 is
		// SpgfFrament, matching text1 to text3 and cursor to cursor3.
		mfragmentList = new ArrayList<>();
		mfragmentList.add(new GzdtFrament());
		mfragmentList.add(new ZcfgFrament());
		mfragmentList.add(new SpgfFrament());
		mPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(),
				mfragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(this);

		imageView = (ImageView) this.findViewById(R.id.cursor);
		imageView2 = (ImageView) this.findViewById(R.id.cursor2);
		imageView3 = (ImageView) this.findViewById(R.id.cursor3);

		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		// Each label listener carries its page index, so a tap switches pages and onPageSelected
		// then updates the tab look.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		// The starting look for page 0 is set by hand: the first label is highlighted and the
		// other two cursors are hidden. The page change listener was registered after
		// setCurrentItem(0), so no callback covers the starting page.
		textView1.setTextColor(getResources().getColor(R.color.testzcfg));
		imageView2.setVisibility(View.INVISIBLE);
		imageView3.setVisibility(View.INVISIBLE);

		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tabs without a tag are ignored, and a tagged tab must carry an Integer index or the cast
		// throws.
		if (tab.getTag() == null)
			return;
		int index = (Integer) tab.getTag();
		// The index is applied only if the pager already has child views and the fragment list is
		// long enough, so out-of-range tags are dropped.
		if (mPager != null && mPager.getChildCount() > 0 && mfragmentList.size() > index) {
			mPager.setCurrentItem(index);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Binds a fixed page index to one label, so all three labels share one listener class.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);

		}
	};

	@Override
	public void onPageSelected(int position) {

		// The three branches differ only in which index gets the visible cursor and the testzcfg
		// color; the other labels get testhei. A position outside 0 to 2 matches no branch and
		// changes nothing.
		if (position == 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.INVISIBLE);
			imageView3.setVisibility(View.INVISIBLE);
			textView1.setTextColor(getResources().getColor(R.color.testzcfg));
			textView2.setTextColor(getResources().getColor(R.color.testhei));
			textView3.setTextColor(getResources().getColor(R.color.testhei));

		}
		if (position == 1) {
			imageView2.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
			imageView3.setVisibility(View.INVISIBLE);
			textView2.setTextColor(getResources().getColor(R.color.testzcfg));
			textView1.setTextColor(getResources().getColor(R.color.testhei));
			textView3.setTextColor(getResources().getColor(R.color.testhei));

		}
		if (position == 2) {
			imageView.setVisibility(View.INVISIBLE);
			imageView2.setVisibility(View.INVISIBLE);
			imageView3.setVisibility(View.VISIBLE);
			textView2.setTextColor(getResources().getColor(R.color.testhei));
			textView1.setTextColor(getResources().getColor(R.color.testhei));
			textView3.setTextColor(getResources().getColor(R.color.testzcfg));

		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Serves fragments from the list given at construction, so the page count and page order come
	 * straight from that list.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Same arithmetic as the outer fields, evaluated when the adapter is built; with offset
		 * and bmpW still 0, both values are 0.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		ArrayList<Fragment> list;

		public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		/**
		 * Left empty, so FragmentPagerAdapter's own destroyItem, which detaches the fragment,
		 * never runs. Pages stay attached after the user scrolls away from them.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return list == null ? 0 : list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page's view is the root view of its fragment.
			return view == ((Fragment) object).getView();
		}

		  // pages are always treated as changed when the data set changes
		  @Override
	        public int getItemPosition(Object object) {
	            return POSITION_NONE;
	    }
		
		
	}

}
