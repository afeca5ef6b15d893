/*
 * Covers the overloads of Utils.toByteArray. A bitmap becomes JPEG bytes and, with true, comes
 * back recycled. A plain path or a file URI is read in full, while a missing file gives null. A
 * stream is read and then closed.
 */
package com.torlenor.elife.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void bitmapToJpegBytes() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // With true the bitmap is recycled after it is compressed, which the isRecycled check
        // confirms.
        byte[] jpeg = Utils.toByteArray(bitmap, true);
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(4, decoded.getWidth());
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the output is JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertTrue(bitmap.isRecycled());
        // A null bitmap gives null rather than an exception.
        assertNull(Utils.toByteArray((Bitmap) null, true));
    }

    @Test
    public void pathsUrlsAndStreamsToBytes() throws Exception {
        File file = File.createTempFile("utils", ".txt");
        Files.write(file.toPath(), "file-body".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("file-body".getBytes(StandardCharsets.UTF_8), Utils.toByteArray(file.getPath()));
        // A file: URI is read just like a plain path.
        assertArrayEquals("file-body".getBytes(StandardCharsets.UTF_8), Utils.toByteArray(file.toURI().toString()));
        assertNull(Utils.toByteArray(file.getPath() + ".missing"));

        AtomicBoolean closed = new AtomicBoolean();
        // Overriding close records whether toByteArray closes the stream it was given.
        InputStream in = new ByteArrayInputStream(new byte[]{1, 2, 3}) {
            @Override
            public void close() {
                closed.set(true);
            }
        };
        assertArrayEquals(new byte[]{1, 2, 3}, Utils.toByteArray(in));
        assertTrue(closed.get());
    }
}
