/*
 * Downloads an apk over HTTP on a background thread, reports progress to a Handler and then opens
 * the system installer on the file. downLoadAndInstallApk stores the Context, deletes any old
 * new.apk in external storage and starts a thread. That thread calls download, then installApk, or
 * sends DOWNLOAD_ERROR when download returns null. Progress state lives in static fields shared by
 * every call, and download resets it when it ends.
 */
package com.lee.sign.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 直接下载并赋值安装apk的utils
 */
public class DownLoadUtil {

	private static int progress;
	private static final int DOWNLOAD_SUCESS = 1;
	private static int pre_progress = 0;
	public static final int DOWNLOAD_ERROR = 15;
	private static final int DOWNLOAD_UPDATE = 0;
	private static boolean commplete = false;
	private static File file;
	public static Context context;
	/**
	 * Streams the response body to path in 1 KB chunks and returns the file, or null on any
	 * exception. The local file variable hides the static field of the same name.
	 */
	public static File download(Handler handler, String apkURL, String path) {
		File file;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(apkURL);
			HttpResponse response = client.execute(get);
			// An error page is no apk: the download fails.
			if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			is = response.getEntity().getContent();
			int length = (int)response.getEntity().getContentLength();
			file = new File(path);
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int downloaded = 0;
			while((len = is.read(buffer))!= -1) {
				fos.write(buffer, 0, len);
				downloaded +=len;
				Message msgUpdate = Message.obtain();
				msgUpdate.what = DOWNLOAD_UPDATE;
				NumberFormat instance = NumberFormat.getInstance();
				instance.setMaximumFractionDigits(0);
				// Without a known length there is no percentage to show.
				progress = length > 0 ? Integer.parseInt(instance.format((float)downloaded/(float)length*100)) : 0;
				msgUpdate.obj = progress;
				// 进度每增长超过2%才通知一次
				if(progress > pre_progress+2) {
					pre_progress = progress;
					
					handler.sendMessage(msgUpdate);
				}
				if(progress == 100 && commplete == false) {
					commplete = true;
					
					handler.sendEmptyMessage(DOWNLOAD_SUCESS);
				}
			}
			// If progress never reached 100, as when the length is unknown and progress stays 0,
			// success is still sent once when the stream ends.
			if(commplete == false) {
				handler.sendEmptyMessage(DOWNLOAD_SUCESS);
			}
			fos.flush();
			fos.close();
		} catch(Exception e) {
			// 下载失败返回null，由调用方发送DOWNLOAD_ERROR
			file = null;
		} finally {
			// Done or failed, a download resets the progress state and closes both streams.
			commplete = false;
			pre_progress = 0;
			try {
				if(fos != null) {
					fos.close();
				}
				if(is != null) {
					is.close();
				}
			} catch(IOException closeError) {
				closeError.printStackTrace();
			}
		}
		return file;
	}
	
	public static void downLoadAndInstallApk(final String apkURL,
			Context context, final Handler handler) {
		// The Context is stored statically before the thread starts, because installApk reads it
		// from there.
		DownLoadUtil.context = context;
		file = new File(Environment.getExternalStorageDirectory(),"new.apk");
		if(file.exists()) {
			file.delete();
			file = new File(Environment.getExternalStorageDirectory(),"new.apk");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result replaces the static file, which is null after a failed download.
				file = download(handler, apkURL, file.getAbsolutePath());
				if(file != null) {
					installApk(file);
				}else {
					Message msg = new Message();
					msg.what = DOWNLOAD_ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	private static void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_VIEW on a file Uri with the package-archive type hands the apk to the installer.
		// NEW_TASK is set because the stored Context may not be an Activity.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
