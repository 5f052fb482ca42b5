/*
 * Converts a response body into the declared type in two passes over the same text. A first parse
 * into HttpStatus checks the code field, and only for 200 or 201 is the full text read again
 * through the adapter. Any parse failure becomes ApiException -102, and a rejected code becomes an
 * ApiException with the server's code and msg, which ApiCallback.onError then sorts.
 */
package com.solradex.sujian.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

import retrofit2.Converter;

final class CustomGsonResponseBodyConverter<T> implements
		Converter<ResponseBody, T> {
	private final Gson gson;
	private final TypeAdapter<T> adapter;
	private final Charset defaultCharset = Charset.defaultCharset();

	CustomGsonResponseBodyConverter(Gson gson,
			TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		// string() consumes the body stream, so the text is kept here and re-encoded for the
		// second pass.
		String json = value.string();

		HttpStatus httpStatus;
		try {
			httpStatus = gson.fromJson(json, HttpStatus.class);
		} catch (Exception e) {
			// The body is closed on every exit path, including each throw.
			value.close();
			throw new ApiException(-102, e.toString());
		}
		// Only 200 and 201 pass. Anything else, including a body with no code field (read as 0),
		// becomes an ApiException; an empty body is a parse failure.
		if (httpStatus == null) {
			value.close();
			throw new ApiException(-102, "empty body");
		}
		if (httpStatus.isCodeInvalid()) {
			value.close();

			throw new ApiException(httpStatus.getCode(),
					httpStatus.getMessage());
		}

		MediaType contentType = value.contentType();
		// The charset comes from Content-Type, or else the platform default; the same charset both
		// encodes and decodes, so the round trip keeps the text.
		Charset charset = contentType != null ? contentType.charset(defaultCharset) : defaultCharset;
		InputStream inputStream = new ByteArrayInputStream(json.getBytes(charset));
		Reader reader = new InputStreamReader(inputStream, charset);
		JsonReader jsonReader = gson.newJsonReader(reader);

		try {
			return adapter.read(jsonReader);
		} catch (Exception e) {
			throw new ApiException(-102, e.toString());
		} finally {
			value.close();
		}
	}
}
