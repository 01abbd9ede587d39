// Stand-in for xUtils 2 RequestParams: query and body parameters, files (sent as multipart) or a whole body entity.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String charset;
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();
    private HttpEntity bodyEntity;
    private String contentType;

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    String getContentType() {
        return contentType;
    }

    String getQueryString() throws UnsupportedEncodingException {
        return encode(queryParams);
    }

    HttpEntity getEntity() throws UnsupportedEncodingException {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (!fileParams.isEmpty()) {
            MultipartEntity multipart = new MultipartEntity();
            for (String[] p : bodyParams) {
                multipart.addPart(p[0], new StringBody(p[1], Charset.forName(charset)));
            }
            for (Object[] f : fileParams) {
                multipart.addPart((String) f[0], new FileBody((File) f[1]));
            }
            return multipart;
        }
        if (!bodyParams.isEmpty()) {
            StringEntity form = new StringEntity(encode(bodyParams), charset);
            form.setContentType("application/x-www-form-urlencoded; charset=" + charset);
            return form;
        }
        return null;
    }

    private String encode(List<String[]> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String[] p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p[0], charset)).append('=')
                    .append(p[1] == null ? "" : URLEncoder.encode(p[1], charset));
        }
        return sb.toString();
    }
}
