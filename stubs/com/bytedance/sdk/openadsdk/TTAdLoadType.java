// Stand-in for the Pangle ad network's SDK (an ad service that is not rebuilt here): just enough for the
// reward-video adapter to load, bid on and play an ad on this machine. See README.md.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
