/*
 * Builds the grid of locally installed themes. The constructor lets the subclass set the intent
 * action and inflate the view, then init gathers the packages whose activities answer that action,
 * the optional default theme names and the host package, and reverses that list. It then looks in
 * a per-version folder on external storage for a cached preview of each entry. If any preview is
 * missing, a background thread decodes each package's preview drawable, saves it to the folder or
 * drops the package, then posts ADAPTER_REFRESH so the handler calls the subclass's checkAdapter.
 * flagPkgIndex records which entry is the current theme.
 */
package com.norvomex.module.themestore.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.launcher3.theme.ThemeInfo;
import com.android.launcher3.theme.ThemeManager;
import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.util.DensityUtil;
import com.norvomex.module.themestore.util.FileHelper;
import com.norvomex.module.themestore.util.GetData;
import com.norvomex.module.themestore.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BaseLocalView
{
    public Context context;
    public RecyclerView recyclerView;
    public GridView mGrid;
    public BaseLocalRecycleAdapter mAdapter;
    public View view;
    /**
     * Same folder as cachePath, without the trailing slash; FileHelper writes previews here, and
     * the other methods look for them at cachePath + getLocalSaveName() + package name.
     */
    public String cacheDir;
    public String cachePath;
    /**
     * Index in packageNames of the entry that matches the current theme; 0 when nothing matches.
     */
    public int flagPkgIndex;

    public ArrayList<String> applock_default_theme_names;
    public String mainPackageName;

    public LinearLayout cacheProgressBarLayout;

    public String themeIntentAction;// 意图
    public List<String> packageNames;// 外部主题的名字


    public final static int ADAPTER_REFRESH = 0x120;

    public final static int OPEN_PROGRESS_BAR = 0x121;

    public final static int CLOSE_PROGRESS_BAR = 0x122;

    public LinearLayout progressBarLayout;
    public AlertDialog.Builder builder;
    public AlertDialog dialogPro;
    /**
     * Handler() binds to the looper of the thread that builds this object, so the cache thread's
     * ADAPTER_REFRESH touches views on that thread and not on the worker.
     */
    public Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ADAPTER_REFRESH:
                    checkAdapter();
                    cacheProgressBarLayout.setVisibility(View.GONE);
                    break;

                case OPEN_PROGRESS_BAR:
                    progress();
                    break;

                case CLOSE_PROGRESS_BAR:
                    // dialogPro is only set by progress(), so OPEN_PROGRESS_BAR must be handled
                    // before this message arrives.
                    dialogPro.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    public Boolean defaultThemeUseful = false;

    public void sendmsg(int flag)
    {
        handler.sendEmptyMessage(flag);
    }

    /**
     * One Thread object per instance; Thread.start throws IllegalThreadStateException on a second
     * call, so init can start the cache work only once per instance.
     */
    public Thread cachePreview = new Thread(new Runnable()
    {

        @Override
        public void run()
        {
            // A copy is walked, since cacheBitmap drops from packageNames a package without a preview.
            for (String PKGName : new ArrayList<>(packageNames))
            {
                // Same path rule as checkLocalTheme, so previews that are already cached are
                // skipped.
                File f = new File(cachePath + getLocalSaveName()+PKGName);
                if (!f.exists())
                {
                    Context PKGcontext = cacheContext(PKGName);
                    String cacheBMName = getResourceNameForPreview();
                    cacheBitmap(PKGcontext, cacheBMName, PKGName);
                }
            }
            // Packages may have been dropped, so the index is found again in the final order.
            setFlagPkgIndex();
            sendmsg(ADAPTER_REFRESH);
        }
    });

    /**
     * The host package or an empty name uses this view's own context; any other name gets a
     * package context that ignores security. An unknown package returns null, and cacheBitmap then
     * drops that package.
     */
    public Context cacheContext(String PKGName)
    {
        Context PKGcontext = null;
        try
        {
            if (!PKGName.equals(context.getPackageName()) && !PKGName.equals(""))
            {
                PKGcontext = context.createPackageContext(PKGName, Context.CONTEXT_IGNORE_SECURITY);
            } else
            {
                PKGcontext = context;
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            PKGcontext = null;
        }
        return PKGcontext;
    }

    public void cacheBitmap(Context context, String BMName, String PKGName)
    {
        // getIdentifier returns 0 when the package has no drawable with this name.
        int resourceId = context == null ? 0 : context.getResources().getIdentifier(BMName, "drawable", context.getPackageName());
        String fileName = getLocalSaveName()+PKGName;
        if (context == null)
        {
            // Removes every equal entry; the i-- keeps the element that shifted into slot i from
            // being skipped. For [a,b,b] and b: removal at i=1 leaves [a,b], i goes back to 0, the
            // loop moves to 1 and removes the second b.
            for (int i = 0; i < packageNames.size(); i++)
            {
                if (packageNames.get(i).equals(PKGName))
                {
                    packageNames.remove(i);
                    i--;
                }
            }
        } else
        {
            // Returns null when resourceId is 0 or the resource is not a bitmap.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resourceId);
            if (bm == null)
            {
                for (int i = 0; i < packageNames.size(); i++)
                {
                    if (packageNames.get(i).equals(PKGName))
                    {
                        packageNames.remove(i);
                        i--;
                    }
                }
            } else
            {
                // Only the saved file is needed afterwards, so the bitmap is recycled right after
                // writing.
                FileHelper.SavePicInLocal(bm, fileName, cacheDir);
                if (bm != null && !bm.isRecycled())
                {
                    bm.recycle();
                    bm = null;
                }
            }
        }
    }


    /**
     * Order matters: paths first, then the names, then the recycler view, then the reversal, then
     * the index from the final order, and the cache check last.
     */
    public void init()
    {

        try
        {
            // The host package name and its versionCode are part of the folder name, so each
            // installed version keeps its own preview cache.
            cachePath = Environment.getExternalStorageDirectory() + "/.android/.themestore/." + context.getPackageName() + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "/";
            cacheDir = Environment.getExternalStorageDirectory() + "/.android/.themestore/." + context.getPackageName() + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        Log.e("themestoreTAG", "进入本地launch init()");
        packageNames = new ArrayList<>();
        // Uses themeIntentAction, so chooseThemeIntent must have set it before init runs.
        addThemeIMG();

        if (defaultThemeUseful)
        {
            for (String name : applock_default_theme_names)
            {
                packageNames.add(name);
            }
        }
        // The host package is added last, so after the reversal it comes first. Example: resolved
        // [p1,p2], defaults [d1], host h gives [p1,p2,d1,h], which reverses to [h,d1,p2,p1].
        packageNames.add(mainPackageName);
        setRecyclerView();
        cacheProgressBarLayout = view.findViewById(R.id.com_norvomex_module_themestore_id_local_cache_progressbar_layout);
        Collections.reverse(packageNames);

        setFlagPkgIndex();
        // With every preview cached, the adapter is built at once; otherwise the progress layout
        // shows until the cache thread posts ADAPTER_REFRESH.
        if (!checkLocalTheme())
        {
            cacheProgressBarLayout.setVisibility(View.VISIBLE);
            cachePreview.start();
        } else
        {
            checkAdapter();
        }
    }

    private void setRecyclerView()
    {
        recyclerView = view.findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                int space = DensityUtil.dip2px(context, 12);
                int space_half = DensityUtil.dip2px(context, 6);
                int position = parent.getChildAdapterPosition(view);
                // Even positions are the left column: 12dp on the outer side and 6dp on the inner
                // side, so the two halves make a 12dp gap between the columns. Each cell gets 12dp
                // on top and 0 at the bottom.
                if (position % 2 == 0)//左
                {
                    outRect.set(space, space, space_half, 0);
                } else //右
                {
                    outRect.set(space_half, space, space, 0);
                }
            }
        });
    }

    /**
     * The three calls run from the superclass constructor, before any subclass field initializers,
     * so they can rely only on the context and on fields set in this class.
     */
    public BaseLocalView(Context context)
    {
        this.context = context;
        mainPackageName = context.getApplicationContext().getPackageName();
        chooseThemeIntent();
        setView();
        init();
    }

    public BaseLocalView(Context context, ArrayList<String> applock_default_theme_names)
    {
        this.context = context;
        this.applock_default_theme_names = applock_default_theme_names;
        Log.e("applock_default_theme","BaseLoalView - 构造方法：文件名集合 = "+applock_default_theme_names);

        // The default names are used only when the list is non-null and non-empty; this flag also
        // makes setFlagPkgIndex compare theme names instead of package names.
        if (this.applock_default_theme_names != null && this.applock_default_theme_names.size() != 0)
        {
            defaultThemeUseful = true;
        }
        mainPackageName = context.getApplicationContext().getPackageName();
        chooseThemeIntent();
        setView();
        init();
    }

    public abstract void checkAdapter();

    /**
     * The target is the current ThemeManager theme: its name when default themes are listed,
     * otherwise its package name. With no current theme, the value comes from StorageUtil.getDB.
     * The loop stops at the first match and sets 0 on every miss before it, so the result is the
     * first matching index or 0. An empty list leaves the old value.
     */
    public void setFlagPkgIndex()
    {
        String jsonFlag = GetData.getLocalSelectedStoragePackageNamesFlag(mainPackageName);
        ThemeInfo themeInfo = ThemeManager.currentTheme();
        String db = "";
        if (defaultThemeUseful)
        {
            db = (themeInfo == null ? StorageUtil.getDB(jsonFlag, mainPackageName) : themeInfo.getName());
        } else
        {
            db = (themeInfo == null ? StorageUtil.getDB(jsonFlag, mainPackageName) : themeInfo.getPackageName());
        }
        for (int i = 0; i < packageNames.size(); i++)
        {
            String pkg = packageNames.get(i);
            if (pkg.equals(db))
            {
                flagPkgIndex = i;
                break;
            } else
            {
                flagPkgIndex = 0;
            }
        }
    }

    public abstract void setView();

    public abstract String getLocalSaveName();

    public abstract String getResourceNameForPreview();

    public abstract void chooseThemeIntent();


    public void addThemeIMG()
    {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(themeIntentAction);
        // MATCH_ALL also returns activities that would otherwise be filtered out, such as disabled
        // components.
        List<ResolveInfo> resolveThemes = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        Log.e("themestoreTAG", "进入本地launch addThemeIMG resolveThemes.size =" + resolveThemes.size());
        for (Iterator<ResolveInfo> iterator = resolveThemes.iterator(); iterator.hasNext(); )
        {
            ResolveInfo resolveTheme = iterator.next();
            String packageName = resolveTheme.activityInfo.packageName;
            try
            {
                packageNames.add(packageName);
            } catch (OutOfMemoryError e)
            {
                // Running out of memory while collecting names ends the whole process.
                System.exit(0);
            }
        }
    }

    /**
     * Each call inflates a new layout and builds a new dialog. Touching outside the dialog does
     * not close it; it stays until CLOSE_PROGRESS_BAR dismisses it.
     */
    public void progress()
    {
        progressBarLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.com_norvomex_module_themestore_layout_local_view_progress, null);
        builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.com_norvomex_module_thememstore_string_local);
        builder.setMessage(R.string.com_norvomex_module_thememstore_string_load_local_theme);
        builder.setView(progressBarLayout);
        dialogPro = builder.create();
        dialogPro.setCanceledOnTouchOutside(false);
        dialogPro.show();
    }

    /**
     * True only when every entry has a cached file; an empty list also gives true.
     */
    public Boolean checkLocalTheme()
    {
        for (String PKGName : packageNames)
        {
            File f = new File(cachePath + getLocalSaveName()+PKGName);
            if (!f.exists())
            {
                return false;
            }
        }

        return true;
    }

    public View getView()
    {
        return view;
    }


}
