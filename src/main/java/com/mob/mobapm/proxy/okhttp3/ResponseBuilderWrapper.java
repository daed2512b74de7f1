/*
 * Passes each overridden Response.Builder call straight to a wrapped builder, letting the wrapper
 * be handed out as a Response.Builder while the delegate owns the response being assembled. Each
 * method returns the delegate's result, not this wrapper, so chained calls after the first one
 * reach the delegate without passing through here.
 */
package com.mob.mobapm.proxy.okhttp3;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseBuilderWrapper extends Response.Builder {
    /**
     * Receives every overridden call; the inherited Response.Builder state stays unused by them,
     * so a method not overridden here would write to that separate state, and the value would be
     * missing from the delegate's build().
     */
    private Response.Builder delegate;

    public ResponseBuilderWrapper(Response.Builder delegate) {
        this.delegate = delegate;
    }


    @Override
    public Response.Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    @Override
    public Response.Builder body(ResponseBody body) {
        return delegate.body(body);
    }

    @Override
    public Response build() {
        // Builds from the values collected in the delegate, so any checks Response.Builder applies
        // on build run there.
        return delegate.build();
    }

    @Override
    public Response.Builder cacheResponse(Response cacheResponse) {
        return delegate.cacheResponse(cacheResponse);
    }

    @Override
    public Response.Builder code(int code) {
        return delegate.code(code);
    }

    @Override
    public Response.Builder handshake(Handshake handshake) {
        return delegate.handshake(handshake);
    }

    @Override
    public Response.Builder header(String name, String value) {
        return delegate.header(name, value);
    }

    @Override
    public Response.Builder headers(Headers headers) {
        return delegate.headers(headers);
    }

    @Override
    public Response.Builder message(String message) {
        return delegate.message(message);
    }

    @Override
    public Response.Builder networkResponse(Response networkResponse) {
        return delegate.networkResponse(networkResponse);
    }

    @Override
    public Response.Builder priorResponse(Response priorResponse) {
        return delegate.priorResponse(priorResponse);
    }

    @Override
    public Response.Builder protocol(Protocol protocol) {
        return delegate.protocol(protocol);
    }

    @Override
    public Response.Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public Response.Builder request(Request request) {
        return delegate.request(request);
    }
}
