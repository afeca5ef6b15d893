/*
 * Logging behind a DEBUG switch, plus helpers that turn a bitmap, a file path or URL, or a stream
 * into a byte array. The string overload picks how to open the stream and hands it to the stream
 * overload, which reads it fully and closes it.
 */
package com.torlenor.elife.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Utils {

    public static final boolean DEBUG = true;

    public static void info(String TAG, String content) {
        if (DEBUG) {
            Log.i(TAG, content);
        }
    }

    public static byte[] toByteArray(Bitmap bmp, boolean needRecycle) {
        byte[] result = null;
        ByteArrayOutputStream output = null;

        if (bmp != null) {
            output = new ByteArrayOutputStream();
            // Encodes as JPEG at quality 85, so any alpha channel is dropped.
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);

            result = output.toByteArray();
            if (needRecycle) {
                bmp.recycle();
            }
        }
        return result;
    }


    public static byte[] toByteArray(String uri) {
        byte[] result = null;
        InputStream is = null;
        try {
            Uri _uri = Uri.parse(uri);
            // A string with a scheme, such as http, is opened as a URL; a plain path like
            // /sdcard/a.jpg is read as a file.
            if (_uri.getScheme() != null) {
                is = new URL(uri).openStream();
            } else {
                is = new FileInputStream(uri);
            }
            result = toByteArray(is);
        } catch (Exception e) {
        }

        return result;
    }

    public static byte[] toByteArray(InputStream input) {
        byte[] ret = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int ch;
            // Reads one byte per call; a read error leaves the result null, and the stream is
            // still closed.
            while ((ch = input.read()) != -1) {
                output.write(ch);
            }

            ret = output.toByteArray();
            output.close();
        } catch (Exception e) {
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
        return ret;
    }
}
