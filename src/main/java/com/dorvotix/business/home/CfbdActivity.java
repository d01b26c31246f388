/*
 * Lists rows fetched from the server, each with indented text and a picture that loads in the
 * background. onCreate sets up the title bar, where themeFlip opens SanyaIntroduce, and calls
 * query with act "21". query sends the request through executeRequest, parses the reply with
 * fastjson and passes the "dataList" rows to a new HdAdapter on sjsy_listview. HdAdapter reuses
 * row views through ViewHolder and builds each picture URL from the row's fields.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.List;
import java.util.Map;

/**
 * @description: 初访三亚
 */

public class CfbdActivity extends BaseActivity {
    /**
     * Used by the response callbacks for toasts, where this refers to the listener.
     */
    private Context context;
    private TextView themeText = null;
    private ImageButton themeBack = null;
    private ImageButton themeFlip = null;
    private ListView sjsy_listview;
    private LinearLayout layout_wait = null;
    private HdAdapter adapter = null;
    /**
     * Rows from the latest response. The same list object is handed to HdAdapter, so the adapter
     * reads whatever it holds.
     */
    private List<Map<String, Object>> list;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sjsy);
        context = this;

        themeText = (TextView) findViewById(R.id.themeText);
        themeBack = (ImageButton) findViewById(R.id.themeBack);
        themeFlip = (ImageButton) findViewById(R.id.themeFlip);
        themeText.setText("初访三亚");
        layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
        sjsy_listview = (ListView) this.findViewById(R.id.sjsy_listview);
        themeBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CfbdActivity.this.finish();
            }
        });
        // 三亚介绍
        themeFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CfbdActivity.this,SanyaIntroduce.class);
                startActivity(intent);
            }
        });

        query("21");
    }

    /**
     * Shows layout_wait until a response arrives. The body must be a JSON array whose first
     * element holds "dataList". An empty array makes result.get(0) throw. The error listener also
     * hides layout_wait and shows a toast.
     */
    private void query(String act) {
        layout_wait.setVisibility(View.VISIBLE);
        final String url = Constants.serverUrl + act;
        executeRequest(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                TypeReference<List<Map<String, Object>>> typeRef = new TypeReference<List<Map<String, Object>>>() {
                };
                List<Map<String, Object>> result = JSON.parseObject(arg0, typeRef);
                // A null parse result takes the else branch, which shows the http_error toast and
                // leaves the list unchanged.
                if (result != null) {
                    Map<String, Object> resultMap = result.get(0);
                    // dataList must be a JSON array. fastjson gives a JSONArray, which is a List;
                    // any other value makes this cast throw.
                    list = (List<Map<String, Object>>) resultMap.get("dataList");
                    adapter = new HdAdapter(list);
                    sjsy_listview.setAdapter(adapter);
                } else {
                    DialogUtil.toast(context, getResources().getString(R.string.http_error));
                }
                if (layout_wait.getVisibility() == View.VISIBLE) {
                    layout_wait.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                layout_wait.setVisibility(View.GONE);
                DialogUtil.toast(context, getResources().getString(R.string.http_error));

            }
        }));

    }

    /**
     * Each query builds a new adapter, and with it a new AsyncImageLoader. The adapter keeps the
     * list reference it is given, so getCount and getView follow that list.
     */
    private class HdAdapter extends BaseAdapter {
        private AsyncImageLoader asyncImageLoader;
        private List<Map<String, Object>> listMap;

        public HdAdapter(List<Map<String, Object>> listMap) {
            this.listMap = listMap;
            this.asyncImageLoader = new AsyncImageLoader();
        }

        @Override
        public int getCount() {
            return this.listMap.size();
        }

        @Override
        public Object getItem(int position) {
            return this.listMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means no recycled row is available, so a row is inflated and its
            // child views are cached in a ViewHolder tag. Otherwise the cached holder is reused
            // and only the contents are rewritten.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.sjsy_item, null);
                viewHolder = new ViewHolder();
                viewHolder.sj_item_image = (ImageView) convertView.findViewById(R.id.sj_item_image);
                viewHolder.sj_name = (TextView) convertView.findViewById(R.id.sj_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> singleMap = this.listMap.get(position);
            // Every row must carry tongue_content, because toString on a missing value throws. The
            // leading spaces indent the text.
            viewHolder.sj_name.setText("        " + singleMap.get("tongue_content").toString());
           // The picture URL comes from tongue_pic and pictype. When tongue_pic is the empty
           // string, the concatenation writes the text null in its place. pictype must be present
           // on every row.
           String url1=Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="+(!"".equals(singleMap.get("tongue_pic"))?singleMap.get("tongue_pic").toString():null)+"&pictype="+singleMap.get("pictype").toString();
            // Tagging the ImageView with its URL lets the load callback find the view that still
            // wants this picture. A recycled view gets a new tag, so a late result for its old row
            // no longer matches.
            viewHolder.sj_item_image.setTag(url1);
            System.out.println(url1+"图片链接是什么");
            Drawable drawable = this.asyncImageLoader.loadDrawable(url1,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            // findViewWithTag searches the list's current children. A null result
                            // means no row still carries this URL, so the picture is not shown.
                            ImageView imageViewByTag = (ImageView) sjsy_listview.findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    });
            // Whatever loadDrawable returns right away is shown now; the callback above fills the
            // view in later.
            viewHolder.sj_item_image.setImageDrawable(drawable);
            return convertView;
        }
    }

    /**
     * Holds a row's child views so that getView skips findViewById on reused rows.
     */
    private class ViewHolder {
        // 图片
        ImageView sj_item_image;
        // 内容
        TextView sj_name;

    }

}
