/*
 * Helpers for short toasts. An instance check reports whether the network is unavailable and can
 * say so in a toast, and static helpers show a text or a string resource, either centred or at the
 * default position.
 */
package com.lee.sign.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.lee.sign.R;

public class ToastUtils {
    private Context mContext;

    public ToastUtils() {}

    public ToastUtils(Context context) {
        mContext = context;
    }

    // Returns true when the network is unavailable
    public boolean isToastNetworkAvailable(Context context, boolean isToast) {
        boolean unvailable = false;
        if (!CommonUtils.isNetworkAvailable(context)) {
            if (isToast) {
                Toast.makeText(context, R.string.network_unavailable_string,
                        Toast.LENGTH_SHORT).show();
            }
            unvailable = true;
        }
        return unvailable;
    }
    
    /**
     * Always shows the toast when the network is unavailable.
     */
    public boolean isToastNetworkAvailable(Context context) {
        return isToastNetworkAvailable(context, true);
    }

    public static void displayToast(Context context, String content){
    	Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
  /**
   * Unlike the other two helpers, this one keeps the toast's default position instead of centring
   * it.
   */
  public static void displayToast(Context context, int res) {
		String content = context.getString(res);
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		toast.show();
	};

  public static void displayCenterToast(Context context, int res) {
	  String content = context.getString(res);
	  Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
	  toast.setGravity(Gravity.CENTER, 0, 0);
	  toast.show();
  }
}
