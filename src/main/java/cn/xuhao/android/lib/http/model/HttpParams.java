package cn.xuhao.android.lib.http.model;

import java.io.File;
import java.io.Serializable;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Request parameters: text values ({@link #urlParamsMap}, sent in the query of a GET and as form
 * fields of a POST) and files ({@link #fileParamsMap}, sent as multipart parts).
 * <p>
 * A put replaces the values already under that name unless its optional last argument is
 * {@code false}, in which case the value is added next to them. A null value is not put.
 */
public class HttpParams implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Content type for file parts whose name gives no known type.
     */
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Each name maps to a list so a name can be sent more than once, as in a=1&a=2.
     */
    public LinkedHashMap<String, List<String>> urlParamsMap;
    public LinkedHashMap<String, List<FileWrapper>> fileParamsMap;

    public HttpParams() {
        urlParamsMap = new LinkedHashMap<>();
        fileParamsMap = new LinkedHashMap<>();
    }

    /**
     * Puts every parameter of the other set (copies of its value lists), replacing those of the
     * same name.
     */
    public void put(HttpParams params) {
        if (params != null) {
            if (params.urlParamsMap != null) {
                for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                    // New lists, so later puts on either set do not change the other; the
                    // FileWrapper objects themselves are shared.
                    urlParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
            if (params.fileParamsMap != null) {
                for (Map.Entry<String, List<FileWrapper>> entry : params.fileParamsMap.entrySet()) {
                    fileParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
        }
    }

    /**
     * isReplace applies to every entry; entries are put in the map's iteration order.
     */
    public void put(Map<String, String> params, boolean... isReplace) {
        if (params == null || params.isEmpty()) return;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue(), isReplace);
        }
    }

    public void put(String key, String value, boolean... isReplace) {
        putValue(key, value, isReplace);
    }

    public void put(String key, int value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    public void put(String key, float value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    public void put(String key, double value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    public void put(String key, char value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    public void put(String key, boolean value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    /**
     * Adds a file part under the name; the file name and content type come from the file.
     */
    public void put(String key, File file) {
        // A null key is ignored; a file is always added next to earlier files of the same name,
        // never replacing them. A null file throws NullPointerException at getName().
        if (key != null) {
            List<FileWrapper> files = fileParamsMap.get(key);
            if (files == null) {
                files = new ArrayList<>();
                fileParamsMap.put(key, files);
            }
            files.add(new FileWrapper(file, file.getName(), guessMimeType(file.getName())));
        }
    }

    private void putValue(String key, String value, boolean... isReplace) {
        // a null value is not sent
        if (key == null || value == null) return;
        // E.g. put("a","1"); put("a","2",false) gives a=[1,2]; then put("a","3") gives a=[3]. A
        // null or empty array means replace.
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        // The name keeps its first position in the map even when its values are replaced.
        if (replace) values.clear();
        values.add(value);
    }

    private static MediaType guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // '#' is removed before the lookup, so "a#1.png" is looked up as "a1.png".
        String contentType = fileName == null ? null : fileNameMap.getContentTypeFor(fileName.replace("#", ""));
        return contentType == null ? MEDIA_TYPE_STREAM : MediaType.parse(contentType);
    }

    @Override
    public String toString() {
        return "HttpParams{" + "urlParams=" + urlParamsMap + ", fileParams=" + fileParamsMap + '}';
    }

    /**
     * A file part: the file, the name it is sent under and its content type.
     */
    public static class FileWrapper implements Serializable {
        private static final long serialVersionUID = 1L;

        public File file;
        public String fileName;
        /**
         * transient, because okhttp's MediaType is not serializable; after deserialization it is
         * null.
         */
        public transient MediaType contentType;
        public long fileSize;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
            // Measured when the wrapper is made; File.length() gives 0 for a missing file.
            this.fileSize = file.length();
        }

        @Override
        public String toString() {
            return "FileWrapper{" + "file=" + file + ", fileName=" + fileName + ", contentType=" + contentType + '}';
        }
    }
}
