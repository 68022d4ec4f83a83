/*
 * Stream and cursor helpers: readAllBytes drains an input stream into a byte array, and the close
 * helpers close a resource, tolerating null and printing rather than throwing any error.
 */
package unnamed;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    /**
     * The caller's stream is closed in finally in every case, so it cannot be reused afterwards.
     */
    public static byte[] readAllBytes(InputStream in) {
        byte[] data = null;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            int reads = -1;
            while ((reads = in.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, reads);
            }
            data = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            // a failed read yields null
        } finally {
            StreamUtils.closeQuietly(byteArrayOutputStream);
            StreamUtils.closeQuietly(in);
        }
        return data;

    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Catches any exception, not only IOException as closeQuietly does.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
