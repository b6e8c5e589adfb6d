/*
 * OkHttp interceptor that logs each request and its response through L.log, at a level chosen with
 * setLevel. intercept reads the level and, for NONE, passes the request straight through.
 * Otherwise it logs the request, times the call, logs and rethrows any failure, and skips response
 * logging for URLs ending in .apk. Each entry is built in one StringBuffer whose lines end in a
 * newline plus indentation spaces, and is trimmed before logging.
 */
package com.callenix.library.net;

import com.callenix.library.utils.L;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 重写okhttp的HttpLoggingInterceptor拦截器  L工具类日志输出
 */
public final class HttpLoggingInterceptor implements Interceptor {

    /**
     * Charset used when a body's Content-Type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Volatile so a level set on another thread is seen by the next call; it starts at NONE, so
     * nothing is logged until setLevel is called.
     */
    private volatile Level level = Level.NONE;


    /**
     * 日志打印级别枚举.
     */
    public enum Level {

        /**
         * No logging at all; the request goes straight to chain.proceed.
         */
        NONE,

        /**
         * Only the request start line with body size and the response status line with time and
         * body size.
         */
        BASIC,

        /**
         * Adds header lines and END markers, but no bodies.
         */
        HEADERS,

        /**
         * Adds bodies, except when they are content-encoded or do not look like text.
         */
        BODY
    }

    /**
     * Copies at most 64 bytes and checks up to 16 code points; any ISO control character that is
     * not whitespace means binary. A multi-byte UTF-8 sequence cut off by the 64-byte limit raises
     * EOFException and also counts as binary. An empty buffer is exhausted at once and counts as
     * text.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // A 10-byte body copies all 10 bytes; a 1000-byte body copies only the first 64.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;       }
    }

    /**
     * 获取当前日志级别.
     *
     * @return 返回当前日志级别.
     */
    public Level getLevel() {
        return level;
    }

    /**
     * 设置日志级别.
     *
     * @param level 需要设置的日志级别.
     * @return 返回调用该方法的current {@linkplain HttpLoggingInterceptor}.
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        if (level == null) {
            // A null level is rejected here so that later comparisons never see null.
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The NONE check uses this single read, so a concurrent setLevel cannot change the
        // decision halfway through.
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        logForRequest(request, chain.connection());
        // Only the time spent in proceed is measured, which covers the network and all later
        // interceptors.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The exception and URL are logged, and the same exception is rethrown unchanged.
            L.log("<-- HTTP FAILED: " + e + " in " + request.url().toString());
            throw e;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        String url = request.url().toString();
        // For URLs ending in .apk the response is returned without being logged, so a download
        // body is never buffered for the log; the request is still logged.
        if (url != null && url.endsWith(".apk")) {
            return response;
        }

        return logForResponse(response, tookMs);
    }

    /**
     * 打印响应结果.
     *
     * @param response 响应结果.
     * @param tookMs   花费时间毫秒数.
     * @return 返回响应结果, 挂载在Response上面.
     * @throws IOException IO异常, 通過response.body()抛出.
     */
    private Response logForResponse(Response response, long tookMs) throws IOException {
        // The Response returned by newBuilder().build() shares the original body object. Buffering
        // reads the bytes into that body's source, and the log text is read from a copy of that
        // buffer, so the caller can still read the full body from the response that is returned.
        StringBuffer buffer = new StringBuffer();
        Level level = this.level;

        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        Response.Builder builder = response.newBuilder();
        Response clone = builder.build();
        ResponseBody responseBody = clone.body();
        // With no body, nothing is logged for the response, not even the status line.
        if (responseBody == null) return response;

        long contentLength = responseBody.contentLength();
        // A content length of -1 means unknown. For example, 512 gives "512-byte" and -1 gives
        // "unknown-length".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";

        // At BASIC this produces a line such as "<-- 200 OK <url> (35ms, 512-byte body)"; at
        // HEADERS or BODY the size part is left out.
        buffer.append("<-- " + clone.code() + (clone.message().isEmpty() ? "" : ' ' + clone.message()) + ' '
                + clone.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')');
        // Each line break is followed by a run of spaces that indents the next log line; the final
        // trim removes the trailing run.
        buffer.append("\n                                                    ");

        if (logHeaders) {
            Headers headers = clone.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                buffer.append(headers.name(i) + ": " + headers.value(i));
                buffer.append("\n                                                    ");
            }

            // hasBody is false for responses that carry no body by protocol, such as replies to
            // HEAD, and these get a plain END line.
            if (logBody && HttpHeaders.hasBody(clone)) {
                // A compressed body cannot be shown as text, so only a marker is logged.
                if (bodyEncoded(clone.headers())) {
                    buffer.append("<-- END HTTP (encoded body omitted)");
                    buffer.append("\n                                                    ");
                } else {
                    BufferedSource source = responseBody.source();
                    // The whole body is read into memory, however large it is.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffered = source.buffer();
                    Charset charset = UTF8;
                    MediaType contentType = responseBody.contentType();
                    if (contentType != null) {
                        // Uses the charset from Content-Type, with UTF-8 as the fallback.
                        charset = contentType.charset(UTF8);
                    }
                    // A binary body is logged only as a byte count and returned at once; the
                    // rebuilt response keeps the same, already buffered, body.
                    if (!isPlaintext(buffered)) {
                        L.log(buffer.append("").append("<-- END HTTP (binary " + buffered.size() + "-byte body omitted)")
                                .append("\n                                                    ").toString()
                        );
                        return response.newBuilder().body(responseBody).build();
                    }
                    // A known empty body (0) prints no content, while an unknown length (-1) still
                    // prints whatever was buffered.
                    if (contentLength != 0) {
                        // Reads from a clone so the buffered bytes stay for the caller. It removes
                        // every newline and space, including those inside string values, so the
                        // logged text can differ from the real body.
                        String bodyString = buffered.clone().readString(charset).replaceAll("\\n", "").replaceAll(" ", "");
                        buffer.append("body content :");
                        buffer.append("\n                                                    ");

                        buffer.append(bodyString);
                        buffer.append("\n                                                    ");
                    }
                    // buffered.size() counts the bytes actually read, which is the real size even
                    // when contentLength was -1.
                    buffer.append("<-- END HTTP (" + buffered.size() + "-byte body)");
                    buffer.append("\n                                                    ");
                }
            } else {
                buffer.append("<-- END HTTP");
                buffer.append("\n                                                    ");
            }
        }
        L.log(buffer.toString().trim());
        return response;
    }

    /**
     * 打印请求.
     *
     * @param request    待处理的请求.
     * @param connection 连接.
     * @throws IOException IO异常, 通過request.body()抛出.
     */
    private void logForRequest(Request request, Connection connection) throws IOException {
        // Builds the request entry: the start line, then at HEADERS the body's Content-Type and
        // Content-Length followed by the remaining headers, then at BODY the decoded body when it
        // is plain text and not content-encoded.
        StringBuffer buffer = new StringBuffer();
        Level level = this.level;

        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        // The protocol is added only when the chain supplies a connection.
        String requestStartMessage = "--> " + request.method() + ' ' + request.url()
                + (connection != null ? " " + connection.protocol() : "");

        if (!logHeaders && hasRequestBody) {
            // At BASIC the body size goes on the start line and may read -1 when the length is
            // unknown.
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }

        buffer.append(requestStartMessage);
        buffer.append("\n                                                    ");

        if (logHeaders) {
            if (hasRequestBody) {
                // Content-Type and Content-Length are taken from the body, because the body can
                // carry them without matching header entries.
                if (requestBody.contentType() != null) {
                    buffer.append("Content-Type: " + requestBody.contentType());
                    buffer.append("\n                                                    ");
                }
                if (requestBody.contentLength() != -1) {
                    buffer.append("Content-Length: " + requestBody.contentLength());
                    buffer.append("\n                                                    ");
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // These two headers are skipped here, because they were already written from the
                // body above and would otherwise appear twice.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    buffer.append(name + ": " + headers.value(i));
                    buffer.append("\n                                                    ");
                }
            }

            // Without BODY level or without a body, the entry ends with a plain END line.
            if (!logBody || !hasRequestBody) {
                buffer.append("--> END " + request.method());
                buffer.append("\n                                                    ");
            } else if (bodyEncoded(request.headers())) {
                buffer.append("--> END " + request.method() + " (encoded body omitted)");
                buffer.append("\n                                                    ");
            } else {
                Buffer buffered = new Buffer();
                // Serializes the body into a local buffer, separate from the bytes sent on the
                // network.
                requestBody.writeTo(buffered);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                buffer.append("");

                if (isPlaintext(buffered)) {
                    // readString consumes only the local buffer, not the request body itself.
                    buffer.append(buffered.readString(charset));
                    buffer.append("\n                                                    ");

                    buffer.append("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                    buffer.append("\n                                                    ");
                } else {
                    buffer.append("--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
                    buffer.append("\n                                                    ");
                }
            }
        }
        L.log(buffer.toString().trim());
    }

    /**
     * True for any Content-Encoding other than identity, compared without regard to case, such as
     * gzip. A missing header gives false.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
