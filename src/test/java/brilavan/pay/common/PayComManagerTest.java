/*
 * Tests when PayComManager shows real-name prompts: brand activities started after a config delay,
 * a toast gated on a store flag, no prompt when loginOpen is set, and an approval Dialog gated on
 * real-name age. setUp reinitialises CoreManager so a config load is posted; launch then creates
 * the activity whose setup runs that load. Time is advanced on the paused main looper. tearDown
 * blanks healthAuthTime so a delay set in one test does not carry into the next.
 */
package brilavan.pay.common;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import brilavan.libPay.common.R;
import brilavan.pay.common.dialog.ApproveDialog;
import brilavan.pay.common.dialog.MiAuthDialogActivity;
import brilavan.pay.common.dialog.VivoAuthDialogActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PayComManager is a singleton whose flags last the JVM: each test but the vivo dialog's takes an
 * instance of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PayComManagerTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Posts a config load that runs at the next looper idle, here inside launch().
        CoreManager.getInstance().init(app);
    }

    /** Unity's player activity, started after the game's start: its setup loads the config. */
    private void launch() {
        // The new activity becomes CoreManager's current activity, and the tests read the prompt
        // intents that it starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // ConfigVigame merges keys, so loading an empty value overwrites a delay such as the 5000
        // set by delayComesFromConfig.
        config("healthAuthTime=");
    }

    private static void config(String line) throws Exception {
        // Feeds one properties line into the shared config; keys not in the line keep their
        // values.
        ConfigVigame.getInstance().load(new ByteArrayInputStream(line.getBytes("UTF-8")));
    }

    /**
     * Advances the paused main looper's clock, running each task that falls due within the time
     * given.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The stored flag that a shown prompt sets; reads as false when it was never written.
     */
    private boolean healthFlag() {
        return app.getSharedPreferences("healthFlag", Context.MODE_PRIVATE).getBoolean("isHealthFlag", false);
    }

    /** The game's key-value store, which its other modules write. */
    private SharedPreferences.Editor mmkv() {
        // An editor for the same "mmkv" file that MMKVUtils reads; the tests use commit so the
        // write finishes before the manager reads it.
        return app.getSharedPreferences("mmkv", Context.MODE_PRIVATE).edit();
    }

    @Test
    public void vivoDialogOpensTwentySecondsAfterConfigAndOnlyOnce() {
        ShadowBuild.setBrand("vivo");
        // Registered before launch so that its config callback is in place when setup runs the
        // load.
        PayComManager.getInstance().initAuthCfg(true);
        launch();
        // The delay counts from the config load: nothing has started at 19000 ms, and the prompt
        // starts at 20000 ms.
        idleFor(19000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleFor(1000);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VivoAuthDialogActivity.class.getName(), intent.getComponent().getClassName());
        // The flag is already stored when the prompt starts, before the player closes it.
        assertTrue(healthFlag());

        // Built from the captured intent, the way the system would create it.
        Activity dialog = Robolectric.buildActivity(VivoAuthDialogActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.verified_notify_vivo), ((TextView) dialog.findViewById(R.id.auth_message)).getText().toString());
        dialog.findViewById(R.id.auth_ok).performClick();
        // OK finishes the activity rather than only hiding a view.
        assertTrue(dialog.isFinishing());

        // The next launch: the flag keeps the prompt from being scheduled at all.
        new PayComManager().initAuthCfg(true);
        // Posts another config load; callbacks of both instances are registered, so the assertion
        // below covers each of them.
        CoreManager.getInstance().init(app);
        // Idling past the 20 s that the first run needed shows that nothing was scheduled.
        idleFor(20000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void delayComesFromConfig() throws Exception {
        ShadowBuild.setBrand("Xiaomi");
        // 5000 ms from the config replaces the delay; the prompt class follows the brand.
        config("healthAuthTime=5000");
        new PayComManager().initAuthCfg(true);
        launch();
        // 4000 ms falls short of 5000, and the next 1000 ms reaches it.
        idleFor(4000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleFor(1000);
        assertEquals(MiAuthDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oppoToastWaitsForGameOpenActivity() throws Exception {
        ShadowBuild.setBrand("OPPO");
        // Records in the shared store that the game's opening activity has been shown, which the
        // toast depends on.
        mmkv().putBoolean(PayComManager.GAME_OPEN_ACTIVITY_HAS_SHOW, true).commit();
        new PayComManager().initAuthCfg(true);
        launch();
        idleFor(20000);
        // Real time must pass as well as looper time: the loop sleeps 20 ms and idles, up to 100
        // times (about 2 s), and stops once a toast exists.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.verified_notify_oppo_toast), ShadowToast.getTextOfLatestToast());
        // The toast path sets the same flag that the dialog path sets.
        assertTrue(healthFlag());
    }

    @Test
    public void loginOpenKeepsBrandDialogClosed() throws Exception {
        ShadowBuild.setBrand("HONOR");
        launch();
        // Set after launch, on top of the loaded config, where PayUtils.loginOpen needs exactly
        // "1".
        config("loginOpen=1");
        // Called directly, without initAuthCfg or a delay; with loginOpen on, no brand activity
        // starts and the flag stays unset.
        new PayComManager().showApproveChannelDialog();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(healthFlag());
    }

    @Test
    public void commonDialogNeedsAdultRealNameAndTakesEightyPercent() throws Exception {
        launch();
        // Turns on PayUtils.authOpen for the approval dialog.
        config("authOpen=1");
        // With name status "0", age 17 shows no dialog and age 18 does, so the age bound includes
        // 18.
        mmkv().putString("device_read_name_status", "0").commit();
        mmkv().putInt("device_read_age_status", 17).commit();
        PayComManager manager = new PayComManager();
        manager.getApproveKey(true);
        assertNull(ShadowDialog.getLatestDialog());

        mmkv().putInt("device_read_age_status", 18).commit();
        manager.getApproveKey(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApproveDialog && dialog.isShowing());
        // Width is 80% of the shorter side, truncated; e.g. a 320 by 470 display gives (int)(320 *
        // 0.8) = 256.
        int side = Math.min(app.getResources().getDisplayMetrics().widthPixels, app.getResources().getDisplayMetrics().heightPixels);
        assertEquals((int) (side * 0.8), dialog.getWindow().getAttributes().width);
        // OK dismisses this dialog, whereas the prompt activities finish.
        dialog.findViewById(R.id.auth_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
