/*
 * Tests HeadlineRewardVideo's load and open path. setUp uses up the shared instance's 2 s
 * first-load wait, so later loads in each test finish without idling. The tests check load status,
 * the slot fields in the log, bidding against the ecpm floor, drop-strategy fields, failed opens
 * on skip, and what release and remove leave. Results are read from ADParam, from ShadowLog under
 * two tags, from the latest toast and from autotest.log.
 */
package com.ad.headline;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.SparseArray;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.kinetic.api.CoreManager;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadlineRewardVideoTest {
    private Application app;
    private Activity activity;
    /**
     * JUnit creates a new test object for each method, so each test gets its own instance.
     */
    private final HeadlineRewardVideo video = new HeadlineRewardVideo();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sets the application that AutoTestFileUtils and SPUtil read.
        CoreManager.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The very first load of an instance waits 2 s; the tests' own loads come after it.
        video.loadVideo(param("0", "95000", "0", "0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * sid and tradeId are derived from id, e.g. id "3" gives "sid-3" and "trade-3"; code is passed
     * separately.
     */
    private static ADParam param(String id, String code, String bidding, String ecpm) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("code", code);
        params.put("sid", "sid-" + id);
        params.put("tradeId", "trade-" + id);
        params.put("bidding", bidding);
        params.put("ecpm", ecpm);
        return new ADParam(params);
    }

    /**
     * The latest message under a tag, or an empty string when nothing was logged under it.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void firstLoadWaitsTwoSecondsThenLoadsAndOpens() throws Exception {
        // A new instance, because setUp has already used up the shared instance's first-load wait.
        HeadlineRewardVideo first = new HeadlineRewardVideo();
        ADParam param = param("1", "951", "0", "0");
        first.loadVideo(param);
        // 1999 ms leaves the request LOADING, and 1 ms more finishes the load, so the wait is
        // exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(ADParam.Status.LOADING, param.getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(ADParam.Status.LOAD_SUCCESS, param.getStatus());
        // The slot log shows codeId, a JSON mediaExtra holding tradeId and sid, and orientation 1,
        // which ConfigVigame uses for portrait. There is no primeRit without a strategy.
        String slot = lastLog("TTAdNative");
        assertTrue(slot, slot.contains("codeId=951") && slot.contains("mediaExtra={\"tradeId\":\"trade-1\",\"sid\":\"sid-1\"}")
                && slot.contains("orientation=1") && !slot.contains("primeRit"));
        // The load writes a non-empty request_id into the request map.
        assertTrue(param.getValue("request_id").length() > 0);

        // The whole open runs before openVideo returns: success, reward, then CLOSED.
        first.openVideo(param, new ADContainer(activity));
        assertEquals(Boolean.TRUE, param.getOpenSuccess());
        assertTrue(param.isRewarded());
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
        // The open also appends the request's params to autotest.log.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "autotest.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("tradeId=trade-1"));
    }

    @Test
    public void emptyCodeIdFailsLoad() {
        // An empty code fails the load synchronously, without the 2 s wait, with -1 as the code in
        // the message.
        ADParam param = param("2", "", "0", "0");
        video.loadVideo(param);
        assertEquals(ADParam.Status.LOAD_FAIL, param.getStatus());
        assertEquals("-1:code id is empty", param.getFailMsg());
    }

    @Test
    public void biddingWinsAtFloorAndLosesAboveIt() {
        // Floor 100 and the returned price wins; the win notice pays 100 * 0.9 = 90.0.
        ADParam win = param("3", "953", "1", "100");
        video.loadVideo(win);
        assertEquals(ADParam.Status.LOAD_SUCCESS, win.getStatus());
        video.openVideo(win, new ADContainer(activity));
        assertTrue(ShadowLog.getLogsForTag("TTRewardVideoAd").stream().anyMatch(item -> item.msg.equals("win notice, pay 90.0")));
        assertEquals(Boolean.TRUE, win.getOpenSuccess());

        // Floor 101 is above the price of 100, so the load fails and the loss notice quotes 100 *
        // 1.1; startsWith allows for the double's extra digits.
        ADParam loss = param("4", "954", "1", "101");
        video.loadVideo(loss);
        assertEquals(ADParam.Status.LOAD_FAIL, loss.getStatus());
        assertTrue(lastLog("TTRewardVideoAd").startsWith("loss notice, beaten by 110.0"));
        video.openVideo(loss, new ADContainer(activity));
        // A lost bid leaves no ad to open, so the open result stays null.
        assertNull(loss.getOpenSuccess());
    }

    @Test
    public void dropStrategySetsPrimeRitEveryDropCountBiddingLoads() {
        // drop_flag on and drop_count 2, read from each request's strategy_extra.
        String strategy = "{\"drop_flag\":1,\"drop_count\":2}";
        ADParam plain = param("5", "955", "0", "0");
        plain.setExtraInfo("strategy_extra", strategy);
        plain.setExtraInfo("sessionId", "7");
        video.loadVideo(plain);
        // Under the strategy, the plain load logs primeRit=955 with its sessionId as adloadSeq.
        assertTrue(lastLog("TTAdNative").contains("primeRit=955, adloadSeq=7"));

        ADParam bid = param("6", "956", "1", "0");
        bid.setExtraInfo("strategy_extra", strategy);
        bid.setExtraInfo("sessionId", "8");
        video.loadVideo(bid);
        // The first bidding load under the strategy logs no primeRit.
        assertTrue(!lastLog("TTAdNative").contains("primeRit"));
        video.loadVideo(bid);
        // The second load of the same bid reaches drop_count 2 and logs primeRit=955 with
        // adloadSeq=8.
        assertTrue(lastLog("TTAdNative").contains("primeRit=955, adloadSeq=8"));

        ADParam noSession = param("10", "960", "0", "0");
        noSession.setExtraInfo("strategy_extra", strategy);
        // Without a sessionId the load still succeeds, and primeRit is logged with no adloadSeq.
        video.loadVideo(noSession);
        assertEquals(ADParam.Status.LOAD_SUCCESS, noSession.getStatus());
        assertTrue(lastLog("TTAdNative").contains("primeRit=955") && !lastLog("TTAdNative").contains("adloadSeq"));
    }

    @Test
    public void skipOrCloseWithoutRewardFailsOpen() throws Exception {
        ADParam param = param("7", "957", "0", "0");
        video.loadVideo(param);
        // Reaches the instance's per-id ad map by reflection, to get the ad loaded for id 7.
        SparseArray<TTRewardVideoAd> ads = ReflectionHelpers.getField(video, "rewardVideoAds");
        TTRewardVideoAd ad = ads.get(7);
        video.openVideo(param, new ADContainer(activity));
        // The stand-in plays every ad to its end; the adapter's own listener is called as a skip would.
        TTRewardVideoAd.RewardAdInteractionListener listener = ReflectionHelpers.getField(ad, "listener");
        // A skip before the reward records a failed open with an empty code and shows the skip
        // toast.
        listener.onSkippedVideo();
        assertEquals(Boolean.FALSE, param.getOpenSuccess());
        assertEquals(":Video skip", param.getFailMsg());
        assertEquals("视频跳过没有奖励哦", ShadowToast.getTextOfLatestToast());
        // A later close moves the status to CLOSED but keeps the skip message.
        listener.onAdClose();
        assertEquals(":Video skip", param.getFailMsg());
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
    }

    @Test
    public void releasedBiddingAdGetsLossNoticeAndRemovedAdDoesNotOpen() {
        // One bidding and one plain request, both loaded before either is released.
        ADParam bid = param("8", "958", "1", "0");
        ADParam plain = param("9", "959", "0", "0");
        video.loadVideo(bid);
        video.loadVideo(plain);
        // Releasing a bidding ad sends a loss notice for it.
        video.releaseAd(bid);
        assertTrue(lastLog("TTRewardVideoAd").startsWith("loss notice"));
        // After removal and release, neither ad is left for openVideo, so both open results stay
        // null.
        video.removeAd(plain);
        video.openVideo(bid, new ADContainer(activity));
        video.openVideo(plain, new ADContainer(activity));
        assertNull(bid.getOpenSuccess());
        assertNull(plain.getOpenSuccess());
    }
}
