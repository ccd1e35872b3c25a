/*
 * Checks MyJar's host helpers under Robolectric against the application's real assets and system
 * services. Before each test, a fresh activity is created and passed to MyJar.init. Results are
 * compared with the clipboard, the asset bytes, the started intents, the OBB folder and the
 * written files.
 */
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyJarTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyJar.init(activity);
    }

    /**
     * Reads a whole asset as the expected bytes; it relies on available() reporting the full
     * length, and the assert fails on a short read.
     */
    private byte[] asset(String path) throws Exception {
        try (InputStream stream = app.getAssets().open(path)) {
            byte[] bytes = new byte[stream.available()];
            assertEquals(bytes.length, stream.read(bytes));
            return bytes;
        }
    }

    @Test
    public void copyTextToClipboardSetsPrimaryClip() throws Exception {
        MyJar.copyTextToClipboard("邀请码 8848");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void loadABReadsAssetBytesOrNullWhenMissing() throws Exception {
        assertArrayEquals(asset("config.properties"), MyJar.LoadAB("config.properties"));
        // A missing asset gives null rather than an exception.
        assertNull(MyJar.LoadAB("missing.bundle"));
    }

    @Test
    public void joinQQGroupStartsViewIntentOrReportsNoHandler() {
        assertTrue(MyJar.joinQQGroup("8848"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The argument ends the URI as the percent-encoded form of k=8848.
        assertTrue(intent.getData().toString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
        assertTrue(intent.getData().toString().endsWith("k%3D8848"));

        // With activity checking on, Robolectric throws for an intent that no activity resolves,
        // and joinQQGroup is expected to catch this and return false.
        shadowOf(app).checkActivities(true);
        assertFalse(MyJar.joinQQGroup("8848"));
    }

    @Test
    public void getObbDirNamesMainObbOfThisPackage() {
        // Adds external storage so the application has an OBB folder to compare against.
        ShadowEnvironment.addExternalDir("sdcard");
        // Follows the main.<versionCode>.<package>.obb pattern, with version code 1 and this
        // package.
        assertEquals(app.getObbDir().getPath() + "/main.1.brilavan.libPay.common.obb", MyJar.getObbDir());
    }

    @Test
    public void copyFileMakesFolderAndOverwrites() throws Exception {
        // Two missing folder levels show that copyFile creates the parent folders.
        File target = new File(app.getFilesDir(), "a/b/config.properties");
        MyJar.copyFile("config.properties", target.getPath());
        assertArrayEquals(asset("config.properties"), Files.readAllBytes(target.toPath()));

        // Writing 1000 zero bytes first means the equality check below shows the copy replaces the
        // whole content rather than overwriting only part of it.
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(new byte[1000]);
        }
        MyJar.copyFile("config.properties", target.getPath());
        assertArrayEquals(asset("config.properties"), Files.readAllBytes(target.toPath()));
    }
}
