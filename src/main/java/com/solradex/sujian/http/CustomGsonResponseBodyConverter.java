package com.solradex.sujian.http;

import com.google.gson.e;
import com.google.gson.r;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.af;
import okhttp3.x;

import retrofit2.Converter;

final class CustomGsonResponseBodyConverter<T> implements
		Converter<af, T> {
	private final e gson;
	private final r<T> adapter;
	private final Charset UTF_8 = Charset.defaultCharset();

	CustomGsonResponseBodyConverter(e gson,
			r<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public T convert(af value) throws IOException {
		// The body is read once into a string so it can be parsed twice: first for code and msg,
		// then as T.
		String json = value.string();

		HttpStatus httpStatus = gson.a(json, HttpStatus.class);
		// Only 200 and 201 pass. Anything else, including a body with no code field (read as 0),
		// becomes an ApiException.
		if (httpStatus.isCodeInvalid()) {
			value.close();

			throw new ApiException(httpStatus.getCode(),
					httpStatus.getMessage());
		}

		x contentType = value.contentType();
		Charset charset = contentType != null ? contentType.a(UTF_8) : UTF_8;
		InputStream inputStream = new ByteArrayInputStream(json.getBytes());
		Reader reader = new InputStreamReader(inputStream, charset);
		JsonReader jsonReader = gson.a(reader);

		try {
			return adapter.b(jsonReader);
		} catch (Exception e) {
			// Any parse failure becomes code -102, which ApiCallback reports as a format error.
			throw new ApiException(-102, e.toString());
		} finally {
			value.close();
		}
	}
}
