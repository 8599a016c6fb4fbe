// Working replacement for the xUtils HTTP library's RequestParams (no registry serves it): the
// parameters of one request: query string parameters (added to the URL) and files for the body
// (sent as multipart/form-data).
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final String charset;
    private final StringBuilder query = new StringBuilder();
    private final List<FilePart> files = new ArrayList<FilePart>();

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addQueryStringParameter(String name, String value) {
        try {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(name, charset)).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, charset));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Keeps only file parts in this stub; xUtils also has a name-value addBodyParameter for plain
     * form fields, which is not offered here.
     */
    public void addBodyParameter(String name, File file, String fileName, String mimeType, String charset) {
        files.add(new FilePart(name, file, fileName, mimeType, charset));
    }

    public String getCharset() {
        return charset;
    }

    public String getQueryString() {
        return query.toString();
    }

    public List<FilePart> getFiles() {
        return files;
    }

    public static class FilePart {
        public final String name;
        public final File file;
        public final String fileName;
        public final String mimeType;
        public final String charset;

        FilePart(String name, File file, String fileName, String mimeType, String charset) {
            this.name = name;
            this.file = file;
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.charset = charset;
        }
    }
}
