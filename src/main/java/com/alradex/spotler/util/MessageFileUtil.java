package com.alradex.spotler.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Keeps message bodies too long for the database in app-private files, one file per bite id.
 */
public final class MessageFileUtil {

    private static final String TAG = MessageFileUtil.class.getName();

    private static final String MESSAGES_DIR = "messages";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private MessageFileUtil() {
    }

    private static File getFile(Context context, String id) {
        return new File(new File(context.getFilesDir(), MESSAGES_DIR), id);
    }

    /**
     * Writes the html for the given bite id, replacing an earlier file.
     */
    public static void save(Context context, String id, String html) {
        File file = getFile(context, id);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(html.getBytes(UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Unable to save message " + id, e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * @return the html stored for the given bite id, or null when there is none
     */
    public static String load(Context context, String id) {
        File file = getFile(context, id);
        if (!file.exists()) {
            return null;
        }
        String result = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            result = new String(bytes.toByteArray(), UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "Unable to load message " + id, e);
        } finally {
            closeQuietly(in);
        }
        return result;
    }

    /**
     * Removes the file of the given bite id, if there is one.
     */
    public static void delete(Context context, String id) {
        getFile(context, id).delete();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "Unable to close message file", e);
            }
        }
    }
}
