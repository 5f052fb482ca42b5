package com.solradex.sujian.http;

import com.google.gson.c.a_2;
import com.google.gson.e;
import com.google.gson.r;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ad;
import okhttp3.af;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gives every request and response body type a Gson adapter. Responses are checked for a valid
 * code before being parsed.
 */
public class CustomGsonConverterFactory extends Converter.Factory {
	/**
	 * Create an instance using a default {@link e} instance for
	 * conversion. Encoding to JSON will use UTF-8; decoding from JSON (when
	 * no charset is specified by a header) will use the platform default charset.
	 */
	public static CustomGsonConverterFactory create() {
		return create(new e());
	}

	/**
	 * Create an instance using {@code gson} for conversion. Encoding to JSON
	 * will use UTF-8; decoding from JSON (when no charset is specified by a
	 * header) will use the platform default charset.
	 */
	public static CustomGsonConverterFactory create(e gson) {
		return new CustomGsonConverterFactory(gson);
	}

	private final e gson;

	private CustomGsonConverterFactory(e gson) {
		// A null gson fails here, at creation, rather than on the first call.
		if (gson == null)
			throw new NullPointerException("gson == null");
		this.gson = gson;
	}

	@Override
	public Converter<af, ?> responseBodyConverter(Type type,
			Annotation[] annotations, Retrofit retrofit) {
		// The adapter is built from the full generic type, for example
		// JsonResponse<List<WordBean>>, so the element types are kept.
		r<?> adapter = gson.a(a_2.get(type));
		return new CustomGsonResponseBodyConverter<>(gson, adapter);
	}

	@Override
	public Converter<?, ad> requestBodyConverter(Type type,
			Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
			Retrofit retrofit) {
		r<?> adapter = gson.a(a_2.get(type));
		return new CustomGsonRequestBodyConverter<>(gson, adapter);
	}
}
