package com.solradex.sujian.http;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gives every request and response body type a Gson adapter. Responses are checked for a valid
 * code before being parsed.
 */
public class CustomGsonConverterFactory extends Converter.Factory {
	/**
	 * Create an instance using a default {@link Gson} instance for
	 * conversion. Encoding to JSON will use UTF-8; decoding from JSON (when
	 * no charset is specified by a header) will use the platform default charset.
	 */
	public static CustomGsonConverterFactory create() {
		return create(new Gson());
	}

	/**
	 * Create an instance using {@code gson} for conversion. Encoding to JSON
	 * will use UTF-8; decoding from JSON (when no charset is specified by a
	 * header) will use the platform default charset.
	 */
	public static CustomGsonConverterFactory create(Gson gson) {
		return new CustomGsonConverterFactory(gson);
	}

	private final Gson gson;

	private CustomGsonConverterFactory(Gson gson) {
		// A null gson fails here, at creation, rather than on the first call.
		if (gson == null)
			throw new NullPointerException("gson == null");
		this.gson = gson;
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type,
			Annotation[] annotations, Retrofit retrofit) {
		// The adapter is built from the full generic type, for example
		// JsonResponse<List<WordBean>>, so the element types are kept.
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new CustomGsonResponseBodyConverter<>(gson, adapter);
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type,
			Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
			Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new CustomGsonRequestBodyConverter<>(gson, adapter);
	}
}
