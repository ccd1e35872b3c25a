package com.brilavan.ad.util;

public class CommonUtils {
    /**
     * The price that beat ours, told to a network that lost: 110% of its own price.
     */
    public static double getLossNotice(Integer price) {
        return price * 1.1;
    }

    /**
     * The second price that a winning network is paid: 90% of its own price.
     */
    public static double getSecondWinNotice(Integer price) {
        return price * 0.9;
    }
}
