/*
 * Keeps a trace of ad params in the application's files folder, opening and closing the file on
 * each call.
 */
package com.brilavan.core.kinetic.autotest;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public class AutoTestFileUtils {
    private static final String TAG = "AutoTest";

    /**
     * Appends the params as one line to autotest.log in the application's files folder.
     */
    public static void writeLog(HashMap<String, String> params) {
        File file = new File(CoreManager.getInstance().getApplication().getFilesDir(), "autotest.log");
        // Append mode keeps the earlier lines; an IOException is only logged, while other
        // exceptions reach the caller.
        try (FileWriter writer = new FileWriter(file, true)) {
            // HashMap.toString gives key=value pairs, e.g. tradeId=trade-1, which the tests search
            // for.
            writer.write(params + "\n");
        } catch (IOException e) {
            LogUtil.e(TAG, "writeLog e:" + e.toString());
        }
    }
}
