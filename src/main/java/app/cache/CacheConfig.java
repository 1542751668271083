/*
 * Reads the default display's metrics and sizes an in-memory bitmap cache from the device's
 * per-app memory class. The constructor does all of the work, so the cache exists as soon as the
 * config is built. The host fragment must be attached to an activity, because the application
 * context comes from getActivity().
 */
package app.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

public class CacheConfig
{
    DisplayMetrics metrics;
    MemoryBitmapCache bitmapCache;
    
    public CacheConfig(Fragment host)
    {
        Context appContext = host.getActivity().getApplicationContext();
        metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        AssetManager assets = appContext.getAssets();
        Resources resources = new Resources(assets, metrics, appContext.getResources().getConfiguration());
        // cache gets a seventh of the app's memory class
        bitmapCache = new MemoryBitmapCache(getMemoryClassBytes(appContext) / 7);
    }
    
    private static int getMemoryClassBytes(Context context)
    {
        // getMemoryClass reports megabytes, so this converts to bytes. For example, 192 becomes
        // 192*1024*1024 = 201326592 bytes, and a seventh of that gives a 28760941-byte cache.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024;
    }
}
