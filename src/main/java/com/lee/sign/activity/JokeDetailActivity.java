/*
 * Shows the full-size image of one JokeItem passed in the launching intent. The image address is
 * built from the item's file and type. A GIF is downloaded once into a folder on external storage
 * and played with a GifDrawable. Other types are loaded by ImageLoader into an ImageView wrapped
 * by a PhotoViewAttacher. init must run before initDisplay, because it reads the item and creates
 * the attacher. The GIF decoder is kept in a field so that onDestroy can stop and release it.
 */
package com.lee.sign.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.entity.JokeItem;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 原图显示
 */
public class JokeDetailActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "JokeDetailActivity";
	/**
	 * Cache folder for downloaded GIFs; it ends with a separator so that a file name can be
	 * appended directly.
	 */
	public static final String GIF_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Sign" + File.separator + "gifs" + File.separator;
	
	private ImageView mOriginalImg;
	private GifImageView mGifView;
	private GifDrawable mGifDrawable;
	
	private PhotoViewAttacher mAttacher;
	private TextView mTitleTv;
	
	private ImageView mBackImg;
	private JokeItem mJokeItem;
	
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joke_detail);
		
		init();
		
		initDisplay();
	}
	
	
	private void init(){
		mOriginalImg = (ImageView) findViewById(R.id.original_img);
		mGifView = (GifImageView) findViewById(R.id.gif_img);
	
		
		// The attacher is created once here, and showImage calls update on it after each bitmap
		// arrives.
		mAttacher = new PhotoViewAttacher(mOriginalImg);
		
		mBackImg = (ImageView) findViewById(R.id.back_img);
		mBackImg.setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.image_detail);
		
		initData();
	}
	
	private void initData(){
		Intent intent = getIntent();
		
		if (intent != null) {
			// finish() does not stop onCreate, so initDisplay still runs and relies on its own
			// null check when the extra is missing.
			mJokeItem = (JokeItem) intent.getSerializableExtra(ConstantValues.JOKE_EXTRA);
			if (mJokeItem== null) {
				finish();
			}
		}
	}
	
	private void initDisplay(){
		if (mJokeItem == null) {
			return;
		}
		String imageFile = mJokeItem.getImage_file();
		String imageType = mJokeItem.getImage_type();
		
		// For example, an image file of a/b/123 with type jpg gives a/b/123_o.jpg.
		String filePath = imageFile + "_o." + imageType;
		
		boolean isGif = false;
		// The comparison ignores case, so both GIF and gif take the GIF path; a type that
		// CommonUtils.isNull rejects is shown as a still image.
		if (!CommonUtils.isNull(imageType) && imageType.equalsIgnoreCase("gif")) {
			isGif = true;
		}
		
		if (isGif) {
			mGifView.setVisibility(View.VISIBLE);
			mOriginalImg.setVisibility(View.GONE);
			showGifImage(filePath);
		}else{
			mGifView.setVisibility(View.GONE);
			mOriginalImg.setVisibility(View.VISIBLE);
			showImage(filePath);
		}
	}
	
	private void showImage(String imagePath){
		 mImageLoader.displayImage(imagePath, mOriginalImg, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Updating after the bitmap arrives makes the attacher's zoom and bounds match the
				// loaded image.
				mAttacher.update();		
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	
	private void showGifImage(String imagePath){
		LogUtils.i(TAG, "show gif imagePath->"+imagePath);
		
		if (CommonUtils.isNull(imagePath)) {
			return ;
		}
		
		String fileName = "";
		if (imagePath.contains("/")) {
			int index = imagePath.lastIndexOf("/");
			
			// The cache name is the last path segment: a/b/123_o.gif gives 123_o.gif, so two
			// addresses ending in the same name share one cached file.
			fileName = imagePath.substring(index + 1, imagePath.length());
			LogUtils.i(TAG, "fileName->"+fileName);
		}
		
		File dir = new File(GIF_PATH);
		if (!dir.exists()) {
			// Created on first use, so the download below has a folder to write into.
			dir.mkdirs();
		}
		
		String fullFilePath = GIF_PATH + fileName;
		
		File gifFile = new File(fullFilePath);
		// A cached file is reused on its name alone; playGif deletes one that does not decode.
		if (gifFile.exists()) {
			
			playGif(gifFile);
			LogUtils.i(TAG, "gif图已存在,无需下载...");
			
		}else{
			
			FinalHttp finalHttp = new FinalHttp();
			// The download is written straight to its cache path; of the overrides below, only
			// onSuccess does more than call the base callback.
			finalHttp.download(imagePath,fullFilePath, new AjaxCallBack<File>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
				
				@Override
				public AjaxCallBack<File> progress(boolean progress,
						int rate) {
					return super.progress(progress, rate);
				}
				
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				
				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					
					// A screen that is closing shows nothing and keeps no decoder.
					if (!isFinishing()) {
						playGif(t);
					}
				}
			});
		}
	}
	
	private void playGif(File file){
		try {
			// If the file cannot be decoded, the GIF view stays empty and the broken file is deleted,
			// so the next view downloads it again.
			mGifDrawable = new GifDrawable(file);
			
			mGifView.setImageDrawable(mGifDrawable);

			// Playback starts as soon as the decoder has been set on the view.
			mGifDrawable.start();
		
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
				
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop and recycle free the decoder's frame memory, which lives outside the Java heap, and
		// the field is cleared so that nothing uses the recycled drawable.
		if (mGifDrawable != null) {
			mGifDrawable.stop();
			mGifDrawable.recycle();
			mGifDrawable = null;
		}
	}
}
