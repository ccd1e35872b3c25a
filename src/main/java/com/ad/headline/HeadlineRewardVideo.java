/*
 * Loads and shows rewarded video ads through the ad SDK, keeping each loaded ad in a SparseArray
 * keyed by its ADParam id. loadVideo requests an ad, stores it when it arrives, and reports either
 * load success or a bidding price once it is cached. openVideo takes the stored ad, reports a
 * bidding win, attaches show, reward and download listeners, and shows the ad on the UI thread. An
 * entry leaves the map on close, releaseAd, removeAd or a bidding loss, and a loss is reported to
 * the SDK for stored bidding ads. The rewardEarned flag, the load counter and the drop-strategy
 * fields are shared by every ad this instance handles.
 */
package com.ad.headline;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.Inspent;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.libAD.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.core.kinetic.autotest.AutoTestFileUtils;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.ConfigVigame;

import org.json.JSONException;
import org.json.JSONObject;

// 穿山甲激励视频
public class HeadlineRewardVideo extends HeadlineBaseAd {

    /**
     * Filled by updateScreenSize, which the first loadVideo call runs. Used as the accepted image
     * size in the ad request.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by onVideoComplete and onRewardVerify and read on skip and close. A single flag serves
     * every ad of this instance.
     */
    private boolean rewardEarned = false;
    /**
     * An entry is added when an ad loads and removed on close, release, removal or bidding loss.
     */
    private final SparseArray<TTRewardVideoAd> rewardVideoAds = new SparseArray<>();
    /**
     * Only the first loadVideo call is deferred; this counter detects it.
     */
    private int loadCount = 0;
    /**
     * Holds the code of the first ADParam loaded with drop_flag 1. It is never reset, so later
     * loads reuse it.
     */
    private String primeRit;
    /**
     * Counts bidding loads under a nonzero drop_count since the prime rit was last applied.
     */
    private int biddingDropCount;

    public void updateScreenSize() {
        Size screen = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        screenWidth = screen.getWidth();
        screenHeight = screen.getHeight();
    }

    @Override
    public void releaseAd(final ADParam param) {
        // A bidding ad that is still stored gets a loss notice with reason "102". Its price comes
        // from the ad's media extra info and is adjusted by getLossNotice.
        if (param.isBidding() && rewardVideoAds.get(param.getId()) != null) {

            Integer price = (Integer) rewardVideoAds.get(param.getId()).getMediaExtraInfo().get("price");
            double p = CommonUtils.getLossNotice(price);
            rewardVideoAds.get(param.getId()).loss(p, "102", null);
        }
        rewardVideoAds.remove(param.getId());
    }

    @Override
    public void openVideo(final ADParam adParam, ADContainer adContainer) {
        final TTRewardVideoAd rewardVideoAd = rewardVideoAds.get(adParam.getId());
        // The win is reported before showing, with the price passed through getSecondWinNotice.
        if (adParam.isBidding() && rewardVideoAd != null) {

            Integer price = (Integer) rewardVideoAd.getMediaExtraInfo().get("price");
            double p = CommonUtils.getSecondWinNotice(price);
            rewardVideoAd.win(p);
        }
        // Showing needs both the stored ad and the container's activity. The other branches only
        // log, and adParam is not notified.
        if (rewardVideoAd != null && adContainer != null && adContainer.getActivity() != null) {
            LogUtil.d(HeadlineAdapter.TAG, "HeadlineVideo      openVideo : showRewardVideoAd");
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    adParam.onADShow();

                    Inspent.tjShowEvent(adParam);
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      Video : onAdShow");
                    AutoTestFileUtils.writeLog(adParam.getParams());
                }

                @Override
                public void onAdVideoBarClick() {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      type=" + rewardVideoAd.getInteractionType());
                    // Interaction type 3 shows a toast before the click is reported.
                    if (rewardVideoAd.getInteractionType() == 3) {
                        Toast.makeText(SDKManager.getInstance().getApplication(), "正在跳转...", Toast.LENGTH_SHORT).show();
                    }
                    adParam.onClicked();
                }

                @Override
                public void onAdClose() {
                    LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo      onVideo close");
                    // The outcome is reported once: on close, unless a skip has already reported
                    // the failure. It is a success only if onVideoComplete or onRewardVerify left
                    // the flag set, and the flag is then reset for the next ad.
                    if (rewardEarned) {
                        adParam.openSuccess();
                        rewardEarned = false;
                    } else if (adParam.getOpenSuccess() == null) {
                        adParam.openFail("", "Video is not Reward");
                    }
                    // The entry is dropped so a later openVideo with the same id finds nothing
                    // until the ad is loaded again.
                    rewardVideoAds.remove(adParam.getId());
                    adParam.setStatusClosed();
                }

                @Override
                public void onVideoComplete() {
                    rewardEarned = true;
                    LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo      onVideoComplete");
                }

                @Override
                public void onVideoError() {//视频播放错误
                    LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo      onVideoError");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                           String rewardName, int errorCode, String errorMsg) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      rewardVerify=" + rewardVerify + ",rewardAmount=" + rewardAmount + ",rewardName=" + rewardName);
                    // Whichever of onVideoComplete and onRewardVerify runs last decides the flag.
                    // For example, complete followed by a false verification leaves it false, so
                    // close reports failure.
                    rewardEarned = rewardVerify;
                    adParam.onADReward();
                }

                @Override
                public void onSkippedVideo() {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      Skip video");
                    // A skip after an earned reward reports nothing here; close then reports
                    // success.
                    if (!rewardEarned) {
                        adParam.openFail("", "Video skip");
                        Toast.makeText(SDKManager.getInstance().getApplication(), "视频跳过没有奖励哦", Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      onRewardArrived=" + isRewardValid + ",rewardAmount=" + rewardType);
                }

            });
            rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes,
                                             String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes,
                                             String fileName, String appName) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      下载暂停");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes,
                                             String fileName, String appName) {
                    LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo  " + appName + "下载失败,路径=" + fileName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo    " + appName + "下载完成,路径=" + fileName);
                }
            });
            // The show call is posted to the current activity's UI thread but displays in the
            // container's activity.
            SDKManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideoAd.showRewardVideoAd(adContainer.getActivity());
                }
            });

        } else if (rewardVideoAd != null) {
            LogUtil.d(HeadlineAdapter.TAG, "HeadlineVideo      adContainer is null or activity is null");
        } else {
            LogUtil.d(HeadlineAdapter.TAG, "HeadlineVideo      openVideo : mttRewardVideoAd == null  请先加载广告");
        }
    }

    @Override
    public void removeAd(ADParam param) {
        rewardVideoAds.remove(param.getId());
    }

    @Override
    public void loadVideo(final ADParam adParam) {
        // First call: measure the screen and rerun with the same param after 2000 ms on a Handler
        // bound to the calling thread's looper, then return. That rerun is call 2 and loads
        // directly, as does every later call.
        if (++loadCount == 1) {
            updateScreenSize();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadVideo(adParam);
                }
            }, 2000);
            return;
        }
        //创建RewardVideoAdNative，用于加载广告
        TTAdNative rewardVideoAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        //创建广告请求参数AdSlot
        int screenOrientation = ConfigVigame.getInstance().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 2 : 1;
        // JSON errors are only printed, so the slot is still built with whatever fields were
        // added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tradeId", adParam.getTradeId());
            jsonObject.put("sid", adParam.getSid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i(HeadlineAdapter.TAG,"jsonObject = "+jsonObject.toString());
        AdSlot.Builder builder = new AdSlot.Builder();
        // The express view size is fixed at 500 by 500. Orientation is 2 when the configured
        // orientation is landscape and 1 otherwise. The load type is preload.
        builder.setCodeId(adParam.getCode())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setUserID(Utils.get_androidid())
                .setMediaExtra(jsonObject.toString())
                .setOrientation(screenOrientation)
                .setAdLoadType(TTAdLoadType.PRELOAD);

        // drop_flag is required: if it is missing, the JSONException skips the whole strategy.
        // drop_count is optional and defaults to 0.
        String strategyExtraStr = adParam.getValue("strategy_extra");
        if (!TextUtils.isEmpty(strategyExtraStr)) {
            try {
                JSONObject strategyJson = new JSONObject(strategyExtraStr);
                int dropFlag = strategyJson.getInt("drop_flag");
                int maxPriceDropCount = 0;
                try {
                    maxPriceDropCount = strategyJson.getInt("drop_count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (dropFlag == 1) {
                    if (primeRit == null) {
                        primeRit = adParam.getCode();
                    }
                    // Short-circuiting means the counter advances only for bidding loads with a
                    // nonzero drop_count. For example, with drop_count 3, loads 1 and 2 raise it
                    // to 1 and 2 and skip; load 3 reaches 3, applies the prime rit and resets the
                    // counter to 0.
                    if (maxPriceDropCount == 0 || !adParam.isBidding() || (++biddingDropCount) >= maxPriceDropCount) {
                        if (adParam.isBidding()) {
                            LogUtil.i(HeadlineAdapter.TAG, adParam.getSid() + "-bid---------------" + maxPriceDropCount);

                        }
                        builder.setPrimeRit(primeRit);
                        // A missing or non-numeric sessionId leaves the load sequence unset.
                        try {
                            builder.setAdloadSeq(Integer.valueOf(adParam.getValue("sessionId")));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        LogUtil.i(HeadlineAdapter.TAG, "rit = " + primeRit + "---sessionId = " + adParam.getValue("sessionId"));
                        biddingDropCount = 0;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AdSlot adSlot = builder.build();
        rewardVideoAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo      loadVideo : onError" + message);
                // The SDK error code is passed on as a string.
                adParam.setStatusLoadFail(String.valueOf(code), message);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      loadVideo : onRdVideoVrLoad" + adParam.getId());
                // request_id is copied to adParam only when present and non-empty.
                if (rewardVideoAd != null && rewardVideoAd.getMediaExtraInfo() != null && !TextUtils.isEmpty((String) rewardVideoAd.getMediaExtraInfo().get("request_id"))) {
                    adParam.setExtraInfo("request_id", (String) rewardVideoAd.getMediaExtraInfo().get("request_id"));
                }
                adParam.onDataLoaded();
                // The tracked value is the SDK-reported price for bidding ads and the configured
                // eCPM otherwise.
                Inspent.tjEvent(adParam, adParam.isBidding() ? rewardVideoAd.getMediaExtraInfo().get("price") + "" : adParam.getEcpm() + "");
                // Stored before the cache callback, so openVideo, releaseAd and the bidding result
                // can find it.
                rewardVideoAds.put(adParam.getId(), rewardVideoAd);
                assert rewardVideoAd != null;
                // The play-again listener records play-again status when a replay completes or its
                // reward is verified. It leaves rewardEarned untouched.
                rewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo    PlayAgain  onVideo onAdShow");
                        adParam.onADPlayAgainShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo    PlayAgain  onVideo onAdVideoBarClick");
                        adParam.onADPlayAgainClick();
                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo    PlayAgain  onVideo onVideoComplete");
                        adParam.setPlayAgainStatus(true);
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo    PlayAgain  onVideo onRewardVerify");
                        if (rewardVerify) {
                            adParam.setPlayAgainStatus(true);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {

                    }
                });
            }


            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      loadVideo : onRdVideoCached有参数");
                // For bidding, success is not set here. biddingLoaded submits the price; onWin
                // then marks load success, and onFail reports a loss and drops the stored ad.
                // Non-bidding ads count as loaded only once cached.
                if (adParam.isBidding()) {

                    if (ttRewardVideoAd == null) {
                        adParam.setStatusLoadFail("", "ttRewardVideoAd==null");
                    } else {
                        adParam.setBiddingResult(new ADParam.BiddingResult() {
                            @Override
                            public void onFail() {
                                if (rewardVideoAds.get(adParam.getId()) != null) {
                                    Integer price = (Integer) rewardVideoAds.get(adParam.getId()).getMediaExtraInfo().get("price");
                                    double p = CommonUtils.getLossNotice(price);
                                    rewardVideoAds.get(adParam.getId()).loss(p, "102", null);
                                }
                                rewardVideoAds.remove(adParam.getId());
                            }

                            @Override
                            public void onWin() {
                                adParam.setStatusLoadSuccess();
                            }
                        });
                        // A missing price marks the load as failed instead of entering the
                        // auction.
                        if (ttRewardVideoAd.getMediaExtraInfo().get("price") != null) {
                            adParam.biddingLoaded((Integer) ttRewardVideoAd.getMediaExtraInfo().get("price"));
                        } else {
                            adParam.setStatusLoadFail("", "检查bidding源是否没有申请成功");
                        }
                    }
                } else {
                    adParam.setStatusLoadSuccess();
                }
            }
        });
    }
}
