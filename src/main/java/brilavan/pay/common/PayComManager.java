/*
 * Decides after startup whether to show a real-name verification prompt, and which kind.
 * initAuthCfg registers a config-load callback; the first successful MM config result waits a
 * configurable delay and then calls getApproveKey. getApproveKey chooses between a brand-specific
 * channel prompt and a common ApproveDialog, based on PayUtils.authOpen, the mainChannel flag, a
 * channel "healthFlag" value and the stored device real-name and age values. A persisted
 * "isHealthFlag" preference stops later launches from scheduling again. The isApprove and started
 * fields limit scheduling and the channel prompt to once per process.
 */
package brilavan.pay.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.brilavan.core.common.GlobalHandler;
import com.brilavan.core.common.ui.Toast;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.kinetic.api.Constant;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.core.kinetic.jni.UmengNative;

import brilavan.libPay.common.R;
import brilavan.pay.common.dialog.ApproveDialog;
import brilavan.pay.common.dialog.HuaweiAuthDialogActivity;
import brilavan.pay.common.dialog.MiAuthDialogActivity;
import brilavan.pay.common.dialog.VivoAuthDialogActivity;
import brilavan.pay.common.utils.PayUtils;

public class PayComManager {
    private static final String TAG = "pay-common";
    /**
     * Eagerly created singleton, so isApprove and started are shared by every caller in the
     * process.
     */
    private static PayComManager sInstance = new PayComManager();
    /**
     * MMKV key polled by the oppo loop, which keeps polling every second until this key reads
     * true.
     */
    public static String GAME_OPEN_ACTIVITY_HAS_SHOW = "game_open_activity_has_show";
    /**
     * Set on the first successful MM callback, so repeated callbacks never post a second delayed
     * getApproveKey.
     */
    private boolean isApprove;
    /**
     * Set before the brand switch, so showApproveChannelDialog does its work at most once per
     * process, even for an unmatched brand or an early return.
     */
    boolean started=false;

    public static PayComManager getInstance() {
        return sInstance;
    }

    public void initAuthCfg(final boolean mainChannel) {
        LogUtil.d(TAG, "begin initAuthCfg");
        // Once this persisted flag is true, no callback is registered and nothing is scheduled for
        // this launch.
        boolean isHealthFlag = SPUtil.getBoolean("healthFlag", "isHealthFlag", false);
        LogUtil.e(TAG, "isHealthFlag:" + isHealthFlag);
        if(isHealthFlag){
            return;
        }
        CoreManager.getInstance().addCfgLoadCallback(new CoreManager.CfgLoadedCallBack() {
            @Override
            public void onResult(Constant.CFGTYPE type, Constant.CFGCODE result) {
                if (null != type && type == Constant.CFGTYPE.CTYPE_MM) {
                    if (null != result && result == Constant.CFGCODE.SUCCESS) {
                        if (!isApprove) { //保证只执行一次
                            LogUtil.e(TAG, "type:" + type + ",result:" + result);
                            isApprove = true;
                            // Delay defaults to 20000 ms. A "healthAuthTime" value such as "5000"
                            // gives 5 s, and a value that fails to parse keeps 20000.
                            int times = 20000;
                            String healthAuthTime = ConfigVigame.getInstance().getValue("healthAuthTime");
                            if (!TextUtils.isEmpty(healthAuthTime)) {
                                try {
                                    times = Integer.parseInt(healthAuthTime); //单位毫秒
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "healthAuthTime e:" + e.toString());
                                }
                            }
                            // getApproveKey runs later from the handler, not inside the config
                            // callback.
                            HandlerUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getApproveKey(mainChannel);
                                }
                            }, times);
                        }
                    }
                }
            }
        });
    }

    public void showApproveChannelDialog() {
        // Lower-cased so brand matching ignores case, e.g. "Xiaomi" becomes "xiaomi".
        String model = Utils.get_brand().toLowerCase();
        Activity activity = CoreManager.getInstance().getCurrentActivity();
        LogUtil.d(TAG, " model = " + model + " activity =" + activity + " started = " + started);
        if (!TextUtils.isEmpty(model) && activity != null && !started) {
            started = true;
            boolean loginOpen = PayUtils.loginOpen();
            LogUtil.d(TAG, "show virtual diaog loginOpen = " + loginOpen);
            switch (model) {
                case "oppo":
                case "oneplus":
                case "realme":
                    // The oppo family shows a toast from a polling thread instead of starting a
                    // dialog activity, and it checks loginOpen inside the loop.
                    oppoAuthDialogLoop();
                    break;
                case "vivo":
                    // Returning here skips persisting isHealthFlag, so the next launch can
                    // schedule the check again.
                    if (loginOpen) return;
                    UmengNative.event("app_frealname_authed_pop");
                    activity.startActivity(new Intent(activity, VivoAuthDialogActivity.class));
                    break;
                case "xiaomi":
                case "mi":
                case "redmi":
                    if (loginOpen) return;
                    UmengNative.event("app_frealname_authed_pop");
                    activity.startActivity(new Intent(activity, MiAuthDialogActivity.class));
                    break;
                case "huawei":
                case "honor":
                case "nova":
                    if (loginOpen) return;
                    UmengNative.event("app_frealname_authed_pop");
                    activity.startActivity(new Intent(activity, HuaweiAuthDialogActivity.class));
                    break;
            }
            // Also reached for oppo brands right after the thread starts, before the toast shows,
            // and for unmatched brands.
            SPUtil.setBoolean("healthFlag", "isHealthFlag", true);
        }
    }

    private void oppoAuthDialogLoop() {
         final Activity activity = CoreManager.getInstance().getCurrentActivity();
        if (activity == null) return;
        // A separate thread is used because the loop sleeps one second between polls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isLoop = true;
                while (true) {
                    boolean hasShow = MMKVUtils.getBoolean(GAME_OPEN_ACTIVITY_HAS_SHOW, false);
                    boolean enableAuth = !PayUtils.authOpen() && !PayUtils.loginOpen();
                    LogUtil.i(TAG, "game activity hasShow: " + hasShow + "  enableAuthMask =" + enableAuth);
                    // Toast and stop once the game activity has shown and neither auth nor login
                    // is open. Stop silently if it has shown but one of them is open. Otherwise
                    // keep polling.
                    if (hasShow && enableAuth ) {
                        isLoop = false;
                        // The toast is posted to GlobalHandler rather than shown from the worker
                        // thread.
                        GlobalHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i(TAG, "auth dialog show");
                                SPUtil.setBoolean("healthFlag", "isHealthFlag", true);
                                UmengNative.event("app_frealname_authed_pop");
                                Toast.show(activity,activity.getResources().getString(R.string.verified_notify_oppo_toast));
                            }
                        });
                    } else if (hasShow && !enableAuth) {
                        isLoop = false;
                    }
                    if (!isLoop) {
                        break;
                    }
                    PayUtils.sleep(1000);
                }
            }
        }).start();
    }

    public void showApproveCommonDialog() {
        Activity activity = CoreManager.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ApproveDialog dialog = new ApproveDialog(activity, R.style.Approve_Dialog);
            dialog.show();
            UmengNative.event("app_frealname_authed_pop");
            Window window = dialog.getWindow();
            // Attributes are read and written after show(), so the window already exists.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            int shorterSide = activity.getResources().getDisplayMetrics().widthPixels;
            int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
            // Take the smaller side so the width fits both orientations. For example, 1080x2340
            // gives 1080, and the dialog becomes 864 px wide.
            shorterSide = shorterSide > heightPixels ? heightPixels : shorterSide;
            layoutParams.width = (int) (shorterSide * 0.8);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    public void getApproveKey(boolean mainChannel) {
        String healthKey = MmChnlManager.getValueForKey("healthFlag");
        boolean authOpen = PayUtils.authOpen();
        LogUtil.e(TAG, "authOpen:" + authOpen + " healthKey =" + healthKey);
        boolean selfTypeApp = true;
        // The channel prompt needs auth closed, a main channel and healthKey "1". Clearing
        // selfTypeApp then rules out the common dialog.
        if (!authOpen && mainChannel) {
            if (!TextUtils.isEmpty(healthKey) && healthKey.equals("1")) {
                showApproveChannelDialog();
            }
            selfTypeApp = false;
        }
        LogUtil.i(TAG, "authOpen = " + authOpen + " isSelfType = " + selfTypeApp + " alreadyDeviceRealName = " + alreadyDeviceRealName());
        // The common dialog needs auth open, a real-named device and a stored age of at least 18.
        // The age defaults to 0, so a missing value fails.
        if (authOpen && alreadyDeviceRealName() && selfTypeApp && MMKVUtils.getInt("device_read_age_status", 0) >= 18) {
            // Activity.isDestroyed, used in showApproveCommonDialog, requires API 17.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                showApproveCommonDialog();
            }
        }
    }

    /**
     * Only status "0" counts as real-named. Empty, "1" or any other value returns false.
     */
    private boolean alreadyDeviceRealName() {
        String status = MMKVUtils.getString("device_read_name_status", "");
        if (status.isEmpty()) return false;
        if (status.equals("1")) return false;// notReal
        if (status.equals("0"))
            return true;
        return false;
    }
}
