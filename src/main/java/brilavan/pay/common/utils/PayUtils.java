/*
 * Reads two switches from the loaded config, each on only when the value is exactly "1". Also
 * offers a sleep that returns early, without an exception, when the thread is interrupted.
 */
package brilavan.pay.common.utils;

import com.brilavan.core.kinetic.config.ConfigVigame;

public class PayUtils {
    public static boolean authOpen() {
        return "1".equals(ConfigVigame.getInstance().getValue("authOpen"));
    }

    public static boolean loginOpen() {
        return "1".equals(ConfigVigame.getInstance().getValue("loginOpen"));
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
