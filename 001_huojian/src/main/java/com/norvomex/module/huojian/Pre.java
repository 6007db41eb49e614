/*
 * Static helper over one SharedPreferences file that holds a shortcut-created flag and the time of
 * the last ad-flagged report. initialize must run before any getter or setter, because they all
 * use the static field it sets. Both setters commit synchronously.
 */
package com.norvomex.module.huojian;

import android.content.Context;
import android.content.SharedPreferences;

public class Pre {
		private static final String SETTINGS = "_FIRST_";

		private static SharedPreferences sharedPreferences;

		private static final String KEY = "_DESKTOP_ICON";

		/**
		 * 接受一个上下文参数
		 * 
		 * @param context
		 */
		public static void initialize(Context context) {
			// MODE_MULTI_PROCESS makes each call re-read the file, so values written by another
			// process of the app are picked up.
			sharedPreferences = context.getSharedPreferences(SETTINGS,
					Context.MODE_MULTI_PROCESS);
		}

		/**
		 * 设置Pre是否有
		 * 
		 * @param aBoolean
		 */
		public static void setBoolean(boolean aBoolean) {
			sharedPreferences.edit().putBoolean(KEY, aBoolean).commit();
		}

		/**
		 * 判断Pre是否有
		 * 
		 * @return boolean
		 */
		public static boolean getBoolean() {
			return sharedPreferences.getBoolean(KEY, false);
		}

		/**
		 * 设置当前时间
		 * 
		 * @param time
		 *            时间戳
		 */
		public static void setTime(long time) {
			sharedPreferences.edit().putLong(KEY_TIME, time).commit();
			
		}

		/**
		 * 获取时间戳
		 * 
		 * @param defaultValue
		 *            默认
		 * @return
		 */
		public static long getTime(long defaultValue) {
			return sharedPreferences.getLong(KEY_TIME, defaultValue);
		}
		private static final String KEY_TIME = "TIME";
	}
