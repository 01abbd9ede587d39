// Stand-in for xUtils 2 multipart StringBody: a text part in the given charset.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringBody implements ContentBody {
    private final byte[] content;
    private final Charset charset;

    public StringBody(String text, Charset charset) {
        this.charset = charset;
        // Null text gives an empty part here; httpmime's StringBody throws
        // IllegalArgumentException instead.
        this.content = text == null ? new byte[0] : text.getBytes(charset);
    }

    public String getFilename() {
        return null;
    }

    public String getMimeType() {
        return "text/plain; charset=" + charset.name();
    }

    public long getContentLength() {
        return content.length;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}
