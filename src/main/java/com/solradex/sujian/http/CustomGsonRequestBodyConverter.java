package com.solradex.sujian.http;

import b.c_2;

import com.google.gson.e;
import com.google.gson.r;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.ad;
import okhttp3.x;

import retrofit2.Converter;

/**
 * Writes value as JSON into a buffer and sends it with media type application/json; charset=UTF-8.
 */
final class CustomGsonRequestBodyConverter<T> implements
		Converter<T, ad> {
	private static final x MEDIA_TYPE = x
			.a("application/json; charset=UTF-8");
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final e gson;
	private final r<T> adapter;

	CustomGsonRequestBodyConverter(e gson,
			r<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public ad convert(T value) throws IOException {
		c_2 buffer = new c_2();
		Writer writer = new OutputStreamWriter(buffer.c(), UTF_8);
		JsonWriter jsonWriter = gson.a(writer);
		adapter.a(jsonWriter, value);

		// Closing flushes the writer. Without it, the buffer could be read before all bytes are
		// written.
		jsonWriter.close();
		return ad.create(MEDIA_TYPE, buffer.q());
	}
}
