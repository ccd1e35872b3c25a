// Stand-in for the Pangle ad network's SDK (an ad service that is not rebuilt here): just enough for the
// reward-video adapter to load, bid on and play an ad on this machine. See README.md.
package com.bytedance.sdk.openadsdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One ad request: what the builder was given, by name.
 */
public class AdSlot {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public String getCodeId() {
        return (String) values.get("codeId");
    }

    @Override
    public String toString() {
        return "AdSlot" + values;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        private Builder set(String key, Object value) {
            slot.values.put(key, value);
            return this;
        }

        public Builder setCodeId(String codeId) {
            return set("codeId", codeId);
        }

        public Builder setSupportDeepLink(boolean support) {
            return set("deepLink", support);
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return set("express", width + "x" + height);
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return set("image", width + "x" + height);
        }

        public Builder setUserID(String userId) {
            return set("userId", userId);
        }

        public Builder setMediaExtra(String mediaExtra) {
            return set("mediaExtra", mediaExtra);
        }

        public Builder setOrientation(int orientation) {
            return set("orientation", orientation);
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            return set("loadType", loadType);
        }

        public Builder setPrimeRit(String primeRit) {
            return set("primeRit", primeRit);
        }

        public Builder setAdloadSeq(int adloadSeq) {
            return set("adloadSeq", adloadSeq);
        }

        public AdSlot build() {
            return slot;
        }
    }
}
