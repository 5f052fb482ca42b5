/*
 * Runs after the response arrives. It reads the whole body as UTF-8 text and tries to decrypt it
 * with DES.decryptBasedDes. It then writes the resulting text back into the body's buffer, so
 * later readers of this response see the decrypted text.
 */
package com.solradex.sujian.http.interceptor;

import okio.BufferedSource;

import com.solradex.sujian.common.DES;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Response;
import okhttp3.Interceptor;

public class DecryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        BufferedSource source = response.body().source();
        // Asking for Long.MAX_VALUE bytes makes the source buffer the entire body before it is
        // read.
        source.request(Long.MAX_VALUE);
        // Reads a clone so the buffer itself stays intact until it is cleared below.
        String result = source.buffer().clone().readString(Charset.forName("UTF-8"));
        try {
            result = DES.decryptBasedDes(result);
        } catch (Exception ignored) {
            // body is kept as read when it cannot be decrypted
        }
        // The buffer is emptied and refilled so the same response object carries the new text.
        source.buffer().clear();
        source.buffer().write(result.getBytes());
        response.networkResponse();
        return response;
    }
}
