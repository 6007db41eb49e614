/*
 * Keeps one shared instance that either installs the home-screen shortcut or starts the cleaning
 * screen. Both entry points store the caller's listener in Huojian's static field, so the latest
 * call decides who gets the result. The shortcut's title and icon resource ids are kept in static
 * fields.
 */
package com.norvomex.module.huojian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 火箭管理类
 * 
 * 
 */
public class CleanManager {

	private volatile static CleanManager mInstance = null;

	private CleanManager() {
	}

	/**
	 * 单例
	 * 
	 * @return
	 */
	public synchronized static CleanManager Instance() {
		if (mInstance == null) {
			synchronized (CleanManager.class) {
				if (mInstance == null) {
					mInstance = new CleanManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 创建快捷方式
	 * 
	 * 
	 * @param cx
	 * @param title
	 * @param drawable
	 */
	public void addShortCut(Activity cx, int title, int drawable, Huojian.CallbackListener callbackListener) {
		CleanManager.title = title;
		CleanManager.drawable = drawable;
		ShortCutUtils.addShortcut(cx, title, drawable);
		Huojian.setCallbackListener(callbackListener);
	}

	/**
	 * 启动清理界面
	 * 
	 * 
	 * @param cx
	 */
	public void runClean(Context cx, Huojian.CallbackListener callbackListener) {
		// FLAG_ACTIVITY_NEW_TASK is required when cx is not an Activity, such as the application
		// context or a service.
		cx.startActivity(new Intent(cx.getApplicationContext(), Huojian.class).setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK));
		Huojian.setCallbackListener(callbackListener);
	}

	public static int title;
	public static int drawable;
}
