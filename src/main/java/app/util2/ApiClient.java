package app.util2;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.context.AppGlobals;
import app.pelsanex.manager.UserSession;

import qj.v_2;

import rj.h_2;

import xi.a0_2;
import xi.d0_2;
import xi.f0_2;
import xi.g0_2;
import xi.x_2;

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

	public T createService(Class<? extends T> s) {
		v_2.b_2 builder = new v_2.b_2()
				.c("https://v5.service.example/api/")
				.b(sj.a_2.f())
				.a(h_2.d())
				.g(
						new a0_2()
								.F()
								.G(false)
								.c(timeoutSeconds, TimeUnit.SECONDS)
								.a(new AuthInterceptor())
								.a(new LoggingInterceptor(s.getSimpleName()))
								.b()
				);
		service = builder
				.e()
				.b(s);
		return service;
	}
	
	/**
	 * Same setup as createService but without LoggingInterceptor and without the G(false) call.
	 */
	public T createPlainService(Class<? extends T> s) {
		v_2.b_2 builder = new v_2.b_2()
				.c("https://v5.service.example/api/")
				.b(sj.a_2.f())
				.a(h_2.d())
				.g(
						new a0_2()
								.F()
								.c(timeoutSeconds, TimeUnit.SECONDS)
								.a(new AuthInterceptor())
								.b()
				);
		service = builder
				.e()
				.b(s);
		return service;
	}

	/**
	 * Adds a JSON Content-Type header to every request. The token header is added only when the
	 * session token is non-empty.
	 */
	public static class AuthInterceptor implements x_2 {
		@Override
		public f0_2 a(x_2.a_2 chain) {
			d0_2 original = chain.q();
			d0_2.a_2 requestBuilder = original.h();
			requestBuilder.a("Content-Type", "application/json");
			String token = UserSession.getInstance().getUserToken(AppGlobals.appContext);
			if(!TextUtils.isEmpty(token)) {
				requestBuilder.a("token", token);
			}
			return chain.c(
					requestBuilder.b()
			);
		}
	}

	/**
	 * Tags its log lines with the service's simple class name.
	 */
	public static class LoggingInterceptor implements x_2 {

		private String tag;

		public LoggingInterceptor(String tag) {
			this.tag = tag;
		}

		@Override
		public f0_2 a(x_2.a_2 chain) {
			f0_2 response;
			try {
				// the calls below declare no checked exceptions, so this keeps the IOException handler valid
				if (false) {
					throw (IOException) null;
				}
				d0_2 request = chain.q();

				response = chain.c(request);

				String body = response.a().j();
				return response.o()
						.b(g0_2.g(
								response.a().e(),
								body
						))
						.c();
			} catch(IOException e) {
				// After a failure is logged, the chain is called again with a rebuilt copy of the
				// request.
				Log.e(tag, "retrofit io exception", e);
			} catch(Exception e) {
				Log.e(tag, "retrofit intercept error !!", e);
			}
			return chain.c(chain.q().h().b());
		}
	}
}
