/*
 * A FragmentActivity that hosts a two-page ViewPager, with HongbFrament on page 0 and HeibFrament
 * on page 1, under a fixed title and a back button that finishes the activity. Tapping either
 * header text view moves the pager to its page. onPageSelected then shows the matching cursor
 * image and sets the active and inactive text colors. onTabSelected also moves the pager when an
 * ActionBar tab carries an Integer tag. The order in which the fragments are added fixes the page
 * indexes that both listeners use.
 */
package com.dorvotix.business.home.xxgk;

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

/**********************************************************************************************************************
* 功能描述：抽检信息
***********************************************************************************************************************/
public class XxgkFrament extends FragmentActivity  implements ViewPager.OnPageChangeListener, ActionBar.TabListener {
    /**
     * The page index set by the header taps and tabs, and reported to onPageSelected.
     */
    private ViewPager mPager;// 页卡内容
    private ImageView imageView;// 动画图片
    private ImageView imageView2;// 动画图片
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    /**
     * Index 0 is HongbFrament and index 1 is HeibFrament. The header listeners and onPageSelected
     * use these same numbers.
     */
    private ArrayList<Fragment> mfragmentList;
    private int offset = 0;// 动画图片偏移量
    private int bmpW;// 动画图片宽度
    private int currIndex = 0;// 当前页卡编号
    int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
    int two = one * 2;// 页卡1 -> 页卡3 偏移量
    ArrayList<String> titleList = new ArrayList<String>();// 页卡标题集合
    private ImageView themeBack = null;// 返回按钮
    private TextView themeText = null;// 标题
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxgk_frament);
        initViewPager();
    }
    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // The result is kept in an ImageView field, which is legal because ImageButton is a
        // subclass of ImageView.
        themeBack = (ImageButton) findViewById(R.id.themeBack);
        themeText = (TextView) findViewById(R.id.themeText);
        themeText.setText("抽检信息");
        mPager = (ViewPager) findViewById(R.id.viewpager);
        themeBack.setBackgroundResource(R.drawable.button_selector_cancel);
        mfragmentList = new ArrayList<Fragment>();
        // The order of these two adds decides which fragment each page index shows.
        mfragmentList.add(new HongbFrament());
        mfragmentList.add(new HeibFrament());
        mPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(),
                mfragmentList));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(this);
        imageView = (ImageView) findViewById(R.id.cursor);
        imageView2 = (ImageView) findViewById(R.id.cursor2);
        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView1.setTextColor(getResources().getColor(R.color.testzcfg));
        // Page 0 goes to text1 and page 1 goes to text2.
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
        imageView2.setVisibility(View.INVISIBLE);
        themeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * The page this header text view selects, fixed when the listener is built.
         */
        private int index = 0;
        public MyOnClickListener(int i) {
            index = i;
        }
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    };
    /**
     * PagerAdapter
     *
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The pages are served straight from this list, shared with mfragmentList.
         */
        ArrayList<Fragment> list;
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量
        public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager that no item keeps its position, so a data change
            // rebuilds every page.
            return POSITION_NONE;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
        @Override
        public int getCount() {

            // A null list counts as zero pages rather than throwing.
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view matches its fragment when it is that fragment's root view.
            return view == ((Fragment) object).getView();
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position) {
        // Only pages 0 and 1 are handled. Any other index leaves the cursors and colors as they
        // are.
        if (position == 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.INVISIBLE);
            textView1.setTextColor(getResources().getColor(R.color.testzcfg));
            textView2.setTextColor(getResources().getColor(R.color.testhei));
        }
        if (position == 1) {
            imageView2.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            textView2.setTextColor(getResources().getColor(R.color.testzcfg));
            textView1.setTextColor(getResources().getColor(R.color.testhei));
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // A tab without a tag is ignored. Otherwise the tag must be an Integer page index.
        if(tab.getTag()==null){
            return;
        }
        int position = (Integer) tab.getTag();
        // The pager must exist, have child views and have a fragment at that index before it
        // switches page.
        if (mPager != null && mPager.getChildCount() > 0
                && mfragmentList.size() > position) {
            mPager.setCurrentItem(position);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }


}
