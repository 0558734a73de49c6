/*
 * Receives OkHttp's per-call network events (DNS, connect, TLS, request and response headers and
 * bodies, then end or failure) and passes each to log, which does nothing, so the listener adds no
 * output to the call. One instance exists per call, made through FACTORY, and holds that call's
 * URL. The response-headers hook also compares that URL with the login URL.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.requests.NetWorkConst;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class LogEventListener extends EventListener {

    /**
     * Hand this to OkHttpClient.Builder.eventListenerFactory so each call gets its own listener;
     * one shared listener could not keep a per-call URL.
     */
    public static final EventListener.Factory FACTORY = new LogEventListenerFactory();
    /**
     * Full URL of the call this listener belongs to, set once from the request when the factory
     * creates the listener.
     */
    public String mUrl;

    /**
     * callId and callStartNanos come from the factory but are not stored.
     */
    public LogEventListener(long callId, HttpUrl httpUrl, long callStartNanos) {
        mUrl = httpUrl.toString();
    }

    // Logging is disabled; events are ignored.
    public final void log(String log) {
    }

    /**
     * OkHttp reports callEnd last, after the response body is read; callFailed takes its place
     * when the call ends with an IOException.
     */
    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        log("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        log("callFailed");
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        log("请求开始:");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        log("connectEnd");
    }

    /**
     * A failed connect may be followed by a new connectStart when OkHttp tries another route, so
     * one call can produce several connect attempts.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        log("connectFailed");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        log("connectStart");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        log("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        log("connectionReleased");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        log("dnsEnd");
    }

    /**
     * DNS and connect events fire only when a new connection is opened; a call that reuses a
     * pooled connection goes straight to connectionAcquired.
     */
    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        log("DNS开始:");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        log( "requestBodyEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        log( "requestBodyStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        log( "requestHeadersEnd");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        log( "requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        log( "responseBodyEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        log( "responseBodyStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        log( "responseHeadersEnd");

        // The match is a substring test on the full URL against NetWorkConst.LOGIN_URL, so a login
        // URL with added query parameters still matches.
        if (response != null && mUrl != null && mUrl.contains(NetWorkConst.LOGIN_URL)) {
            if (response != null) {
                response.headers();
            }
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        log( "responseHeadersStart");
    }

    /**
     * Fires only for HTTPS, between connectStart and connectEnd.
     */
    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        log( "secureConnectEnd");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        log( "secureConnectStart");
    }
}
