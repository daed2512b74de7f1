/*
 * Forwards each overridden Request.Builder call to a wrapped builder, so the wrapper can stand
 * wherever a Request.Builder is expected while the delegate keeps the request being assembled.
 * Each method returns the delegate's own return value rather than this wrapper, so in a chain like
 * wrapper.url(u).get().build() every call after the first goes to the delegate directly.
 */
package com.mob.mobapm.proxy.okhttp3;

import java.net.URL;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilderWrapper extends Request.Builder {
    /**
     * Receives every overridden call; the state inherited from Request.Builder is never touched by
     * them, so any method not overridden here would write to that separate state instead.
     */
    private Request.Builder delegate;

    public RequestBuilderWrapper(Request.Builder delegate) {
        this.delegate = delegate;
    }

    @Override
    public Request.Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    @Override
    public Request build() {
        // The Request comes from the delegate, so only values set on the delegate end up in it.
        return delegate.build();
    }

    @Override
    public Request.Builder cacheControl(CacheControl cacheControl) {
        return delegate.cacheControl(cacheControl);
    }

    @Override
    public Request.Builder delete() {
        return delegate.delete();
    }

    @Override
    public Request.Builder get() {
        return delegate.get();
    }

    @Override
    public Request.Builder head() {
        return delegate.head();
    }

    @Override
    public Request.Builder header(String name, String value) {
        return delegate.header(name, value);
    }

    @Override
    public Request.Builder headers(Headers headers) {
        return delegate.headers(headers);
    }

    @Override
    public Request.Builder method(String method, RequestBody body) {
        return delegate.method(method, body);
    }

    @Override
    public Request.Builder patch(RequestBody body) {
        return delegate.patch(body);
    }

    @Override
    public Request.Builder post(RequestBody body) {
        return delegate.post(body);
    }

    @Override
    public Request.Builder put(RequestBody body) {
        return delegate.put(body);
    }

    @Override
    public Request.Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public Request.Builder tag(Object tag) {
        return delegate.tag(tag);
    }

    @Override
    public Request.Builder url(String url) {
        return delegate.url(url);
    }

    @Override
    public Request.Builder url(URL url) {
        return delegate.url(url);
    }

}
