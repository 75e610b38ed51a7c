/*
 * Downloads one image over HTTP on a background thread and, back on the UI thread, writes the
 * bytes to disk through ImageHelper. execute is given the URL: doInBackground stores it in the url
 * field and fetches the bytes with downloadImg. onPostExecute then reads that field to call the
 * listener's onImageLoaded, then addBitmapToDiskCache, which calls onImageSaved once the save
 * succeeds. A null, empty or failed download leaves both callbacks uncalled.
 */
package com.lee.sign.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lee.sign.listener.ImageDownloadListener;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.ImageHelper;
import com.lee.sign.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;

/**
 * 下载并保存图片。<br>
 * 
 */
public class DownloadImageTask extends AsyncTask<String, Void, byte[]> {
    
    /** 
     * LOG前缀
     */
    private static final String TAG = "DownloadImageTask";

    /**
     * 下载图片的缓存地址<br>
     */
    private String url;
    
    private ImageDownloadListener downloadListener;

    /**
     * 应用Context<br>
     */
    private Context context;

    /**
     * 构造方法：下载图片实体AsyncTask<br>
     * 
     * @param context 应用Context
     */
    public DownloadImageTask(Context context,ImageDownloadListener listener) {
        this.context = context;
        downloadListener = listener;
    }

    /**
     * Replaces the listener given to the constructor; a null listener turns off both callbacks.
     */
    public void setOnImageDownloadListener(ImageDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    protected byte[] doInBackground(String... params) {
        // 1 要缓存的图片路径.
        this.url = params[0];

        byte[] data = null;
        // 对url判空.
        if (!CommonUtils.isNull(url)) {
            // Only params[0] is used; a URL that CommonUtils.isNull rejects skips the download and
            // returns null.
            LogUtils.i(TAG, "url-->" + url + " 开始下载。。。");
            // 2 得到下载的图片的byte[].
            data = downloadBitmap(url);
        }

        // 3 返回下载到的图片的byte[]
        return data;

    }

    @Override
    protected void onPostExecute(byte[] data) {
        super.onPostExecute(data);
        // 1 判断下载至少做到没有异常
        if (data != null && data.length > 0) {
            // 回调，通知图片已经下载完成了.
            if (downloadListener != null) {
                // onImageLoaded fires before the save, so a listener reacting to it cannot yet
                // rely on the file being written.
                downloadListener.onImageLoaded(url);
            }

            // 2 保存刚才下载的图片并进行回调.
            addBitmapToDiskCache(url, data);
        }
    }

    /**
     * 下载单幅图片<br>
     * 
     * @param url String 准备下载的图片地址
     * @return byte[] 下载到的图片数据
     */
    private byte[] downloadBitmap(String url) {
        // 下载图片.
        return downloadImg(url);
    }

    /**
     * 方法   执行下载操作<br>
     * 说明    在Http预处理中下载
     * 
     * @param url 下载的图片地址
     * @return byte[] 图片的数据
     */
    private byte[] downloadImg(String url) {
        byte[] content = null;

        HttpClient client = new DefaultHttpClient();
        // This 60 s connection timeout is overwritten by the 20 s CONNECTION_TIMEOUT set inside
        // the try, since both write the same parameter.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60 * 1000);
        HttpEntity entity = null;

        HttpGet request = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;

        try {
            URL u = new URL(url);
            request = new HttpGet(u.toURI());
            request.addHeader("X-Online-Host", u.getHost());

            // 设置连接超时及读取超时时间
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000); // 读取超时
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000); // 连接超时

            // 执行下载.
            HttpResponse response = client.execute(request);

            // Returning from inside the try still runs the finally block, so a non-200 response
            // also releases the connection.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }

            entity = response.getEntity();
            if (entity != null) {
                in = entity.getContent();
                out = new ByteArrayOutputStream();
                // 将in写进out里去
                byte[] buffer = new byte[1024];
                int ch = 0;
                // Reads in 1024-byte chunks until read returns -1; a body of 0 bytes yields an
                // empty array, which onPostExecute treats as a failure.
                while ((ch = in.read(buffer)) != -1) {
                    out.write(buffer, 0, ch);
                }
                // 得到下载的图片数据
                content = out.toByteArray();
            }
        } catch (Exception e) {
            // A malformed URL, a URI conversion error, a timeout or a read error lands here and
            // leaves content null.
            e.printStackTrace();
        } finally {
            try {
                if (entity != null)
                    entity.consumeContent();
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
                if (request != null)
                    request.abort();
                // Shutting down the connection manager closes the sockets of this per-call client,
                // which is never reused.
                if (client != null)
                    client.getConnectionManager().shutdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return content;
    }

    /**
     * 方法   增加保存图片<br>
     * 
     * @param value 图片的数据
     * @param url String 图片的地址
     */
    public void addBitmapToDiskCache(final String url, final byte[] value) {
        // The non-empty check is repeated because this public method can be called directly; a
        // failing save is printed and onImageSaved is skipped.
        if ((value != null) && (value.length > 0)) {
            try {
                // When called from onPostExecute this runs on the UI thread, so the disk write
                // happens there.
                ImageHelper.save(context, value, url);
                if (downloadListener != null) {
                    downloadListener.onImageSaved(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
