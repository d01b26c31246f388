/*
 * Shows one dish's detail page with a paged list of restaurants under it. onCreate binds the
 * views, shows the wait layout and calls query. query sends the dish_id and cuisine_id intent
 * extras, plus any pagenum, held in the shared map. The response's first element fills the dish
 * header, and its second element's dataList fills or extends the restaurant list. The dish picture
 * is fetched on a worker thread and handed to the main thread through title_drawable and handler.
 * onLoadMore raises pagenum and queries again, the error listener lowers it, and tapping a
 * restaurant opens Res_detail with its est_id.
 */
package com.dorvotix.business.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：美食展示
 */
public class Meishi_ShowInfo extends BaseActivity implements MListView.OnLoadMoreListener{
    private MListView listview = null;
    TextView themeText = null;
    ImageButton themeBack = null;
    TextView meishi_showinfo_title2 = null;
    ImageView meishi_showinfo_iv = null;
    ScrollView scroll = null;
    private TextView dish_name = null;// 名称
    String cuisine_id;
    String dish_id;
    /**
     * Page of restaurants last requested: onLoadMore raises it before calling query, and the error
     * listener lowers it again when that request fails.
     */
    private int pagenum = 1;
    /**
     * Created once, on the first successful page.
     */
    private MyAdapter adapter = null;
    private LinearLayout layout_wait = null;
    List<Map<String, String>> list_jingwei;
    /**
     * Request parameters shared by query and onLoadMore. query rewrites cuisine_id and dish_id on
     * each call, and once onLoadMore adds pagenum it stays in the map for every later request.
     */
    Map<String, String> map;
    /**
     * Path appended to Constants.serverUrl for every request from this screen.
     */
    String index = "32";
    /**
     * Restaurant rows of the latest response, taken from the second element's dataList. onLoadMore
     * checks its size to decide whether another page exists.
     */
    List<Map<String, Object>> list_map;
    /**
     * Dish rows of the latest response, taken from the first element's dataList. Only its first
     * row is shown.
     */
    List<Map<String, Object>> list_map2;
    /**
     * Rows the adapter displays. On the first page it is the same list object as list_map, and
     * later pages are appended to it, so the existing adapter sees them.
     */
    List<Map<String, Object>> list;
    ProgressDialog dialog;
    /**
     * Dish picture written by the worker thread started in query and read by handler on the main
     * thread.
     */
    Drawable title_drawable;
    double mLat1;// 纬度
    double mLon1;// 经度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meishi_showinfo);
        scroll = (ScrollView) this.findViewById(R.id.scroll);
        themeText = (TextView) this.findViewById(R.id.themeText);
        themeBack = (ImageButton) this.findViewById(R.id.themeBack);
        layout_wait = (LinearLayout) this.findViewById(R.id.layout_wait);
        meishi_showinfo_iv = (ImageView) this
                .findViewById(R.id.meishi_showinfo_iv);
        meishi_showinfo_title2 = (TextView) this
                .findViewById(R.id.meishi_showinfo_title2);
        themeText.setText("美食详情");
        listview = (MListView) this.findViewById(R.id.meishi_showinfo_listview);
        listview.setOnLoadMoreListener(this);
        dish_name = (TextView) this.findViewById(R.id.dish_name);
        map = new HashMap<String, String>();
        // The wait layout stays up until the first response or error arrives.
        layout_wait.setVisibility(View.VISIBLE);

        themeBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        query(index);
    }

    private void query(String url) {
        // Extras are read again on every call. If either is missing, the fields keep their earlier
        // values (null on the first call), and those are what go into map.
        if (getIntent().getExtras().getString("dish_id") != null
                && getIntent().getExtras().getString("cuisine_id") != null) {
            dish_id = getIntent().getExtras().getString("dish_id");
            cuisine_id = getIntent().getExtras().getString("cuisine_id");
        }
        map.put("cuisine_id", cuisine_id);
        map.put("dish_id", dish_id);
        Log.e("map", map.toString());
        // url arrives as the path only, such as index, and is prefixed with the server address
        // here.
        url = Constants.serverUrl + url;
        // map is sent as the request's parameters, so a pagenum added by onLoadMore travels with
        // it.
        StringRequest request = new StringRequest(url, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String resultString) {

                        TypeReference<List<Map<String, Object>>> typeReference = new TypeReference<List<Map<String, Object>>>() {
                        };
                        // The body is expected to be a JSON array of objects, each carrying a
                        // dataList array.
                        List<Map<String, Object>> result = JSON.parseObject(
                                resultString, typeReference);
                        if (result != null) {

                            // Two or more elements are needed: element 0 holds the dish and
                            // element 1 the restaurants. A result with one or no elements changes
                            // nothing except hiding the wait layout.
                            if (result.size() > 1) {
                                Log.e("result", result.toString());
                                List<Map<String, Object>> firstList = (List<Map<String, Object>>) result.get(0)
                                        .get("dataList");
                                list_map = (List<Map<String, Object>>) result
                                        .get(1).get("dataList");
                                list_map2 = (List<Map<String, Object>>) result
                                        .get(0).get("dataList");
                                // Runs for every usable response, so each load-more also refreshes
                                // the dish header, reloads the picture and scrolls back to the
                                // top.
                                if (list_map2 != null) {

                                    // content is HTML text and is rendered through Html.fromHtml.
                                    String ste = list_map2.get(0).get("content")
                                            .toString();
                                    meishi_showinfo_title2.setText(Html
                                            .fromHtml(ste));
                                    dish_name.setText(list_map2.get(0)
                                            .get("dish_name").toString());
                                    // loadImageFromUrl blocks on the network, so it runs on a new
                                    // thread. The ImageView is only touched later, in handler on
                                    // the main thread.
                                    Runnable runnable_image = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dish row's img_path is passed as the path
                                            // parameter of the picture download URL.
                                            title_drawable = loadImageFromUrl(Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="
                                                    + list_map2.get(0)
                                                    .get("img_path")
                                                    .toString());
                                            Message msg = new Message();
                                            msg.what = 0;
                                            handler.sendMessage(msg);
                                        }

                                    };
                                    new Thread(runnable_image).start();
                                }
                                // list is null only before the first successful page, so the
                                // adapter and click listener are built once.
                                if (list == null) {
                                    list = new ArrayList<Map<String, Object>>();
                                    list = list_map;
                                    adapter = new MyAdapter(
                                            Meishi_ShowInfo.this, list);
                                    Log.i("----------list_map", list_map + "");
                                    listview.setAdapter(adapter);
                                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int position,
                                                long id) {
                                            Intent intent = new Intent(
                                                    Meishi_ShowInfo.this,
                                                    Res_detail.class);
                                            // position indexes straight into list, which holds
                                            // every loaded page in order.
                                            intent.putExtra("id", list.get(
                                                            position).get("est_id")
                                                    .toString());
                                            startActivity(intent);
                                        }
                                    });

                                } else {
                                    // An empty page shows the end-of-loading toast. The copy loop
                                    // below then does nothing, but the load-more state is still
                                    // reset.
                                    if (list_map.size() == 0
                                            && list_map != null) {
                                        DialogUtil
                                                .toast(context,
                                                        getResources()
                                                                .getString(
                                                                        R.string.load_end));
                                    }

                                    // After the first page, list_map is a new list from each
                                    // response, so its rows are copied into list. Replacing list
                                    // would cut it off from the adapter.
                                    for (int i = 0, len = list_map.size(); i < len; i++) {

                                        list.add(list_map.get(i));

                                    }

                                    adapter.notifyDataSetChanged();
                                    // Resets the listview's load-more state once the new rows are
                                    // in place.
                                    listview.onLoadMoreState(true);
                                }
                            }

                        } else {
                            DialogUtil.toast(Meishi_ShowInfo.this,
                                    getResources().getString(R.string.http_error));
                        }
                        // Reached for every non-error response, including results too short to
                        // use.
                        if (layout_wait.getVisibility() == View.VISIBLE) {
                            layout_wait.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.toast(context,
                                getResources().getString(R.string.http_error));
                        // A failed page is asked for again on the next load-more.
                        layout_wait.setVisibility(View.GONE);
                        listview.onLoadMoreState(true);
                        // Only undone once a first page exists, because the first request never
                        // raised pagenum.
                        if (list != null)
                            pagenum--;
                    }
                });
        executeRequest(request);
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views. what 0 is the only message, sent when the dish picture is ready.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                meishi_showinfo_iv.setImageDrawable(title_drawable);
                // Each time the picture arrives, the page scrolls back to its top.
                scroll.scrollTo(0, 0);
            }
        }
    };

    /**
     * 加载图片
     */
    public Drawable loadImageFromUrl(String url) {
        // Opens the URL and decodes its content stream into a Drawable. A malformed URL or an I/O
        // error is only printed, and i stays null when it reaches createFromStream.
        URL m;
        InputStream i = null;
        try {
            m = new URL(url);
            i = (InputStream) m.getContent();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(i, "src");
        return d;
    }

    /**
     * Holds a row's child views in the row's tag, so a recycled row skips the lookups. tv_address
     * is still found again on every getView.
     */
    private class ViewHolder {
        ImageView ent_image;
        TextView ent_name;
        RatingBar ent_rating;
        TextView ent_addr;
        TextView distance;
        ImageView spmd_iv_face;
        TextView tv_address;
    }

    /**
     * Wraps the activity's list object itself, so rows appended there appear after
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private AsyncImageLoader asyncImageLoader;
        List<Map<String, Object>> list_adapter;
        Context context;

        public MyAdapter(Context context,
                         List<Map<String, Object>> list_adapter) {
            this.context = context;
            this.list_adapter = list_adapter;
            asyncImageLoader = new AsyncImageLoader();
        }

        public int getCount() {
            return list_adapter.size();
        }

        public Object getItem(int position) {
            return list_adapter.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("static-access")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no view to recycle. Otherwise its holder comes
            // back from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.ms_wytj_item, null);
                holder = new ViewHolder();
                holder.ent_image = (ImageView) convertView
                        .findViewById(R.id.ent_iamge);
                holder.ent_name = (TextView) convertView
                        .findViewById(R.id.ent_name);
                holder.ent_rating = (RatingBar) convertView
                        .findViewById(R.id.ent_rating);
                holder.ent_addr = (TextView) convertView
                        .findViewById(R.id.ent_addr);
                holder.distance = (TextView) convertView
                        .findViewById(R.id.distance);
                holder.spmd_iv_face = (ImageView) convertView
                        .findViewById(R.id.spmd_iv_face);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = list_adapter.get(position);
            holder.ent_name.setText(map.get("eat_entname").toString());
            // star_level arrives as text, such as "4.5", and is parsed to the float the RatingBar
            // takes.
            holder.ent_rating.setRating(Float.parseFloat(map.get("star_level")
                    .toString()));

            // smile_leval picks the face icon: A gives face, B gives weixiao and C gives
            // blackface2. Any other value falls back to face, the same as A.
            if (map.get("smile_leval").toString().equals("A")) {
                holder.spmd_iv_face
                        .setImageResource(R.drawable.face);
            } else if (map.get("smile_leval").toString().equals("B")) {
                holder.spmd_iv_face
                        .setImageResource(R.drawable.weixiao);
            } else if (map.get("smile_leval").toString().equals("C")) {
                holder.spmd_iv_face
                        .setImageResource(R.drawable.blackface2);
            } else {
                holder.spmd_iv_face
                        .setImageResource(R.drawable.face);
            }

            holder.tv_address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.ent_addr.setText(map.get("address").toString());

            holder.tv_address.setText(map.get("assess").toString());
            // distance is divided by 1000 and shown with 千米, so 2500 becomes >2.5千米. It is skipped
            // when absent or an empty string.
            if (map.get("distance") != null
                    && !"".equals(map.get("distance"))) {
                holder.distance.setText(">"
                        + (Double
                        .parseDouble(map.get("distance").toString()) / 1000)
                        + "千米");
            }

            // The path is small_picpath when it is not empty, otherwise small_picpaths, followed
            // by pictype. For example, small_picpath "" and small_picpaths "a.jpg" with pictype
            // "1" give ...path=a.jpg&pictype=1.
            if (!"".equals(map.get("small_picpath"))
                    || !"".equals(map.get("small_picpaths"))) {
                String imageUrl = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="
                        + (!"".equals(map.get("small_picpath"))
                        ? map.get(
                        "small_picpath").toString()
                        : map.get(
                        "small_picpaths")
                        .toString())
                        + "&pictype="
                        + map.get("pictype").toString();
                // The URL is stored as the ImageView's tag so the callback below can find the view
                // still meant for this picture.
                holder.ent_image.setTag(imageUrl);
                Drawable cachedImage = asyncImageLoader
                        .loadDrawable(imageUrl,
                                new AsyncImageLoader.ImageCallback() {
                                    public void imageLoaded(
                                            Drawable imageDrawable,
                                            String imageUrl) {
                                        // The view is looked up by tag rather than through holder,
                                        // so a row since recycled for another URL does not get
                                        // this image.
                                        ImageView imageViewByTag = (ImageView) listview
                                                .findViewWithTag(imageUrl);
                                        if (imageViewByTag != null) {
                                            imageViewByTag
                                                    .setImageDrawable(imageDrawable);
                                        }
                                    }
                                });
                // Whatever loadDrawable returns at once is shown now, and the callback sets the
                // downloaded image when it arrives.
                holder.ent_image.setImageDrawable(cachedImage);
            }
            return convertView;
        }
    }

    @Override
    public void onLoadMore() {

        // Another page is requested only when the last page held exactly 6 rows. Any other count,
        // or no restaurant page yet, ends loading.
        if (list_map != null && list_map.size() == 6) {

            // pagenum is raised before the request and written into map, which query sends as
            // parameters.
            pagenum++;
            map.put("pagenum", "" + pagenum);
            query(index);
        } else {
            DialogUtil.toast(context,
                    getResources().getString(R.string.load_end));
            // Ending also resets the listview's load-more state.
            listview.onLoadMoreState(true);
        }
    }
}
