/*
 * Drives a search filter screen: four grids let the user toggle smile grades, areas, food series
 * and entity types, a range bar sets an average price window, and a text box takes a name. Each
 * grid click flips one flag in its adapter and then rebuilds the matching selection list by
 * scanning every flag, so list order follows grid order rather than click order. The header's flip
 * button turns those selections into codes looked up in the code tables and opens CydwAct with
 * them as extras under request code 10001. When a result for that code comes back, the filter
 * strings, selection lists and adapter flag vectors are cleared so the next search starts empty.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.DialogUtil;
import com.dorvotix.business.R;
import com.dorvotix.business.popwindow.RangeSeekBar;
import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBUtils;
import com.dorvotix.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import com.dorvotix.util.Constants;

public class Souquancheng extends BaseActivity {
    /**
     * Used as the column count of the area grid and as the starting value of disp_rows; no other
     * grid is given a column count here.
     */
    private static final int COLUMN_CNT = 3;//商区每行显示的列数
    TextView themeText = null;
    ImageButton themeBack = null;
    ImageButton themeFlip = null;
    private LinearLayout sou_line2 = null;
    private GridView sou_gridview = null;
    private GridView sou_gridview1 = null;
    private GridView sou_gridview4 = null;
    private GridView sou_gridviews = null;

    private String[] str_sou1 = new String[]{"亚龙湾", "河西区", "三亚湾", "大东海", "海棠湾", "河东区", "鹿回头", "更多商区"};
    private String[] str_sou2 = null;
    /**
     * Grade letters copied into pingjia_list; the submit handler maps the smile drawables onto
     * these same letters A, B and C.
     */
    private String[] str_souz = new String[]{"A", "B", "C"};
    /**
     * One drawable per smile grid cell; the submit handler compares selected entries against these
     * ids to choose a grade letter.
     */
    private Integer[] int_smile = new Integer[]{R.drawable.face,R.drawable.weixiao};

    SouAdapter ia_check;
    Sou_zfpj_Adapter adapter_zfpj;
    Sou_QuanBuAdapter adapter_quanbu;
    Sou_ReMenAdapter adapter_remen;

    Sou_PaiXuAdapter adapter_paixu;
    Sou_smile_Adapter adapter_smile;
    Sou_SqlxAdapter adapter_sqlx;
    List<String> lists;
    List<String> list_shangqu;
    List<String> list_quanbu;
    List<String> list_paixu;
    List<String> list_remen;
    List<String> list_remen_id;
    /**
     * list_smile holds every smile choice in grid order, and list_smilem only the currently
     * selected subset.
     */
    List<Integer> list_smile;
    List<Integer> list_smilem;
    List<String> pingjia_list;
    List<String> area_list;
    List<String> meishi_list2;

    /**
     * The strings below are the filter values sent as extras; each starts empty and stays empty
     * unless a selection or the range bar sets it.
     */
    int count = 0;
    String smilelevel = "";
    String code_area = "";
    String code_food = "";
    String ent_type = "";
    String assess = "";//评价
    String order = "";
    String sqlx_str = "";//商圈类型   店
    String sqlx_str2 = "";//                            景
    String sqlx_str3 = "";//                            街
    String ave_money_start = "";//最低
    String ave_money_end = "";//最高
    List<String> list_fenlei;
    List<String> list_fenlei_id;
    String code_food_all = "";
    private int disp_rows = COLUMN_CNT;//一页N行

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.souquancheng);
        lists = new ArrayList<String>();
        list_shangqu = new ArrayList<String>();
        list_quanbu = new ArrayList<String>();
        list_paixu = new ArrayList<String>();
        list_remen = new ArrayList<String>();
        list_remen_id = new ArrayList<String>();
        list_smile = new ArrayList<Integer>();
        list_smilem = new ArrayList<Integer>();

        pingjia_list = new ArrayList<String>();
        // meishi_list2 holds the est_xl names under "01" and area_list holds all area_code names;
        // each backs a grid built below, so grid position i means list index i.
        meishi_list2 = DBUtils.getListNameByCodeTable(Souquancheng.this, "est_xl", "01");
        area_list = DBUtils.getListNameByCodeTable(Souquancheng.this, "area_code", "");
        list_fenlei = new ArrayList<String>();
        list_fenlei_id = new ArrayList<String>();
        for (int i = 0; i < str_souz.length; i++) {
            pingjia_list.add(str_souz[i]);
        }
        for (int i = 0; i < int_smile.length; i++) {
            list_smile.add(int_smile[i]);
        }
        themeText = (TextView) findViewById(R.id.themeText);
        searchfarme = (EditText) findViewById(R.id.searchfarme);
        sou_gridview1 = (GridView) findViewById(R.id.sou_gridview1);
        sou_gridview = (GridView) findViewById(R.id.sou_gridview);
        sou_gridviews = (GridView) findViewById(R.id.sou_gridviews);
        sou_gridview.setNumColumns(COLUMN_CNT);
        sou_gridview4 = (GridView) findViewById(R.id.sou_gridview4);
        themeBack = (ImageButton) findViewById(R.id.themeBack);
        themeBack.setBackgroundResource(R.drawable.button_selector_cancel);
        themeFlip = (ImageButton) findViewById(R.id.themeFlip);
        themeFlip.setBackgroundResource(R.drawable.button_selector_souquancheng);
        mLayput = (LinearLayout) findViewById(R.id.layout);
        sou_line2 = (LinearLayout) findViewById(R.id.sou_line2);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_max = (TextView) findViewById(R.id.tv_max);
        // The request runs asynchronously, so the adapters below are set up before any response
        // arrives.
        query("");
        spinnerAdapter = ArrayAdapter.createFromResource(Souquancheng.this, R.array.business_shangqu, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerAdapter2 = ArrayAdapter.createFromResource(Souquancheng.this, R.array.business_meishi, android.R.layout.simple_spinner_item);
        spinnerAdapter3 = ArrayAdapter.createFromResource(Souquancheng.this, R.array.business_paixu, android.R.layout.simple_spinner_item);
        spinnerAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Range 0 to 1000; the bar is created in code and added to mLayput rather than coming from
        // the inflated layout.
        RangeSeekBar seekBar = new RangeSeekBar(0, 1000, Souquancheng.this);

        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {


            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                System.out.println("min==" + minValue + "  max==" + maxValue);
                tv_min.setText(minValue + "");
                tv_max.setText(maxValue + "");
                ave_money_start = minValue + "";
                ave_money_end = maxValue + "";

            }
        });
        seekBar.setNotifyWhileDragging(true);
        mLayput.addView(seekBar);


        themeText.setText("搜全城");
        themeBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Replaces the empty list made earlier with the ent_lx names; adapter_paixu is built from
        // this list next, and the sort handler indexes it by flag position.
        lists = DBUtils.getListNameByCodeTable(Souquancheng.this, "ent_lx", "");
        // Each grid's items are copied into a Vector because the adapters are constructed from
        // Vectors.
        Vector<String> mImageIdss = new Vector<String>();
        for (int i = 0; i < pingjia_list.size(); i++) {
            mImageIdss.add(pingjia_list.get(i));
        }
        Vector<Integer> mImageSmile = new Vector<Integer>();
        for (int i = 0; i < list_smile.size(); i++) {
            mImageSmile.add(list_smile.get(i));
        }
        adapter_smile = new Sou_smile_Adapter(Souquancheng.this, true, mImageSmile);
        sou_gridviews.setAdapter(adapter_smile);
        Vector<String> mImageIds = new Vector<String>();
        for (int i = 0; i < area_list.size(); i++) {
            mImageIds.add(area_list.get(i));
        }
        ia_check = new SouAdapter(Souquancheng.this, true, mImageIds);
        sou_gridview.setAdapter(ia_check);
        //全部
        Vector<String> mImageIds4 = new Vector<String>();
        for (int i = 0; i < meishi_list2.size(); i++) {
            mImageIds4.add(meishi_list2.get(i));
        }
        adapter_quanbu = new Sou_QuanBuAdapter(Souquancheng.this, true, mImageIds4);
        sou_gridview1.setAdapter(adapter_quanbu);
        Vector<String> mImageIds55 = new Vector<String>();
        for (int i = 0; i < lists.size(); i++) {
            mImageIds55.add(lists.get(i));
        }
        adapter_paixu = new Sou_PaiXuAdapter(Souquancheng.this, true, mImageIds55);
        sou_gridview4.setAdapter(adapter_paixu);

        sou_gridviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {//笑脸等级

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clearing first and rescanning after changeState keeps the list an exact mirror
                // of the adapter flags; for example selecting cell 1 and then cell 0 yields [face,
                // weixiao], in grid order.
                list_smilem.clear();
                adapter_smile.changeState(position);
                for (int i = 0; i < adapter_smile.getmImage_bs().size(); i++) {
                    if (adapter_smile.getmImage_bs().elementAt(i)) {
                        list_smilem.add(list_smile.get(i));
                    }
                }

            }
        });
        sou_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//商区

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                list_shangqu.clear();
                ia_check.changeState(position);
                for (int i = 0; i < ia_check.getmImage_bs().size(); i++) {
                    if (ia_check.getmImage_bs().elementAt(i)) {
                        // Relies on ia_check's flag vector matching area_list in size and order,
                        // since flag i is read as area_list entry i.
                        list_shangqu.add(area_list.get(i));
                    }
                }

            }
        });
        sou_gridview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {//排序

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                list_paixu.clear();
                adapter_paixu.changeState(position);
                for (int i = 0; i < adapter_paixu.getmImage_bs().size(); i++) {
                    if (adapter_paixu.getmImage_bs().elementAt(i)) {
                        // Same rule for the entity-type grid: flag i selects lists entry i.
                        list_paixu.add(lists.get(i));
                    }
                }

            }
        });


        sou_gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {//全部

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                list_quanbu.clear();
                adapter_quanbu.changeState(position);
                for (int i = 0; i < adapter_quanbu.getmImage_bs().size(); i++) {
                    if (adapter_quanbu.getmImage_bs().elementAt(i)) {
                        // Same rule for the food grid: flag i selects meishi_list2 entry i.
                        list_quanbu.add(meishi_list2.get(i));
                    }
                }
            }
        });


        themeFlip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each selected drawable appends its letter plus a quote-comma-quote separator,
                // then the last three characters are cut; selecting both cells builds A','B',' and
                // the cut leaves A','B. The value is appended to, and it is only cleared in
                // onActivityResult.
                if (list_smilem.size() > 0) {
                    for (int i = 0; i < list_smilem.size(); i++) {
                        if (list_smilem.get(i).intValue() == R.drawable.face) {
                            smilelevel = smilelevel + "A" + "','";
                        } else if (list_smilem.get(i).intValue() == R.drawable.weixiao) {
                            smilelevel = smilelevel + "B" + "','";
                        } else if (list_smilem.get(i).intValue() == R.drawable.blackface2) {
                            smilelevel = smilelevel + "C" + "','";
                        }
                    }
                    smilelevel = smilelevel.substring(0, smilelevel.length() - 3);
                }
                if (list_shangqu.size() > 0) {
                    for (int i = 0; i < list_shangqu.size(); i++) {
                        // Each selected area name is turned into its code through the area_code
                        // table, using the same quote-comma-quote separator and three-character
                        // cut, so codes X and Y become X','Y.
                        code_area += CodeTableManager.getCodeByName(Souquancheng.this, "area_code", list_shangqu.get(i)) + "','";
                    }
                    code_area = code_area.substring(0, code_area.length() - 3);
                }
                if (list_quanbu.size() > 0) {
                    for (int i = 0; i < list_quanbu.size(); i++) {
                        // Food codes are joined with a plain comma and the last comma is cut, so
                        // codes X and Y become X,Y.
                        code_food += CodeTableManager.getCodeByName(Souquancheng.this, "est_xl", list_quanbu.get(i)) + ",";
                    }
                    code_food = code_food.substring(0, code_food.length() - 1);
                    Log.i("-----------------", code_food + "");
                }

                if (list_paixu.size() > 0) {
                    for (int i = 0; i < list_paixu.size(); i++) {
                        // Entity-type codes are comma-joined the same way as food codes.
                        order += CodeTableManager.getCodeByName(Souquancheng.this, "ent_lx", list_paixu.get(i)) + ",";
                    }
                    if (!order.equals("")) {
                        order = order.substring(0, order.length() - 1);
                    }
                }
                Intent intent = new Intent(Souquancheng.this, CydwAct.class);
                // This query-style string is only printed to the console; the extras below carry
                // the values to CydwAct.
                String nihao = "&assess=" + assess + "&area_code="
                        + code_area + "&food_seriees=" + code_food + "&ave_money_start=" + ave_money_start + "&ave_money_end=" + ave_money_end + "&muchorder=" + order + "&ent_type=" + ent_type + "&smilelevel=" + smilelevel + "&restname=" + searchfarme.getText().toString();
                System.out.println(nihao + "字符串是什么");
                intent.putExtra("assess", assess);
                intent.putExtra("area_code", code_area);
                intent.putExtra("food_seriees", code_food);
                intent.putExtra("ave_money_start", ave_money_start + "");
                intent.putExtra("ave_money_end", ave_money_end + "");
                // muchorder is always sent as the fixed value "sqc", while the entity-type codes
                // built in order are sent under ent_type.
                intent.putExtra("muchorder", "sqc");
                intent.putExtra("ent_type", order);
                intent.putExtra("smilelevel", smilelevel);
                intent.putExtra("sf_shop", sqlx_str);
                intent.putExtra("sf_scenic", sqlx_str2);
                intent.putExtra("sf_street", sqlx_str3);
                // The search box text is read at submit time, so whatever is typed when the button
                // is pressed is sent.
                intent.putExtra("name", searchfarme.getText().toString());
                // Request code 10001 is the one onActivityResult checks before resetting the
                // filters.
                startActivityForResult(intent, 10001);
            }
        });

    }

    /**
     * searchfarme is the name box read when the flip button builds the extras.
     */
    private List<Map<String, Object>> list;
    private Vector<String> mImageIds_remen;
    private EditText searchfarme = null;

    /**
     * Sends a GET to the host's query action with a fixed index parameter and parses the body as a
     * list of string-keyed maps; queuing goes through executeRequest.
     */
    private void query(String id) {
        String url = Constants.host + "/jlww/wcc/wccAction!query.dhtml?index=011";
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<Map<String, Object>> data = JSON.parseObject(response,
                        new TypeReference<List<Map<String, Object>>>() {
                        });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only shows the http_error string as a toast; no filter state
                // changes.
                DialogUtil.toast(context, getResources().getString(R.string.http_error));
            }
        });
        executeRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from CydwAct under this request code, including
        // backing out, resets the filters.
        if (requestCode == 10001) {
            System.out.println("执行返回王五。。。。。。。。。。。。");
            // The filter strings are built by appending, so clearing them here keeps the next
            // search from carrying the previous codes.
            list_smilem.clear();
            list_shangqu.clear();
            list_quanbu.clear();
            list_paixu.clear();
            assess = "";
            code_area = "";
            code_food = "";
            order = "";
            ent_type = "";
            smilelevel = "";
            code_food_all = "";
            sqlx_str = "";//商圈类型   店
            sqlx_str2 = "";//                            景
            sqlx_str3 = "";//                            街

            // Each adapter gets a new all-false vector sized to its source list, which keeps flag
            // i aligned with list index i; notifyDataSetChanged then redraws every cell
            // unselected.
            Vector<Boolean> mImage_bs = new Vector<Boolean>();
            for (int i = 0; i < list_smile.size(); i++) {
                mImage_bs.add(false);
            }
            adapter_smile.setmImage_bs(mImage_bs);
            adapter_smile.notifyDataSetChanged();
            Vector<Boolean> mImage_bs2 = new Vector<Boolean>();
            for (int i = 0; i < area_list.size(); i++) {
                mImage_bs2.add(false);
            }
            ia_check.setmImage_bs(mImage_bs2);
            ia_check.notifyDataSetChanged();
            //全部重置
            Vector<Boolean> mImage_bs3 = new Vector<Boolean>();
            for (int i = 0; i < meishi_list2.size(); i++) {
                mImage_bs3.add(false);
            }

            adapter_quanbu.setmImage_bs(mImage_bs3);
            adapter_quanbu.notifyDataSetChanged();
            Vector<Boolean> mImage_bs4 = new Vector<Boolean>();
            for (int i = 0; i < lists.size(); i++) {
                mImage_bs4.add(false);
            }
            adapter_paixu.setmImage_bs(mImage_bs4);
            adapter_paixu.notifyDataSetChanged();

        }
    }

    /**
     * Adapter over a list of strings: count and items come from the list, and each item's id is
     * its position.
     */
    class MyAdapter extends BaseAdapter {

        private List<String> str;
        private Context context = null;

        public MyAdapter(Context context, List<String> str) {
            this.context = context;
            this.str = str;
        }

        @Override
        public int getCount() {
            return str.size();
        }

        @Override
        public Object getItem(int position) {
            return str.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates the item layout afresh; the string at the given position is not
            // bound into the returned view.
            View v = getLayoutInflater().inflate(R.layout.souquancheng_item2, null);
            return v;
        }

    }

    private ArrayAdapter spinnerAdapter;
    private ArrayAdapter spinnerAdapter2;
    private ArrayAdapter spinnerAdapter3;
    /**
     * mLayput is the container that the range bar is added to in onCreate.
     */
    private LinearLayout mLayput;
    /**
     * tv_max and tv_min show the range bar's current bounds and are written only by its change
     * listener.
     */
    TextView tv_max;
    TextView tv_min;


}
