/*
 * Connects a host activity to Android services through static helpers. init stores the application
 * context, the activity and its asset manager in static fields, and every other method reads those
 * fields, so init must run first. The helpers copy text to the clipboard, read an asset into a
 * byte array or copy it to a file path, start an activity for a deep link built from a key, and
 * build the expected path of the main expansion file.
 */
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyJar {



    private static Context unityContext;
    /**
     * Set only by init. LoadAB and copyFile open assets through it, so calling them before init
     * throws a NullPointerException.
     */
    protected static AssetManager assetManager;


    private static Activity unityActivity;//定义一个activity的全局变量。
    public static ClipboardManager clipboard;

    /**
     * The context passed in must be an Activity, or the cast throws ClassCastException. The
     * application context is kept separately for package and OBB lookups.
     */
    public static void init(Context context){
        unityContext = context.getApplicationContext();
        unityActivity = (Activity)context;        
        assetManager= unityActivity.getAssets();
    }

    //复制到剪切板
    public static void copyTextToClipboard(String text) throws Exception {
        // A thread that has no looper is given one before the clipboard service is fetched.
        if (Looper.myLooper() == null)  
            Looper.prepare();
        clipboard=(ClipboardManager) unityActivity.getSystemService(Context.CLIPBOARD_SERVICE);  
            ClipData clip = ClipData.newPlainText("data", text);//参数可随便填写 
            clipboard.setPrimaryClip(clip); //这里优先使用setPrimaryClip
    }



    /**
     * Reads in 1 KB chunks until read returns -1. If an IOException occurs, it returns whatever
     * bytes were collected before it.
     */
    private static byte[] readAllBytes(InputStream stream)
    {//读取流中的全部字节
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = stream.read(buffer)) != -1) {
			    outStream.write(buffer, 0, len);
            }
            outStream.close();
            stream.close();
        } catch (IOException e) {
        }
        return outStream.toByteArray();
    }

    /**
     * Returns null when the asset cannot be opened; otherwise returns its full contents.
     */
    public static byte[] LoadAB(String path) {
        InputStream inputstream=null;
        try {
             inputstream = assetManager.open(path);
        } catch (IOException e) {
            return null;
        }
        return readAllBytes(inputstream);
    }
    

    //添加QQ群
    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as-is to a fixed deep-link prefix.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws when no installed app handles the URI, which makes the method
        // return false.
        try {
            unityActivity.startActivity(intent);
            Log.e("Unity", "支持");
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Log.e("Unity", "不支持");
            return false;
        }
    }

    //获取谷歌obb地址
    public static String  getObbDir(){
      try {
            PackageInfo packageInfo = unityContext.getPackageManager().getPackageInfo(unityContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            int versionCode = packageInfo.versionCode;
            // For example, version code 12 and package a.b give <obbDir>/main.12.a.b.obb. Any
            // exception makes the method return an empty string.
            return unityContext.getObbDir().getPath() + "/main." + versionCode + "." + unityContext.getPackageName() + ".obb";
      } catch (Exception e) {
            e.printStackTrace();
            return "";
     }
  }    

  //复制文件
  public static void copyFile(String source, String target) throws IOException {
        InputStream is = assetManager.open(source);//获取assets下的文件
        BufferedInputStream bis = new BufferedInputStream(is);
        File tar = new File(target);
        File dirs = tar.getParentFile();//获取其所在的目录   
        // Missing parent directories are created before the output stream opens, because
        // FileOutputStream fails on a missing directory.
        if (!dirs.exists()){//判断下是否已经存在目录，如果不存在的话，再去创建
            dirs.mkdir();//如果不存在的话，又没有父目录，mkdirs会帮助创建父目录
            dirs.mkdirs();
        }
        // An existing file at the target is overwritten.
        FileOutputStream fos = new FileOutputStream(target);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try {
            int len = -1;
            byte[] buff = new byte[1024 * 5];
            while ((len = bis.read(buff)) != -1) {
                bos.write(buff, 0, len);
            }
            bos.flush();
        } finally {
            bis.close();
            bos.close();//这里只要一关闭就会将数据流里面的文件写入
            is.close();
        }
   }



}
