/*
 * Static helpers that read the theme store JSON. Its root holds a "set" object, keyed by theme
 * kind, and each kind has a "state" flag and a "slot" of theme lists. The views call
 * getTagJSONcontent to cut out one kind's section, then checkThemeJSON to decide whether that
 * section can be used. The other helpers list the enabled kinds, map a host package to its group
 * name, load the bundled default JSON and check a remote status flag. Parse failures are printed
 * and turned into null or false instead of being thrown.
 */
package com.norvomex.module.themestore.main;

import android.content.Context;

import com.norvomex.module.themestore.util.ThemeStoreDefaultJSON;
import com.norvomex.module.themestore.util.ThemeStoreJsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeStoreAPI {

    /**
     * These tag names are the keys looked up inside the "set" object.
     */
    public final static String LAUNCH_THEME = "Launch";
    public final static String WALL_PAPER_THEME = "Wallpaper";
    public final static String SCREEN_LOCK_THEME = "ScreenLock";
    public final static String WIDGET_THEME = "Widget";
    public final static String APPLOCK_THEME = "Applock";

    //主题商店配置相关
    public final static String PACKAGENAME_LAUNCH = "com.ivymobi.launcher.free";
    /**
     * checkGroup compares the host package name against these constants to pick a group key.
     */
    public final static String PACKAGENAME_APPLOCK = "com.ivymobi.applock.free";
    public final static String PACKAGENAME_SCREENLOCK = "screenlock包名";
    public final static String PACKAGENAME_WIDGET = "widget包名";
    public final static String PACKAGENAME_WALLPAPER = "wallpaper包名";

    public static String FIREBASE_URL;

    public final static String THEME_REQUEST_URL = "http://beta.themeserver.example/Api/themeList";

    /**
     * 功能：获取字串里“state”为1的标签
     *
     * @param JSONcontent json原始字串
     */
    public static List<String> getTag(String JSONcontent) {

        // Tags are added in a fixed order: ScreenLock, Wallpaper, Widget, Launch, Applock. Only
        // kinds whose "state" is exactly 1 are included, and a missing state counts as 0.
        List<String> mTagList = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(JSONcontent);
            // If "set" is missing, or a listed kind is not an object, getJSONObject throws and the
            // whole method returns null rather than a partial list.
            JSONObject hejiJsonObject = jsonObject.getJSONObject("set");
            if (hejiJsonObject.has(SCREEN_LOCK_THEME)) {
                JSONObject screenLockJson = hejiJsonObject.getJSONObject(SCREEN_LOCK_THEME);
                int state = screenLockJson.optInt("state");
                if (state == 1) {
                    mTagList.add(SCREEN_LOCK_THEME);
                }
            }
            if (hejiJsonObject.has(WALL_PAPER_THEME)) {
                JSONObject wallpaperJson = hejiJsonObject.getJSONObject(WALL_PAPER_THEME);
                int state = wallpaperJson.optInt("state");
                if (state == 1) {
                    mTagList.add(WALL_PAPER_THEME);
                }
            }
            if (hejiJsonObject.has(WIDGET_THEME)) {
                JSONObject widgetJson = hejiJsonObject.getJSONObject(WIDGET_THEME);
                int state = widgetJson.optInt("state");
                if (state == 1) {
                    mTagList.add(WIDGET_THEME);
                }
            }
            if (hejiJsonObject.has(LAUNCH_THEME)) {
                JSONObject launchJson = hejiJsonObject.getJSONObject(LAUNCH_THEME);
                int state = launchJson.optInt("state");
                if (state == 1) {
                    mTagList.add(LAUNCH_THEME);
                }
            }
            if (hejiJsonObject.has(APPLOCK_THEME)) {
                JSONObject applockJson = hejiJsonObject.getJSONObject(APPLOCK_THEME);
                int state = applockJson.optInt("state");
                if (state == 1) {
                    mTagList.add(APPLOCK_THEME);
                }
            }
            return mTagList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 功能：获取指定标签里的所有内容
     *
     * @param tag        指定标签
     * @param JSONstring json原始字串
     */
    public static String getTagJSONcontent(String tag, String JSONstring) {
        // For example, {"set":{"Launch":{...}}} with tag "Launch" gives the inner object as JSON
        // text. This is the form the views store in jsonString and pass on to checkThemeJSON.
        if (JSONstring == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(JSONstring);
            JSONObject baseJSONObject = jsonObject.getJSONObject("set");
            if (!baseJSONObject.has(tag)) {
                return null;
            }
            // optString turns the nested object into its JSON text, so callers get a string they
            // can parse again.
            return baseJSONObject.optString(tag, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用Gson解析json
     */
    public static List<String> getTagByGson(String JSONcontent) {

        List<String> mTagList = new ArrayList<String>();

        // Unlike getTag, this checks only whether ScreenLock, Launch, Wallpaper and Widget are
        // present, and ignores their state. It returns null if the parser produces no object.
        ThemeStoreDefaultJSON themeStoreDefaultJSON = ThemeStoreJsonParser.getInstance().fromJson(JSONcontent, ThemeStoreDefaultJSON.class);

        if (themeStoreDefaultJSON == null) {

            return null;
        }
        if (themeStoreDefaultJSON.set.ScreenLock != null) {
            mTagList.add(SCREEN_LOCK_THEME);
        }
        if (themeStoreDefaultJSON.set.Launch != null) {
            mTagList.add(LAUNCH_THEME);
        }
        if (themeStoreDefaultJSON.set.Wallpaper != null) {
            mTagList.add(WALL_PAPER_THEME);
        }
        if (themeStoreDefaultJSON.set.Widget != null) {
            mTagList.add(WIDGET_THEME);
        }

        return mTagList;
    }

    //将包名对应的GroupName找出来
    public static String checkGroup(String routeJson, String mainPackageName) {

        try {
            JSONObject basejson = new JSONObject(routeJson);

            String groupName = null;
            // The host package picks the group key: launcher to "launch_theme", app lock to
            // "applock_theme", screen lock to "screenlock_theme".
            if (mainPackageName.equals(PACKAGENAME_LAUNCH)) {

                groupName = "launch_theme";
            } else if (mainPackageName.equals(PACKAGENAME_APPLOCK)) {
                groupName = "applock_theme";

            } else if (mainPackageName.equals(PACKAGENAME_SCREENLOCK)) {

                groupName = "screenlock_theme";
            }

            String packageName = basejson.optString(groupName);

            // The group value is read as a comma-separated package list. The group name is
            // returned only if the host package is in that list. For example,
            // {"launch_theme":"x,y"} returns "launch_theme" only when the launcher constant equals
            // x or y.
            String[] packageNames = packageName.split(",");

            for (String pkg : packageNames) {
                if (pkg.equals(mainPackageName)) {
                    return groupName;
                }
            }

            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取本地默认theme_base.json
     */
    public static String getDefaultJSONContent(Context context) {
        // The application context is used, so the caller's context does not have to outlive this
        // read.
        context = context.getApplicationContext();
        // try-with-resources closes the asset stream even when the read fails. The bytes are
        // decoded as UTF-8, and an IOException gives null.
        try (InputStream is = context.getAssets().open("raw/theme_default.json")) {
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            return new String(buffer, "utf8");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 对于每个子标签里的内容，进行api校验
     *
     * @param tag        类型：Launch - Applock
     * @param jsonString 子标签里的内容
     */
    public static boolean checkThemeJSON(String tag, String jsonString) {
        if (jsonString == null) return false;
        // Only the Launch and Applock tags map to a themelist key.
        String themelistName = null;
        if (tag.equals(LAUNCH_THEME)) {
            themelistName = "launch_themelist";
        } else if (tag.equals(APPLOCK_THEME)) {
            themelistName = "applock_themelist";
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The slot, the themelist and its "theme" object must all exist as objects. Any that
            // is missing throws and the method returns false.
            JSONObject slotJson = jsonObject.getJSONObject("slot");
            JSONObject themelistJSON = slotJson.getJSONObject(themelistName);
            themelistJSON.getJSONObject("theme");

            // Both flags default to 0 when absent. For example, a section state of 1 with a
            // themelist state of 0 gives false, and only both non-zero gives true.
            int baseState = jsonObject.optInt("state", 0);
            int themeListState = themelistJSON.optInt("state", 0);
            if (baseState == 0 || themeListState == 0) {
                return false;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断远程的theme_base.json状态
     */
    public static Boolean checkBaseThemeJSONState(String jsonString) {
        if (jsonString == null) return false;
        try {

            JSONObject baseJSON = new JSONObject(jsonString);

            // The remote base JSON is judged by "status", not "state". A missing key, a 0, a null
            // input or unparseable text all give false.
            int baseState = baseJSON.optInt("status", 0);

            if (baseState == 0) {
                return false;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

}
