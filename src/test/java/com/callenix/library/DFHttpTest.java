/*
 * Runs DFHttp requests end to end against a loopback HttpServer that each test starts fresh, and
 * checks what reaches the callbacks. setUp registers the application, then adds three handlers: an
 * echo that wraps what it received in a code/msg/data envelope, a plain 500, and a small text
 * file. It then points api.server at the server, and tearDown puts that property back. Recorder
 * logs the callback order so tests can assert start, then success or error, then finish. Every
 * test waits with Async.until because replies arrive asynchronously.
 */
package com.callenix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.callenix.library.base.BaseModel;
import com.callenix.library.base.ibase.ILoading;
import com.callenix.library.json.JsonTypeAdapter;
import com.callenix.library.net.BaseResponse;
import com.callenix.library.net.ErrorResponese;
import com.callenix.library.net.MyDFCallBack;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import support.Async;

/**
 * DFHttp end to end against a loopback server: the app's hosts are sent to it through api.server.
 */
@RunWith(RobolectricTestRunner.class)
public class DFHttpTest {

    /**
     * Bound to loopback port 0 in setUp, so each test gets a free port; stopped in tearDown.
     */
    private HttpServer server;
    /**
     * The api.server value from before the test, or null if it was unset; tearDown uses it to
     * restore or clear the property so later tests are not affected.
     */
    private String previousServer;
    /**
     * An empty anonymous BaseModel subclass handed to every request; none of the tests inspect it.
     */
    private final BaseModel model = new BaseModel() {
    };

    @Before
    public void setUp() throws IOException {
        // Debug and HTTP debug are on; every UI hook returns 0 or null, as these tests show no
        // loading or prompt dialog.
        DFProxyApplication.init(RuntimeEnvironment.getApplication(), new IDFApp() {
            public int getLoadingId() { return 0; }
            public int getErrorId() { return 0; }
            public String walle(Context context) { return null; }
            public boolean isDebug() { return true; }
            public boolean isHttpDebug() { return true; }
            public ILoading getLoadingDialog(Context context) { return null; }
            public Dialog getPromptDialog(Context context, String title, String msg) { return null; }
        });
        // Port 0 lets the system choose a free port, which is read back later with
        // getAddress().getPort(); a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Echoes what arrived: method, content type and body (or query) as the envelope's data.
        server.createContext("/api/echo", exchange -> {
            // String.valueOf turns a missing header into the text "null", which is why the GET
            // test expects "GET null".
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            // Three lines: method and content type, then the raw query ("null" when there is
            // none), then the body. A GET with uid=7 and no body gives "GET null\nuid=7\n".
            String got = exchange.getRequestMethod() + " " + contentType + "\n"
                    + exchange.getRequestURI().getRawQuery() + "\n" + read(exchange.getRequestBody());
            // Gson quotes and escapes the text so it becomes a valid JSON string value; the POST
            // test reads code 3 and "echoed" back through getStatus and getMessage.
            reply(exchange, 200, "{\"code\":3,\"msg\":\"echoed\",\"data\":" + new Gson().toJson(got) + "}");
        });
        // The body is not JSON even though reply labels it application/json; the error test only
        // looks at the status text.
        server.createContext("/api/broken", exchange -> reply(exchange, 500, "oops"));
        server.createContext("/files/notes.txt", exchange -> reply(exchange, 200, "line one\nline two"));
        server.start();
        previousServer = System.getProperty("api.server");
        // Set only after start, because the port is not known until the server is bound.
        System.setProperty("api.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
        if (previousServer == null) {
            System.clearProperty("api.server");
        } else {
            System.setProperty("api.server", previousServer);
        }
    }

    @Test
    public void postWithFileReachesOnSuccessBetweenStartAndFinish() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hello.txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("hello file".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tel", "13800000000");
        params.put("file", file);
        Recorder recorder = new Recorder();

        // The host api.example is not the loopback server; the request reaches the echo handler
        // only through the api.server rewrite, with the path kept.
        DFHttp.getInstance().post("http://api.example/api/echo", model, params, recorder);
        // Waits for "finish", the last event, so every earlier event is already in the list.
        Async.until(() -> recorder.events.contains("finish"));

        // Exactly one success, with nothing between start and finish.
        assertEquals("[start, success, finish]", recorder.events.toString());
        BaseResponse<String> response = recorder.response;
        assertEquals(3, response.getStatus());
        assertEquals("echoed", response.getMessage());
        // A File value among the params turns the POST into multipart/form-data; a boundary
        // parameter follows in the content type.
        assertTrue(response.getData(), response.getData().startsWith("POST multipart/form-data"));
        // (?s) lets . span lines. The tel part is its header line, then any other header lines,
        // then an empty line, then the value, each separated by CRLF as multipart requires.
        assertTrue(response.getData(), response.getData().matches("(?s).*name=\"tel\"\r\n.*\r\n\r\n13800000000\r\n.*"));
        assertTrue(response.getData(), response.getData().contains("name=\"file\"; filename=\"hello.txt\""));
        assertTrue(response.getData(), response.getData().contains("hello file"));
    }

    @Test
    public void serverErrorAndRefusedConnectionReachOnError() throws IOException {
        Recorder broken = new Recorder();
        DFHttp.getInstance().post("http://api.example/api/broken", model, new HashMap<>(), broken);
        Async.until(() -> broken.events.contains("finish"));
        assertEquals("[start, error, finish]", broken.events.toString());
        // The error text is the HTTP reason phrase, a dash, and the hashCode of the URL as passed
        // to post, not of the rewritten loopback URL.
        assertEquals("Internal Server Error-" + "http://api.example/api/broken".hashCode(), broken.error.toString());

        int closedPort;
        // Opens a socket on a free loopback port and closes it again, so nothing is listening
        // there and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Stays in force for the rest of this test; tearDown restores the saved value.
        System.setProperty("api.server", "http://127.0.0.1:" + closedPort);
        Recorder refused = new Recorder();
        DFHttp.getInstance().post("http://api.example/api/echo", model, new HashMap<>(), refused);
        Async.until(() -> refused.events.contains("finish"));
        assertEquals("[start, error, finish]", refused.events.toString());
        // A refused connection yields this fixed message instead of an HTTP status text.
        assertEquals("网络好像有问题哦，请重试", refused.error.toString());
    }

    @Test
    public void getSendsQueryAndDownFileSavesTheBody() throws IOException {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", 7);
        Recorder recorder = new Recorder();
        // A second host, service.example, is rewritten the same way, and the non-string value 7 is
        // sent as the query uid=7.
        DFHttp.getInstance().get("http://service.example/api/echo", model, params, recorder);
        Async.until(() -> recorder.events.contains("finish"));
        assertEquals("[start, success, finish]", recorder.events.toString());
        assertTrue(recorder.response.getData(), recorder.response.getData().startsWith("GET null\nuid=7\n"));

        // with api.server unset the URL is used as it is
        System.clearProperty("api.server");
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down");
        File[] saved = new File[1];
        // Addressed straight to the loopback port because the rewrite is now off.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/notes.txt";
        // The folder and file name given to FileCallback decide where the body is written;
        // onSuccess receives that File.
        DFHttp.getInstance().downFile(url, model, new FileCallback(dir.getPath(), "notes.txt") {
            @Override
            public void onSuccess(Response<File> response) {
                saved[0] = response.body();
            }
        });
        // saved[0] is set only in onSuccess, so a failed download leaves this wait without an end
        // condition.
        Async.until(() -> saved[0] != null);
        assertEquals(new File(dir, "notes.txt"), saved[0]);
        assertEquals("line one\nline two", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
    }

    /** The echo's data as the type adapter below reads it: the request's method alone. */
    static class Echo {
        String method;
    }

    @Test
    public void typeAdapterAddedToDFJsonReadsTheReply() {
        // Only read matters here; write is left empty because this test does not write an Echo.
        DFJson.getInstance().addTypeAdapter(Echo.class, new JsonTypeAdapter<Echo>() {
            @Override
            public void write(JsonWriter out, Echo value) {
            }

            @Override
            public Echo read(JsonReader in) throws IOException {
                Echo echo = new Echo();
                // The envelope's data is a JSON string such as "GET null\n\n"; nextString reads it
                // whole, and the text before the first space is the method.
                echo.method = in.nextString().split(" ")[0];
                return echo;
            }
        });
        Echo[] got = new Echo[1];
        // This overload takes no params map, so the echo sees no query.
        DFHttp.getInstance().get("http://api.example/api/echo", model, new MyDFCallBack<BaseResponse<Echo>>() {
            @Override
            public void onSuccess(BaseResponse<Echo> response) {
                got[0] = response.getData();
            }

            @Override
            public void onError(ErrorResponese error) {
            }
        });
        Async.until(() -> got[0] != null);
        assertEquals("GET", got[0].method);
    }

    /** Records the callback's events in order, as a presenter's MyDFCallBack<BaseResponse<X>> sees them. */
    private static class Recorder extends MyDFCallBack<BaseResponse<String>> {
        /**
         * Callback names in arrival order; the tests compare its toString, such as "[start,
         * success, finish]".
         */
        final List<String> events = new ArrayList<>();
        /**
         * The last successful reply; stays null on the error path.
         */
        BaseResponse<String> response;
        /**
         * The last error; stays null on the success path.
         */
        ErrorResponese error;

        @Override
        public void onStart(Request<BaseResponse<String>, ? extends Request> request) {
            events.add("start");
        }

        @Override
        public void onSuccess(BaseResponse<String> response) {
            this.response = response;
            events.add("success");
        }

        @Override
        public void onError(ErrorResponese error) {
            this.error = error;
            events.add("error");
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1 at the end, then decodes the
     * bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Headers must be set before sendResponseHeaders, which sends them.
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The exact byte length is declared, so the body is sent with a fixed Content-Length;
        // closing the stream below ends the exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
