/* Stand-in for Universal Image Loader's DisplayImageOptions: placeholder pictures, cache choices
 * and bitmap config for one displayImage call, made with its Builder. */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

public final class DisplayImageOptions {

	final int stubImage;
	final int imageForEmptyUri;
	final int imageOnFail;
	final boolean cacheInMemory;
	final boolean cacheOnDisc;
	final boolean resetViewBeforeLoading;
	final Bitmap.Config bitmapConfig;

	private DisplayImageOptions(Builder b) {
		stubImage = b.stubImage;
		imageForEmptyUri = b.imageForEmptyUri;
		imageOnFail = b.imageOnFail;
		cacheInMemory = b.cacheInMemory;
		cacheOnDisc = b.cacheOnDisc;
		resetViewBeforeLoading = b.resetViewBeforeLoading;
		bitmapConfig = b.bitmapConfig;
	}

	public static class Builder {
		private int stubImage;
		private int imageForEmptyUri;
		private int imageOnFail;
		private boolean cacheInMemory;
		private boolean cacheOnDisc;
		private boolean resetViewBeforeLoading;
		private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

		public Builder showStubImage(int resId) {
			stubImage = resId;
			return this;
		}

		public Builder showImageForEmptyUri(int resId) {
			imageForEmptyUri = resId;
			return this;
		}

		public Builder showImageOnFail(int resId) {
			imageOnFail = resId;
			return this;
		}

		public Builder cacheInMemory() {
			cacheInMemory = true;
			return this;
		}

		public Builder cacheOnDisc() {
			cacheOnDisc = true;
			return this;
		}

		public Builder resetViewBeforeLoading() {
			resetViewBeforeLoading = true;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config config) {
			bitmapConfig = config;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
