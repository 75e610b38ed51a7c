/*
 * Writes an image's bytes to a Sign/cache folder on external storage under the file name taken
 * from the given path. It then broadcasts a media-scanner request for the saved file. The whole
 * body runs only for a non-empty path.
 */
package com.lee.sign.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {
	public static void save(Context cxt, byte[] bytes, String picPath) {
		if (!picPath.equals("")) {
			// The name is everything after the last slash, so "a/b/c.jpg" gives index 3 and name
			// "c.jpg". A path with no slash gives -1, so the whole path is kept.
			int index = picPath.lastIndexOf("/");
			int length = picPath.length();

			String name = picPath.substring(index + 1, length);

			LogUtils.i("image name", "image name-->" + name);

			String dirPath = Environment.getExternalStorageDirectory()
					.getPath();

			String path = dirPath + "/Sign" + "/cache/";
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
			File picPathFile = new File(path + name);
			BufferedOutputStream buff = null;
			try {
				buff = new BufferedOutputStream(new FileOutputStream(
						picPathFile), 1024);
				buff.write(bytes);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed write is handed to the caller, and no media scan is sent.
				throw new RuntimeException(e);
			} finally {
				if (buff != null) {
					try {
						// Close still runs if flush throws.
						try {
							buff.flush();
						} finally {
							buff.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}
				}
			}

			// notify to media library
			Intent intentBc = new Intent();
			Uri uri = Uri.fromFile(new File(path + name));
			intentBc.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intentBc.setData(uri);
			cxt.sendBroadcast(intentBc);
		}
	}
}
