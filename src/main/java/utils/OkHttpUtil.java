package utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client. Each request is a POST of the params map as a JSON body. A reply whose
 * body parses is handed to onSuccss whatever error_code it carries; network errors, non-2xx replies
 * and bodies that don't parse go to onFailure with a message for the user. Either callback runs
 * exactly once, on the main thread.
 */
public class OkHttpUtil {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static OkHttpUtil instance;

	/**
	 * AppTestBase reads this field by name to count calls in flight.
	 */
	private final OkHttpClient client;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();

	private OkHttpUtil() {
		client = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();
	}

	/**
	 * One shared client for the whole app, created on first use.
	 */
	public static synchronized OkHttpUtil getInstance() {
		if (instance == null) {
			instance = new OkHttpUtil();
		}
		return instance;
	}

	/** URL of a request made without an access token: the address as it is. */
	public String getRequestUrl(String url) {
		return url;
	}

	/**
	 * Sends the request and parses the reply into the callback's type argument.
	 *
	 * @param type request kind; 1, the only one the app uses, is a POST
	 */
	public <T> void addRequest(String url, int type, Map<String, Object> params, final HttpCallBack<T> callBack) {
		// resultType reads T from the callback's subclass, so the callback must fix T, e.g. new
		// HttpCallBack<Bean>() {...}.
		send(url, params, callBack, callBack.resultType());
	}

	/** As addRequest, but hands over the reply body as it is. */
	public void addRequest_String(String url, int type, Map<String, Object> params, final HttpCallBack<String> callBack) {
		send(url, params, callBack, String.class);
	}

	private <T> void send(String url, Map<String, Object> params, final HttpCallBack<T> callBack, final Type resultType) {
		Request request;
		try {
			request = new Request.Builder().url(url)
					.post(RequestBody.create(JSON, gson.toJson(params))).build();
		} catch (IllegalArgumentException e) {
			fail(callBack, "请求地址无效");
			return;
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(callBack, "网络连接失败，请检查网络后重试");
			}

			@Override
			public void onResponse(Call call, Response response) {
				String body = null;
				boolean ok = response.isSuccessful();
				try {
					// The body is read before close; response.code() stays readable afterwards.
					body = response.body() == null ? null : response.body().string();
				} catch (IOException e) {
					ok = false;
				} finally {
					// Closing on every path releases the connection.
					response.close();
				}
				if (!ok) {
					fail(callBack, "服务器错误（" + response.code() + "），请稍后重试");
					return;
				}
				T result = null;
				// An empty or blank body counts as unparseable.
				if (body == null || body.trim().isEmpty()) {
					result = null;
				} else if (resultType == String.class) {
					// resultType is String only from addRequest_String, where T is String.
					result = (T) body;
				} else {
					try {
						result = gson.fromJson(body, resultType);
					} catch (RuntimeException e) {
						result = null;
					}
				}
				// A body of the JSON literal null also parses to null and lands here.
				if (result == null) {
					fail(callBack, "服务器返回的数据无法解析");
					return;
				}
				final T r = result;
				// OkHttp calls back on its own threads; screens expect the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccss(r);
					}
				});
			}
		});
	}

	private void fail(final HttpCallBack<?> callBack, final String error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error);
			}
		});
	}

	/** Reply callback; T is the bean the reply body is parsed into (String for addRequest_String). */
	public static abstract class HttpCallBack<T> {
		public abstract void onSuccss(T result);

		public abstract void onFailure(String error);

		Type resultType() {
			return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}
	}
}
