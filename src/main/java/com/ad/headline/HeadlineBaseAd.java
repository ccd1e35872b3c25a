/*
 * Contract for one ad type: each call takes the ADParam of one request, and opening also takes the
 * container that holds the activity.
 */
package com.ad.headline;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;

public abstract class HeadlineBaseAd {
    public abstract void loadVideo(ADParam param);

    public abstract void openVideo(ADParam param, ADContainer container);

    public abstract void releaseAd(ADParam param);

    public abstract void removeAd(ADParam param);
}
