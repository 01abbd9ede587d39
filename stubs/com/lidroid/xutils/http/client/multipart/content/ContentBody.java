// Stand-in for xUtils 2 multipart ContentBody: one part of a com.lidroid.xutils.http.client.multipart.MultipartEntity.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {
    String getFilename();

    String getMimeType();

    long getContentLength();

    void writeTo(OutputStream out) throws IOException;
}
