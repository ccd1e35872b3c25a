// Stand-in for the Pangle ad network's SDK (an ad service that is not rebuilt here): just enough for the
// reward-video adapter to load, bid on and play an ad on this machine. See README.md.
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;
import android.util.Log;

public class TTAdNative {
    /** The price that this stand-in's network bids for every ad. */
    static final int BID_PRICE = 100;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        Log.i("TTAdNative", "loadRewardVideoAd " + slot);
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError(-1, "code id is empty");
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd(BID_PRICE);
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached();
        listener.onRewardVideoCached(ad);
    }
}
