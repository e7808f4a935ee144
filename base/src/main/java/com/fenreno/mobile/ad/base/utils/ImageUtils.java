package com.fenreno.mobile.ad.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenreno.mobile.ad.base.internal.service.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    private ImageUtils() {
    }

    /**
     * Downloads url into a file. "file" holds the file; whenever no non-empty file came back,
     * "error" holds the AdError: NETWORK_ERROR when the server could not be reached or the body
     * not read, NO_FILL for a reply other than 2xx or an empty body.
     */
    public static Map<String, Object> download(String url) {
        Map<String, Object> result = new HashMap<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            // Integer division groups codes by hundreds, so 200–299 pass; 404 gives 4 and -1, for
            // a reply that is not HTTP, gives 0, and both fail.
            if (status / 100 != 2) {
                Logger.e("%s->download=>url:%s,status:%d", TAG, url, status);
                result.put("error", AdError.ERROR_CODE_NO_FILL);
                return result;
            }
            // Each call makes a new file in the default temp directory; the caller that receives
            // it decides whether to delete it.
            File file = File.createTempFile("fenreno_ad", ".img");
            // try-with-resources closes both streams even when the copy throws.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            // An empty file is still put, so the caller then sees both "file" and "error".
            result.put("file", file);
            if (file.length() == 0) {
                result.put("error", AdError.ERROR_CODE_NO_FILL);
            }
        } catch (IOException e) {
            Logger.e("%s->download=>url:%s,error:%s", TAG, url, e.getMessage());
            result.put("error", AdError.ERROR_CODE_NETWORK_ERROR);
        } finally {
            // Runs on every path, including the early return for a non-2xx status.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Returns null when the file cannot be decoded as an image.
     */
    public static Bitmap decodeFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
