/*
 * Runs the host's start-up and ad calls in order under Robolectric and prints each result instead
 * of asserting on it. CoreManager.init only posts the config load to the main looper, so
 * initAuthCfg, MyJar.init and the MyJar helper calls all happen before that load runs. The test
 * then advances the looper 20 s to capture the prompt intent and builds that activity to read its
 * message. Last, it loads and opens two rewarded-video requests: a plain one, and a bidding one
 * that is released before it is opened.
 */
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ad.headline.HeadlineRewardVideo;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.kinetic.api.CoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import brilavan.libPay.common.R;
import brilavan.pay.common.PayComManager;
import brilavan.pay.common.dialog.VivoAuthDialogActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part on a vivo phone: the game starts the SDK and the real-name prompt, Unity's player
 * activity starts the plug-in, then the game's scripts and its ad framework call in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard output, including the status change that
        // ADParam logs through LogUtil on each move.
        ShadowLog.stream = System.out;
        // The brand picks the prompt class; later in this run, VivoAuthDialogActivity is built
        // from the captured intent.
        ShadowBuild.setBrand("vivo");
        ShadowEnvironment.addExternalDir("sdcard"); // the phone's shared storage, which holds OBB files
        Application app = RuntimeEnvironment.getApplication();
        // Must come before the rest: it stores the application that SPUtil, Utils and
        // AutoTestFileUtils read, and posts the config load.
        CoreManager.getInstance().init(app);
        PayComManager.getInstance().initAuthCfg(true);
        // setup() takes the activity through create and resume, so CoreManager's lifecycle
        // listener records it as the current activity.
        Activity unityPlayer = Robolectric.buildActivity(Activity.class).setup().get();
        MyJar.init(unityPlayer);

        MyJar.copyTextToClipboard("邀请码 8848");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        print("copyTextToClipboard", clipboard.getPrimaryClip().getItemAt(0).getText());
        // LoadAB returns the asset's raw bytes, and decoding them as UTF-8 prints the config text.
        print("LoadAB(config.properties)", new String(MyJar.LoadAB("config.properties"), "UTF-8"));
        print("joinQQGroup", MyJar.joinQQGroup("8848"));
        print("getObbDir", MyJar.getObbDir());
        // A path under the files folder whose "unity" subfolder may not exist yet; MyJarTest
        // expects copyFile to create it.
        File target = new File(app.getFilesDir(), "unity/config.properties");
        MyJar.copyFile("config.properties", target.getPath());
        print("copyFile", target + ", " + target.length() + " bytes");

        // The config loads, and the prompt is chosen healthAuthTime (20 s) later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Read from the activity's recorded starts, so this is null if no prompt was scheduled.
        Intent prompt = shadowOf(unityPlayer).getNextStartedActivity();
        print("real-name prompt", prompt);
        Activity dialog = Robolectric.buildActivity(VivoAuthDialogActivity.class, prompt).setup().get();
        print("real-name prompt says", ((TextView) dialog.findViewById(R.id.auth_message)).getText());

        HeadlineRewardVideo video = new HeadlineRewardVideo();
        // Not bidding, with floor 0; for id "1", adParam gives code "951", sid "sid-1" and tradeId
        // "trade-1".
        ADParam plain = adParam("1", "0", "0");
        video.loadVideo(plain);
        // The first load of a new instance waits 2 s on the main looper, so the status is read
        // only after that wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print("loadVideo", plain.getStatus());
        video.openVideo(plain, new ADContainer(unityPlayer));
        print("openVideo", "success=" + plain.getOpenSuccess() + ", rewarded=" + plain.isRewarded() + ", " + plain.getStatus());
        // A bidding request with floor 80; the printed status shows whether the network price
        // reached the floor.
        ADParam bid = adParam("2", "1", "80");
        video.loadVideo(bid);
        print("loadVideo bidding, floor 80", bid.getStatus());
        // HeadlineRewardVideoTest expects a released bid to get a loss notice and then to leave
        // the open result null.
        video.releaseAd(bid);
        video.openVideo(bid, new ADContainer(unityPlayer));
        print("openVideo after releaseAd, open result", bid.getOpenSuccess());
    }

    /**
     * Builds the map HeadlineRewardVideo reads; code, sid and tradeId are derived from id, e.g. id
     * "2" gives "952", "sid-2" and "trade-2".
     */
    private static ADParam adParam(String id, String bidding, String ecpm) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("code", "95" + id);
        params.put("sid", "sid-" + id);
        params.put("tradeId", "trade-" + id);
        params.put("bidding", bidding);
        params.put("ecpm", ecpm);
        return new ADParam(params);
    }

    /**
     * The "==> " prefix sets each result apart from the log lines printed to the same output.
     */
    private static void print(String call, Object result) {
        System.out.println("==> " + call + ": " + result);
    }
}
