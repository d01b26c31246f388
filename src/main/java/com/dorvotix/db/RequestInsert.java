/*
 * An AsyncTask that passes params[0] to HttpDataParse.parseXmlForGet in the background. Back on
 * the UI thread, it copies the rows under the first result's "dataList" key into pub_codetable
 * inside one transaction. A progress dialog covers the whole run. If parsing throws, the error is
 * printed and the empty ArrayList is returned; that list, or a null one, leads to the http_error
 * toast and no insert.
 */
package com.dorvotix.db;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.dalmevo.util.DialogUtil;
import com.dorvotix.business.R;
import com.dorvotix.util.HttpDataParse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据请求并向缓存中插入数据
 * 包名：com.dorvotix.db
 */
public class RequestInsert extends AsyncTask<String, Void, List<Map<String, Object>>> {
    ProgressDialog dialog;
    List<Map<String, Object>> list_map;
    List<Map<String, Object>> listmaps;
    Activity activity;

    public RequestInsert(Activity activity){
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and cancelable; the dialog is dismissed after either branch of
        // onPostExecute.
        dialog = ProgressDialog.show(activity, "加载中……", "请稍后", true, true);
    }

    @Override
    protected List<Map<String, Object>> doInBackground(String... params) {
        list_map = new ArrayList<Map<String, Object>>();
        try {
            list_map = HttpDataParse.parseXmlForGet(params[0]);
        }catch (Exception e){
            e.printStackTrace();
        }
        return list_map;
    }

    /**
     * 将返回的数据存入自定义数据库
     *
     * @param list
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(List<Map<String, Object>> list) {
        super.onPostExecute(list);
        if (list != null && !list.isEmpty()) {
            // Reads the field list_map, which is the same object doInBackground returned as list.
            // Only the first element's "dataList" is used.
            listmaps = (List<Map<String, Object>>) list_map.get(0).get("dataList");
            // 开启事务
            DBManager.getDBconnection(activity).beginTransaction();
            try {
                String code;
                String name;
                String parentcode;
                String codetable;
                String orderid;

                for (int i = 0; i < listmaps.size(); i++) {
                    // A missing key makes toString throw NullPointerException. The catch below
                    // then skips setTransactionSuccessful, so every row of this batch rolls back.
                    code = listmaps.get(i).get("code").toString();
                    name = listmaps.get(i).get("name").toString();
                    parentcode = listmaps.get(i).get("parentcode").toString();
                    codetable = listmaps.get(i).get("codetable").toString();
                    orderid = listmaps.get(i).get("orderid").toString();

                    ContentValues cv = new ContentValues();
                    cv.put("code", code);
                    cv.put("name", name);
                    cv.put("parentcode", parentcode);
                    cv.put("codetable", codetable);
                    // A non-numeric orderid throws NumberFormatException, which rolls back the
                    // batch the same way.
                    cv.put("orderid", Integer.parseInt(orderid));
                    DBManager.getDBconnection(activity).insert("pub_codetable", null, cv);
                }
                // This is reached only after all rows insert without an exception. Every call
                // above returns the same cached connection, so begin, insert and end all act on
                // one transaction.
                DBManager.getDBconnection(activity).setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                DBManager.getDBconnection(activity).endTransaction();    //关闭事务
            }
        } else {
            DialogUtil.toast(activity, activity.getResources().getString(R.string.http_error));
        }
        dialog.dismiss();    //关闭对话框
    }
}
