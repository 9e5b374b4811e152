package app.util2;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.context.AppGlobals;
import app.pelsanex.manager.UserSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient<T> {
	/**
	 * Applies as the 15-second value on both client builders below.
	 */
	private final int timeoutSeconds = 15;
	/**
	 * Overwritten by every create call; it holds the most recently built service.
	 */
	private T service = null;
	
	public ApiClient() {
	
	}

	/**
	 * Names the server that answers for the app's hosts (for example http://127.0.0.1:8080);
	 * while it is unset, the hosts named in the code are used.
	 */
	public static final String SERVER_PROPERTY = "hairfitapp.server";

	/**
	 * The url on the server named by SERVER_PROPERTY, keeping its path and query.
	 */
	public static String onServer(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (TextUtils.isEmpty(server)) {
			return url;
		}
		return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	public T createService(Class<? extends T> serviceClass) {
		Retrofit.Builder builder = new Retrofit.Builder()
				.baseUrl(onServer("https://v5.service.example/api/"))
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.client(
						new OkHttpClient()
								.newBuilder()
								.retryOnConnectionFailure(false)
								.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
								.addInterceptor(new AuthInterceptor())
								.addInterceptor(new LoggingInterceptor(serviceClass.getSimpleName()))
								.build()
				);
		service = builder
				.build()
				.create(serviceClass);
		return service;
	}
	
	/**
	 * Same setup as createService but without LoggingInterceptor and without retryOnConnectionFailure(false).
	 */
	public T createPlainService(Class<? extends T> serviceClass) {
		Retrofit.Builder builder = new Retrofit.Builder()
				.baseUrl(onServer("https://v5.service.example/api/"))
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.client(
						new OkHttpClient()
								.newBuilder()
								.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
								.addInterceptor(new AuthInterceptor())
								.build()
				);
		service = builder
				.build()
				.create(serviceClass);
		return service;
	}

	/**
	 * For file downloads: the plain service, so no interceptor reads the binary bodies.
	 */
	public T createDownloadService(Class<? extends T> serviceClass) {
		return createPlainService(serviceClass);
	}

	/**
	 * Adds a JSON Content-Type header to every request. The token header is added only when the
	 * session token is non-empty.
	 */
	public static class AuthInterceptor implements Interceptor {
		@Override
		public Response intercept(Interceptor.Chain chain) throws IOException {
			Request original = chain.request();
			Request.Builder requestBuilder = original.newBuilder();
			requestBuilder.addHeader("Content-Type", "application/json");
			String token = UserSession.getInstance().getUserToken(AppGlobals.appContext);
			if(!TextUtils.isEmpty(token)) {
				requestBuilder.addHeader("token", token);
			}
			return chain.proceed(
					requestBuilder.build()
			);
		}
	}

	/**
	 * Tags its log lines with the service's simple class name.
	 */
	public static class LoggingInterceptor implements Interceptor {

		private String tag;

		public LoggingInterceptor(String tag) {
			this.tag = tag;
		}

		@Override
		public Response intercept(Interceptor.Chain chain) throws IOException {
			Response response = null;
			try {
				Request request = chain.request();

				response = chain.proceed(request);

				String body = response.body().string();
				return response.newBuilder()
						.body(ResponseBody.create(
								response.body().contentType(),
								body
						))
						.build();
			} catch(IOException e) {
				// After a failure is logged, the chain is called again with a rebuilt copy of the
				// request, unless a response came: then the request was delivered, and the failure
				// is passed on.
				Log.e(tag, "retrofit io exception", e);
				if (response != null) throw e;
			} catch(Exception e) {
				Log.e(tag, "retrofit intercept error !!", e);
				if (response != null) throw e;
			}
			return chain.proceed(chain.request().newBuilder().build());
		}
	}
}
