/*
 * Opens the URL, reads the whole body into memory through an 8 KB buffer and returns its bytes.
 * The connection is closed in every case.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GET of a whole response body (run it off the main thread). */
public final class HttpDownloader {

    private HttpDownloader() {
    }

    public static byte[] download(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connection may take 10 s to open, and each read may wait up to 20 s.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        // HttpURLConnection throws an IOException here for an error status such as 404, so only a
        // readable body comes back.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs after the stream is closed, and also when reading fails.
            connection.disconnect();
        }
    }
}
