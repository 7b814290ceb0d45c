/*
 * Request view that is both an HTTP message and a coroutine scope, adding attributes, URL, method
 * and the owning call.
 */
package app.request;

import async.CoroutineScope;

import attributes.Attributes;

import client.HttpCall;

import coroutine.CoroutineContext;

import http.HttpMessage;
import http.HttpMethod;
import http.Url;

public interface RequestContext extends HttpMessage, CoroutineScope {

    @Override
    CoroutineContext getCoroutineContext();

    Attributes getAttributes();

    Url getUrl();

    HttpMethod getMethod();

    HttpCall getCall();

    abstract class RequestContextHelper {

        /**
         * Reads the context from the request's call rather than from getCoroutineContext on the
         * request itself.
         */
        public static CoroutineContext coroutineContextOf(RequestContext requestContext) {
            return requestContext.getCall().getCoroutineContext();
        }
    }
}
