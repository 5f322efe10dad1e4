// Stand-in for the unserved volley-ext library (HTTP upload/download helper on top of Volley): the description of
// one multipart request (url, headers, text fields and file fields) handed to HttpTools.upload.
package com.teltedor.volley.ext;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestInfo {
    public String url;
    public Map<String, String> headers = new LinkedHashMap<>();
    public Map<String, String> params = new LinkedHashMap<>();
    public Map<String, File> fileParams = new LinkedHashMap<>();

    /** File 值作为文件字段, 其余值按 toString() 作为文本字段, null 值忽略 */
    public void putAllParams(Map<String, Object> all) {
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                fileParams.put(entry.getKey(), (File) value);
            } else if (value != null) {
                params.put(entry.getKey(), value.toString());
            }
        }
    }
}
