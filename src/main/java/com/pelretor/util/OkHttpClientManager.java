/*
 * Sends POSTs through one shared OkHttp client, either as a JSON body or as form fields, and
 * routes each outcome to a ResultCallback. enqueue runs the call off the main thread. A transport
 * failure and any exception while handling the reply both go to postError, while a success is
 * parsed and then posted to the main Handler. Each request therefore reaches exactly one of
 * onResponse or onError.
 */
package com.pelretor.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Asynchronous POSTs. The reply is parsed by Gson into the callback's type (a String callback gets
 * the raw text); both callbacks run on the main thread.
 */
public class OkHttpClientManager {

	/**
	 * Static, so every request shares one client and its connection pool.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static final Gson GSON = new Gson();
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/** Posts json as the request body. */
	public static void postAsyn(String url, String json, ResultCallback<?> callback) {
		enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callback);
	}

	/** Posts params as a form. */
	public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		// Each map entry becomes one form field; keys and values are passed to FormEncodingBuilder
		// unchanged.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.add(entry.getKey(), entry.getValue());
		}
		enqueue(new Request.Builder().url(url).post(form.build()).build(), callback);
	}

	private static <T> void enqueue(final Request request, final ResultCallback<T> callback) {
		CLIENT.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				postError(req, e, callback);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Response response) {
				try {
					// The body is read before the status check, so it is consumed in every case; a
					// status outside 200 to 299 then becomes an IOException such as "HTTP 404" and
					// reaches onError.
					String text = response.body().string();
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// Parsing from mType keeps full generic types, so a
					// ResultCallback<List<Category>> gets a parsed list; malformed JSON throws
					// here and falls into the catch below.
					final T result = callback.mType == String.class ? (T) text : (T) GSON.fromJson(text, callback.mType);
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (Exception e) {
					postError(request, e, callback);
				}
			}
		});
	}

	/**
	 * Even the error path hops to the main looper, so onError can safely touch views.
	 */
	private static void postError(final Request request, final Exception e, final ResultCallback<?> callback) {
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	/**
	 * Subclass with a concrete T (e.g. an anonymous class): T is read from the generic superclass.
	 */
	public static abstract class ResultCallback<T> {
		final Type mType;

		public ResultCallback() {
			// Reads T from the concrete subclass's declared superclass, e.g. new
			// ResultCallback<UserReturn>(){} gives UserReturn. A raw subclass makes the cast to
			// ParameterizedType throw here, and a generic subclass yields a type variable that
			// Gson cannot parse into.
			mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
