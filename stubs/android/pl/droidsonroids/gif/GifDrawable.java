/* Stand-in for android-gif-drawable's GifDrawable: shows only the first frame of the GIF, as
 * BitmapFactory decodes it, since the real animation needs a native decoder. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(File file) throws IOException {
		super(Resources.getSystem(), decodeFirstFrame(file));
	}

	private static Bitmap decodeFirstFrame(File file) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			throw new IOException("cannot decode " + file);
		}
		return bitmap;
	}

	/** A single still frame has nothing to animate. */
	public void start() {
	}

	public void stop() {
	}

	public void recycle() {
		Bitmap bitmap = getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
