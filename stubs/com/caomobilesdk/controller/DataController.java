// Stand-in for the outside DataController: keeps ints in SharedPreferences.
package com.caomobilesdk.controller;

import android.content.Context;

public class DataController {

	public static int getData(Context context, String key, int defaultValue) {
		return context.getSharedPreferences("data", Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	public static void setData(Context context, String key, int value) {
		context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
