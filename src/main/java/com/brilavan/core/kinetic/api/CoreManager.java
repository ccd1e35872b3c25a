/*
 * Keeps the application, and tracks the current activity through lifecycle callbacks. It loads
 * config.properties from assets into ConfigVigame and reports SUCCESS or FAIL to each callback
 * registered at that moment. A callback added after a load has run waits for the next load. Each
 * init call registers another lifecycle listener and posts another load.
 */
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brilavan.core.common.GlobalHandler;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoreManager {
    private static final String TAG = "CoreManager";
    private static final CoreManager sInstance = new CoreManager();
    /**
     * Copy-on-write, so a callback can be added while loadConfig is iterating without a
     * ConcurrentModificationException.
     */
    private final List<CfgLoadedCallBack> cfgLoadCallbacks = new CopyOnWriteArrayList<>();
    private Application application;
    /**
     * Null until an activity is created, and null again after the current activity is destroyed.
     */
    private Activity currentActivity;

    public interface CfgLoadedCallBack {
        void onResult(Constant.CFGTYPE type, Constant.CFGCODE result);
    }

    public static CoreManager getInstance() {
        return sInstance;
    }

    /**
     * The SDK's start: keeps the application and its current activity, then loads the config on
     * the main looper, so that modules started right after this can still add their callbacks.
     */
    public void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on creation as well as on resume, so the newest activity becomes current
                // before it is resumed.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed activity is still the current one, so destroying
                // an older activity leaves the newer one in place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        // Under Robolectric, the load runs only when the main looper is idled, e.g. during an
        // activity's setup().
        GlobalHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                loadConfig();
            }
        });
    }

    private void loadConfig() {
        // Starts as SUCCESS and becomes FAIL on any exception; a missing asset fails before
        // reading, so the earlier ConfigVigame values stay.
        Constant.CFGCODE code = Constant.CFGCODE.SUCCESS;
        try (InputStream stream = application.getAssets().open("config.properties")) {
            ConfigVigame.getInstance().load(stream);
        } catch (Exception e) {
            LogUtil.e(TAG, "config load e:" + e.toString());
            code = Constant.CFGCODE.FAIL;
        }
        // Each callback is told the result, FAIL included, always with CTYPE_MM.
        for (CfgLoadedCallBack callback : cfgLoadCallbacks) {
            callback.onResult(Constant.CFGTYPE.CTYPE_MM, code);
        }
    }

    /**
     * Nothing checks for duplicates, so adding the same callback twice calls it twice per load.
     */
    public void addCfgLoadCallback(CfgLoadedCallBack callback) {
        cfgLoadCallbacks.add(callback);
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
