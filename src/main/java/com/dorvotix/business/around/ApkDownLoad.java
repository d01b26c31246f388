/*
 * Downloads an APK through the system DownloadManager into a fixed public external folder and
 * opens the package installer when it finishes. The constructor registers CompleteReceiver for
 * download-complete broadcasts. execute cancels any earlier task whose id is kept in preferences,
 * clears the folder, enqueues the new request and stores its id. The receiver acts only on a
 * broadcast whose id matches the stored one and whose status is successful. It then forgets the
 * id, unregisters itself and hands the file path to install.
 */
package com.dorvotix.business.around;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

public class ApkDownLoad {
    public static final String APK_DOWNLOAD_ID ="apkDownloadId";
    public static final String DOWNLOAD_FOLDER_NAME = "Trinea";
    public static final String DOWNLOAD_FILE_NAME = "Jlqnc.apk";
    private String url;		//下载地址
    private String notificationTitle;	//下载时通知中心的标题
    private String notificationDescription;	//下载时通知中心的内容描述
    private Context context;
    private DownloadManager downloadManager;	//系统的下载服务
    private CompleteReceiver completeReceiver;

    public ApkDownLoad(Context context, String url, String notificationTitle, String notificationDescription) {
        this.context = context;
        this.url = url;
        this.notificationTitle = notificationTitle;
        this.notificationDescription = notificationDescription;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        completeReceiver = new CompleteReceiver();
        //注册广播接收者，监听下载状态
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void execute() {
        //获取上次下载任务的id
        long lastDownloadId = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
        // -1 means there is no earlier task; otherwise the old download is removed and its stored
        // id dropped before the new request is built.
        if (lastDownloadId != -1L) {
            //移除上次的下载任务
            downloadManager.remove(lastDownloadId);
            PreferencesUtils.removeSharedPreferenceByKey(context, APK_DOWNLOAD_ID);
        }

        //创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(notificationTitle);
        request.setDescription(notificationDescription);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);

        //设置下载的路径
        File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        // Removes the folder with everything in it, so a file from an earlier run does not stay at
        // the destination path.
        deleteFile(folder);
        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);

        //获取MIME类型
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);

        //启动下载
        long id = downloadManager.enqueue(request);

        //存储本次下载任务的id
        PreferencesUtils.putLong(context, APK_DOWNLOAD_ID, id);
    }

    /**
     * 文件删除
     * @param delFile
     */
    private void deleteFile(File delFile) {
        // Deletes depth first: a directory's children go before the directory itself, since a
        // non-empty directory cannot be deleted.
        if (!delFile.exists()) {
            System.out.println("所删除的文件不存在！" + '\n');
        } else {
            if (delFile.isFile()) {
                delFile.delete();
            } else if (delFile.isDirectory()) {
                File[] files = delFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            delFile.delete();
        }
    }

    class CompleteReceiver extends BroadcastReceiver {

        /**
         * 获取广播
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取下载任务的id
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            long id = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
            //检查下载状态
            if (downloadApkId == id && queryDownloadStatus(downloadManager, id) == DownloadManager.STATUS_SUCCESSFUL) {
                //移除存储的下载任务id
                PreferencesUtils.removeSharedPreferenceByKey(context, APK_DOWNLOAD_ID);
                //取消下载监听
                context.unregisterReceiver(completeReceiver);
                // Rebuilds the file path from the external storage root plus folder and file name,
                // the same place setDestinationInExternalPublicDir was given.
                StringBuilder sb = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
                sb.append(File.separator).append(DOWNLOAD_FOLDER_NAME).append(File.separator).append(DOWNLOAD_FILE_NAME);
                install(context, sb.toString());
            }
        }

    }

    public static int queryDownloadStatus(DownloadManager downloadManager, long id) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            // Returns the COLUMN_STATUS value of the matching row, or -1 when the query gives no
            // cursor or no row; the cursor is closed on every path.
            if (c != null && c.moveToFirst()) {
                return c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            } else {
                return -1;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static boolean install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File f = new File(path);
        // Returns false without starting anything when the file is missing, empty or not a regular
        // file.
        if (f.length() <= 0 || !f.exists() || !f.isFile()) {
            return false;
        }
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        // NEW_TASK is required because the context may be a receiver's context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
