/*
 * Sends files to the server as one multipart POST whose reply is parsed like any GsonRequest. The
 * entity is built once in the constructor. Volley then asks for its content type, which carries
 * the boundary, and for its body, which is written from the same entity, so the two match.
 */
package com.torrolio.xiaomingcar.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * GsonRequest that POSTs the files as multipart/form-data, parts file0..fileN-1 as in UploadService.
 *
 * @param <T>
 */
public class MultipartRequest<T> extends GsonRequest<T> {

    private final HttpEntity mEntity;

    public MultipartRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, List<File> files) {
        super(Method.POST, url, clazz, listener, errorListener);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        for (int i = 0; i < files.size(); i++) {
            // Parts are named by index: three files go out as file0, file1 and file2, and an empty
            // list gives a body with no parts.
            builder.addBinaryBody("file" + i, files.get(i));
        }
        mEntity = builder.build();
    }

    @Override
    public String getBodyContentType() {
        return mEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The files are read from disk here, when Volley sends the request, so they must still
            // exist then. An IO failure is rethrown as AuthFailureError, which is a Volley error,
            // so it goes down Volley's error path.
            mEntity.writeTo(out);
        } catch (IOException e) {
            throw new AuthFailureError("multipart body", e);
        }
        return out.toByteArray();
    }
}
