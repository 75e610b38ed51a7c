/*
 * Stores and reads two boolean settings in SharedPreferences under fixed keys. The setters commit
 * synchronously and turn a failed commit into a SignException. Their true return therefore only
 * means the write succeeded.
 */
package com.lee.sign.utils;

import android.content.SharedPreferences;

import com.lee.sign.exception.SignException;

public class Preferences {
    public static final String SHOW_IMAGE_ONLY_WIFI = "image_show_state";
    public static final String RECEIVE_PUSH = "receive_push";
    
    public static boolean setShowImageOnlyWifi(SharedPreferences.Editor editor, boolean isOnlyWifi) throws SignException {
        editor.putBoolean(SHOW_IMAGE_ONLY_WIFI, isOnlyWifi);
        if (!editor.commit()) {
            throw new SignException("store show image type failed!");
        }
        return true;
    }
    
    public static boolean getShowImageOnlyWifi(SharedPreferences spf) {
        // The default is false, so this reads as false until the setting has been stored.
        return spf.getBoolean(SHOW_IMAGE_ONLY_WIFI, false);
    }
    
    public static boolean setReceivePush(SharedPreferences.Editor editor, boolean receive) throws SignException {
        editor.putBoolean(RECEIVE_PUSH, receive);
        if (!editor.commit()) {
            throw new SignException("store receive push type failed!");
        }
        return true;
    }
    
    public static boolean getReceivePush(SharedPreferences spf) {
        // The default is true, so push reads as on until it is turned off.
        return spf.getBoolean(RECEIVE_PUSH, true);
    }
}
