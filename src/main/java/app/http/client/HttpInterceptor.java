/*
 * Single-method hook taking a request builder and a continuation, returning an object.
 */
package app.http.client;

public interface HttpInterceptor {
     Object intercept(le.c_2 requestBuilder, lf.d_2 continuation);
}
