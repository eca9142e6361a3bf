/*
 * Builds paths rooted at external storage and copies files byte for byte; the path helpers use an
 * empty root when storage is not mounted.
 */
package com.jalvaza.sdk.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件相关工具类
 */
public class FileUtils {

    public static String getSdCardPath() {
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // The root is "" unless the state is exactly MEDIA_MOUNTED.
        if (exist) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return "";
        }
    }

    public static String getSafeSdCardPath() {
        String path = getSdCardPath();
        return TextUtils.isEmpty(path) ? "" : path;
    }

    /**
     * The result is root, separator, each segment followed by a separator, then the file name:
     * buildPath("a.txt", "x", "y") gives "<root>/x/y/a.txt", or "/x/y/a.txt" when storage is
     * unmounted.
     */
    public static String buildPath(String fileName, String... paths) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSdCardPath());
        buffer.append(File.separator );
        for(String path : paths){
            buffer.append(path).append(File.separator );
        }
        buffer.append(fileName);

        return buffer.toString();
    }

    /**
     * 文件复制
     */
    public static void copyFile(File s, File t) throws IOException {
        // The target is created or truncated. The copy runs in 5 KB chunks until read returns -1,
        // the streams close in reverse order, and IOExceptions reach the caller.
        try (FileInputStream fi = new FileInputStream(s);
             BufferedInputStream in = new BufferedInputStream(fi);
             FileOutputStream fo = new FileOutputStream(t);
             BufferedOutputStream out = new BufferedOutputStream(fo)) {
            byte[] buf = new byte[5 * 1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        }
    }


}
