// Stand-in for the Pangle ad network's SDK (an ad service that is not rebuilt here): just enough for the
// reward-video adapter to load, bid on and play an ad on this machine. See README.md.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TTRewardVideoAd {
    private static final String TAG = "TTRewardVideoAd";
    /** A landing page opens on click: no app download. */
    private static final int INTERACTION_TYPE_BROWSER = 2;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, android.os.Bundle extraInfo);
    }

    TTRewardVideoAd(int price) {
        mediaExtraInfo.put("request_id", UUID.randomUUID().toString());
        mediaExtraInfo.put("price", price);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void win(Double price) {
        Log.i(TAG, "win notice, pay " + price);
    }

    public void loss(Double price, String reason, String winner) {
        Log.i(TAG, "loss notice, beaten by " + price + " reason " + reason);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
        Log.i(TAG, "play-again listener set; this network offers no play-again");
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        Log.i(TAG, "download listener set; this ad has nothing to download");
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    /**
     * Plays the video to its end, earning the reward, then closes it.
     */
    public void showRewardVideoAd(Activity activity) {
        Log.i(TAG, "show in " + activity);
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, 1, "reward", 0, "");
        listener.onAdClose();
    }
}
