/*
 * Collects text and file parts in a multipart builder, then posts them all in one request when
 * finish() is called. finish() runs on the calling thread, so that thread blocks until the reply
 * arrives. Every part must be added before finish() is called.
 */
package com.lanreza.classcheck.api;

import com.lanreza.classcheck.helperClasses.AuthHttpClientProvider;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds a multipart/form-data POST of text fields and files, sent synchronously by finish().
 */
public class MultipartUtility {

    private final String requestUrl;
    private final MediaType textType;
    /**
     * Parts accumulate here in the order they are added, and finish() builds the body from all of
     * them.
     */
    private final MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public MultipartUtility(String requestUrl, String charset) {
        this.requestUrl = requestUrl;
        // The charset is written into each text part's content type. For example, "UTF-8" gives
        // "text/plain; charset=UTF-8".
        this.textType = MediaType.parse("text/plain; charset=" + charset);
    }

    public void addFormField(String name, String value) {
        bodyBuilder.addFormDataPart(name, null, RequestBody.create(textType, value));
    }

    public void addFilePart(String fieldName, File uploadFile) {
        // The file's own name is sent as the filename. Its bytes are read when the request is
        // sent, not here.
        bodyBuilder.addFormDataPart(fieldName, uploadFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), uploadFile));
    }

    /**
     * Sends the request and returns the server's reply. A status other than OK is an IOException.
     */
    public String finish() throws IOException {
        Request request = new Request.Builder().url(requestUrl).post(bodyBuilder.build()).build();

        // Goes through the shared client, which adds the student's credentials. Try-with-resources
        // closes the response on every path.
        try (Response response = AuthHttpClientProvider.getInstance().getSharedClient().newCall(request).execute()) {
            // The body is read before the status check, so the error message can include the
            // server's reply.
            String reply = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("Server returned status " + response.code() + ": " + reply);
            }
            return reply;
        }
    }
}
