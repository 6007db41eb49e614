/*
 * Builds a launcher install-shortcut intent that opens Huojian. When the activity was started by a
 * create-shortcut request, it returns that intent as the result; otherwise it broadcasts the
 * intent once and records that in Pre, so later calls skip it.
 */
package com.norvomex.module.huojian;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

/**
 * 创建快捷图标
 * 
 * 
 */
public class ShortCutUtils {

	/**
	 * 创建图标
	 * 
	 * 
	 * @param cx
	 *            上下文
	 * @param title
	 *            标题
	 * @param drawable
	 *            资源文件
	 * 
	 */
	public static void addShortcut(Activity cx, int title, int drawable) {
		// 获取到启动我们主activity的Intent
		final Intent launchIntent = cx.getIntent();
		String actionString = launchIntent.getAction();
		// 获取安装快捷键的Intent指令
		final Intent addshortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 保存要启动的activity
		final Intent startupIntent = new Intent(cx.getApplicationContext(),
				Huojian.class);
		// Excluding from recents keeps the cleaning screen out of the task list, and the new-task
		// flag lets the launcher start it.
		startupIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置需要保存的intent对象
		addshortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, startupIntent);
		// 设置标题
		final String titleString = cx.getResources().getString(
				title);
		addshortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, titleString);
		addshortcutIntent.putExtra("duplicate", false); // 不允许重复创建
		// 设置图标
		final Parcelable actionIconResource = Intent.ShortcutIconResource
				.fromContext(cx, drawable);
		// 将设置属性填充到安装intent里
		addshortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				actionIconResource);
		// 由创建快捷方式请求启动时，直接把快捷方式作为结果返回
		if (Intent.ACTION_CREATE_SHORTCUT.equals(actionString)) {
			cx.setResult(Activity.RESULT_OK, addshortcutIntent);
			cx.finish();
		} else {
			// 如果快捷方式没创建，就创建一个
			Pre.initialize(cx);
			// The flag is set right after the broadcast, without any confirmation from a launcher.
			if (!Pre.getBoolean()) {
				cx.sendBroadcast(addshortcutIntent);
				Pre.setBoolean(true);
			}
		}
	}
}
