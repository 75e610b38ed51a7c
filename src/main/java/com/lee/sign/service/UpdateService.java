/*
 * Runs as a started service that downloads an updated APK from the URL passed in the start intent
 * and shows the progress in a notification. onStartCommand passes the intent to initData, which
 * stops the service when the intent or the URL is missing. Otherwise downLoadApk checks external
 * storage, posts the notification and hands the URL and the handler to DownLoadUtil. The handler
 * then receives progress, success and error messages and updates or cancels the same notification,
 * id 0, that initNotification posted.
 */
package com.lee.sign.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.lee.sign.R;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.DownLoadUtil;
import com.lee.sign.utils.ToastUtils;

/**
 * 本服务的主要功能就是更新apk<br>
 * 
 */
public class UpdateService extends Service {

    /**
     * handler.what 下载完成.<br>
     */
    private static final int DOWNLOAD_SUCESS = 1;

    /**
     * handler.what 下载更新中.<br>
     */
    private static final int DOWNLOAD_UPDATE = 0;

    /**
     * handler.what 下载失败.<br>
     */
    public static final int DOWNLOAD_ERROR = 15;

    /**
     * 显示服务的通知.<br>
     */
    private NotificationManager manager;

    /**
     * 服务的通知.<br>
     */
    @SuppressWarnings("deprecation")
    private Notification notif;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initData(intent);
        // If the system restarts the service with a null intent, initData stops it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化数据.<br>
     * 
     * @param intent 更新需要的数据参数.<br>
     */
    private void initData(Intent intent) {
        // 1 得到更新提示.
        if (intent == null) {
            // 服务停止.
            stopSelf();
        } else {
            // 参数不是空.
            String apkUrl = intent.getStringExtra(ConstantValues.APK_URL);
            if (CommonUtils.isNull(apkUrl)) {
                // 参数的apk路径是空的，那只好停止服务了.
                stopSelf();
            } else {
                // 参数是有效的，下载.
                downLoadApk(apkUrl);
            }
        }
    }

    /**
     * 下载最新的apk进行更新.<br>
     * 
     * @param apkUrl 更新版本的apk下载路径.<br>
     */
    protected void downLoadApk(String apkUrl) {

        // 1 sdcard若不可用，则通知用户.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Only mounted, writable storage goes on to download; every other state is
            // unavailable.
            ToastUtils.displayToast(this, R.string.sdcard_unavailable);
        } else {
            // 2 初始化下载提示条.
            initNotification();

            // 3 下载并且安装.
            DownLoadUtil.downLoadAndInstallApk(apkUrl, getApplicationContext(), handler);
        }
    }

    /**
     * 方法初始化通知<br>
     * 初始化通知
     */
    private void initNotification() {
        // 1 设置通知的
        this.manager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // manager and notif are only assigned here, and the handler dereferences both; they are
        // set before DownLoadUtil is given the handler, so progress messages find them ready.
        this.notif = new Notification();
        this.notif.icon = R.drawable.ic_launcher;
        // 设置下载的提示
        this.notif.tickerText = getString(R.string.download_noti);

        // 2 设置拥有进度条的界面.
        this.notif.contentView = new RemoteViews(getPackageName(), R.layout.content_view);

        // 继续执行软件更新页面.
        Intent intent = new Intent();
        // An existing PendingIntent keeps its identity and gets the new extras.
        PendingIntent pubIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.notif.contentIntent = pubIntent;
        this.manager.notify(0, this.notif);
    }

    /**
     * 最好的写法是写到Application记录当前软件下载状态，防止重复点击.
     **/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created during field initialisation on the thread that constructs the
            // service, so these cases run on that thread's looper.
            switch (msg.what) {
                case DOWNLOAD_SUCESS:
                    ToastUtils.displayToast(UpdateService.this, R.string.download_success);
                    manager.cancel(0);// 清空通知
                    break;
                // msg.obj must be an Integer percentage: a value of 42 writes "42%" and fills 42
                // of the bar's maximum of 100, and notifying id 0 again replaces the shown
                // notification rather than adding one.
                case DOWNLOAD_UPDATE:

                    // 设置进度条的百分比数值.
                    notif.contentView.setTextViewText(R.id.content_view_text1, (Integer) msg.obj + "%");

                    // 设置下载百分比例
                    notif.contentView.setProgressBar(R.id.content_view_progress, 100, (Integer) msg.obj,
                            false);
                    manager.notify(0, notif);// 更新通知

                    break;
                // An error only shows a toast; the progress notification stays in place.
                case DOWNLOAD_ERROR:
                    ToastUtils.displayToast(UpdateService.this, R.string.download_fail);
                    break;

                default:
                    break;
            }
        }
    };
}
