/*
 * Drives an in-app upgrade. checkVersion compares the installed version code with the server
 * values in Config and asks the user if they differ. Accepting opens a progress dialog and starts
 * a background download into the app folder on external storage. The worker reports progress,
 * completion or failure only by posting codes to mHandler, so all dialog and progress changes stay
 * on the handler's thread. On success the package goes to the system installer; on failure an
 * error dialog replaces the progress dialog.
 */
package com.garbetra.app.aijez;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
    // 准备更新APK
    static final int DOWN_UPDATE = 2;
    static final int DOWN_OVER = 3;
    static final int UPDATE_DOWNLOAD_ERROR = 4;
    // 更新地址

    String APKURL = "";
    String APK_FILE_NAME = "";
    int APK_FILE_SIZE = 0;

    String APK_FILE_PATH = "";

    Context mContext;

    // 下载线程
    Thread mDownLoadThread;

    Dialog mNoticeDialog;
    Dialog mDownloadDialog;
    Dialog mErrorDialog;

    ProgressBar mProgress;

    /**
     * Written by the download thread and read by the handler on each DOWN_UPDATE.
     */
    int mPercentage = 0;
    /**
     * Set on cancel. The loop tests it only after writing a chunk, and a cancelled download posts
     * neither DOWN_OVER nor an error.
     */
    boolean mInterceptFlag = false;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs this object,
     * and that thread must have a looper.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 更新进度
                case DOWN_UPDATE:
                    mProgress.setProgress(mPercentage);
                    break;
                // 下载完毕
                case DOWN_OVER:
                    downloadCompleted(true);
                    break;
                // 下载出错
                case UPDATE_DOWNLOAD_ERROR:
                    downloadCompleted(false);
                    break;
            }
        }
    };
    Runnable downApkRunnable = new Runnable() {
        public void run() {
            try {
                URL url = new URL(APKURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                // Progress is measured against the size taken from Config in checkVersion, not
                // against the server's content length.
                int length = APK_FILE_SIZE;
                InputStream is = conn.getInputStream();

                File file = new File(APK_FILE_PATH, APK_FILE_NAME);
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream fos = new FileOutputStream(file);
                int count = 0;
                byte[] buf = new byte[1024];
                do {
                    int numread = is.read(buf);
                    if (numread > 0) count += numread;
                    // With length 2048, after 1024 bytes this gives 1024/2048*100 = 50; more bytes
                    // than length push it past 100.
                    mPercentage = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at end of stream, which is the only path that posts
                    // DOWN_OVER.
                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!mInterceptFlag);// 点击取消就停止下载.
                fos.close();
                is.close();

            }
            catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(UPDATE_DOWNLOAD_ERROR);
            }
        }
    };

    public UpdateManager(Context context) {
        mContext = context;

        String packageName = context.getPackageName();
        String SD_PATH = SDCardUtils.getSDCardPath();
        String APP_PATH =
                           "Android" + File.separator
                            + "data"+File.separator+packageName ;
        // No trailing separator here, so callers join the file name with "/" or pass this path as
        // a File parent.
        APK_FILE_PATH = SD_PATH+APP_PATH;

    }

    public void  checkVersion()
    {
// 判断如果APK包存在,则删除
        APK_FILE_NAME = "update.apk" ;
        // Removes any update.apk left by an earlier run before checking.
        File checkFile = new File(APK_FILE_PATH + "/" + APK_FILE_NAME);
        if (checkFile.exists()) {
            // 删除
            checkFile.delete();
        }
       // A missing URL, a non-positive size or a non-positive version each count as no update and
       // show the latest-version message.
       if(Config.APP_DOWNLOAD_URL == null || Config.APP_DOWNLOAD_URL.isEmpty())
       {
           T.showLong(mContext, MsgConfig.LATEST_VERSION);
           return ;
       }
        if(Config.APK_FILE_SIZE <=0)
        {
            T.showLong(mContext, MsgConfig.LATEST_VERSION);
            return;
        }
        if(Config.APK_VERSION<=0)
        {
            T.showLong(mContext, MsgConfig.LATEST_VERSION);
            return;
        }

        APKURL = Config.APP_DOWNLOAD_URL;
        APK_FILE_SIZE = Config.APK_FILE_SIZE;
        int localVersionCode = AppUtils.getVersionCode(mContext);
        // Any difference triggers the prompt, higher or lower; local 5 against server 4 still
        // offers the server package.
        if (localVersionCode != Config.APK_VERSION) {
            // 显示提示对话框
            showNoticeDialog();
        } else {
            // 显示提示信息
            T.showLong(mContext, MsgConfig.LATEST_VERSION);
        }

    }
    // 执行下载方法
    void downloadApk() {
        mDownLoadThread = new Thread(downApkRunnable);
        mDownLoadThread.start();
    }

    /**
     * Runs on the handler thread. On success the progress dialog is left open while the installer
     * launches.
     */
    void downloadCompleted(boolean success) {

        if (success) {
            installApk();
        } else {
            if (mDownloadDialog != null) {
                mDownloadDialog.dismiss();
            }

            showErrorDialog();
        }
    }

    // 安装APK
    void installApk() {
        File apkfile = new File(APK_FILE_PATH + "/" + APK_FILE_NAME);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(i);
    }

    void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(MsgConfig.UPDATE_APK_TITLE);
        builder.setMessage(MsgConfig.UPDATE_ERROR);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mErrorDialog = builder.create();
        mErrorDialog.show();
    }

    void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(MsgConfig.UPDATE_APK_TITLE);
        builder.setMessage(MsgConfig.UPDATE_APK);
        builder.setPositiveButton("开始更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mNoticeDialog = builder.create();
        mNoticeDialog.show();
    }

    // 显示下载对话框
    void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(MsgConfig.UPDATE_APK_TITLE);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.apk_download_update_progress, null, false);
        // Must be assigned before downloadApk runs, since the first DOWN_UPDATE message uses it.
        mProgress = v.findViewById(R.id.update_download_progress_bar);

        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mInterceptFlag = true;
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();

        downloadApk();
    }

}
