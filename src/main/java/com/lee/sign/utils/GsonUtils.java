/*
 * Provides one shared Gson instance; Gson is thread-safe, so every caller reuses it.
 */
package com.lee.sign.utils;

import com.google.gson.Gson;

public class GsonUtils {

	private static final Gson GSON = new Gson();

	public static Gson getInstance() {
		return GSON;
	}
}
