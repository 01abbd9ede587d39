// Stand-in for xUtils 2 multipart FileBody: a file part sent as application/octet-stream.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBody implements ContentBody {
    private final File file;

    public FileBody(File file) {
        this.file = file;
    }

    public String getFilename() {
        return file.getName();
    }

    public String getMimeType() {
        return "application/octet-stream";
    }

    public long getContentLength() {
        return file.length();
    }

    public void writeTo(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
