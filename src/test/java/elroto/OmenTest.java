/*
 * Tests Omen end to end: each HTTP test calls start to bind a free port, register one endpoint and
 * start the server, then call sends a real request over loopback and compares a "code:body"
 * string. The omen and port fields are shared by start and call, so start must run before call
 * within a test. text builds a fixed-reply endpoint, and requestParsingRules checks Request
 * parsing directly without a server.
 */
package elroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import elroto.model.IEndpoint;
import elroto.model.Request;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test starts a real Omen on a free port and sends it real HTTP requests on loopback.
 */
public class OmenTest {

    @Rule
    public final TemporaryFolder FOLDER = new TemporaryFolder();

    private Omen omen;
    private int port;

    /**
     * Starts Omen on a free port with one endpoint registered.
     */
    private void start(String path, IEndpoint endpoint) throws IOException {
        // Port 0 makes the system pick a free port; the try closes this socket again so Omen can
        // bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }

        omen = new Omen(port);
        omen.registerEndpoint(path, endpoint);
        omen.startServer();
    }

    /**
     * Sends a request, with a form body when body is not null, and returns "code:body".
     */
    private String call(String pathAndQuery, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                + pathAndQuery).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);

        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }

        int code = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream for codes 400 and up, so their body is read
        // from the error stream; that stream is null when no body came, which becomes "".
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        return code + ":" + (in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8));
    }

    /**
     * The length header is the string's char count, which matches the byte count only for
     * single-byte text such as the ASCII used in these tests.
     */
    private static IEndpoint text(int code, String text) {
        return (request, response) -> {
            response.sendHeaders(code, text.length());
            response.send(text);
        };
    }

    @Test
    public void startServerAnswersAndLogs() throws IOException {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush makes the startup line land in the buffer at once; the finally restores
        // System.out even if start throws.
        System.setOut(new PrintStream(log, true));

        try {
            start("/", text(200, "up"));
        } finally {
            System.setOut(out);
        }

        assertTrue(log.toString().contains(">{Omen}: Omen [V1.0_2] started on port " + port + "!"));
        assertEquals("200:up", call("/", null));
    }

    @Test
    public void routesByPathAndReplacesOnReregister() throws IOException {
        start("/a", text(200, "old"));
        omen.registerEndpoint("/b", text(200, "b"));
        // Registering "/a" a second time replaces the old endpoint, and the "?x=1" query below
        // does not affect which endpoint is chosen.
        omen.registerEndpoint("/a", text(200, "new"));

        assertEquals("200:new", call("/a?x=1", null));
        assertEquals("200:b", call("/b", null));
    }

    @Test
    public void readsQueryAndBody() throws IOException {
        // The reply is the URL plus the query and body maps as text, handed to a text endpoint so
        // the length header matches.
        start("/read", (request, response) -> text(200, request.getURL() + request.getQuery()
                + request.getBody()).process(request, response));

        assertEquals("200:/read{q=1}{b=2}", call("/read?q=1", "b=2"));
        // "+" decodes to a space and %26 or %3D to "&" or "=" after splitting, so encoded
        // separators stay inside the values.
        assertEquals("200:/read{q=1, s=a b&c}{b=x y=}", call("/read?q=1&s=a+b%26c", "b=x+y%3D"));
    }

    @Test
    public void requestParsingRules() {
        Map<String, String> parsed = Map.of("a", "b", "flag", "", "k", "2");
        // Both strings give the same map: "a=b=c" keeps only "b", "flag" with no "=" maps to "",
        // and the repeated key "k" keeps its last value.
        Request request = new Request("/", "a=b=c&flag&k=1&k=2", "a=b=c&flag&k=1&k=2");

        assertEquals(parsed, request.getQuery());
        assertEquals(parsed, request.getBody());

        // A null query gives an empty map, but an empty body gives one entry with an empty key and
        // an empty value.
        request = new Request("/", null, "");
        assertTrue(request.getQuery().isEmpty());
        assertEquals(Map.of("", ""), request.getBody());
    }

    @Test
    public void repliesWithText() throws IOException {
        start("/text", text(201, "hello"));

        assertEquals("201:hello", call("/text", null));
    }

    @Test
    public void repliesWithFilesInOrder() throws IOException {
        File first = FOLDER.newFile();
        File second = FOLDER.newFile();
        Files.writeString(first.toPath(), "ab");
        Files.writeString(second.toPath(), "cd");

        start("/files", (request, response) -> {
            // Length 4 is the two 2-byte files together, and they are sent in the order given.
            response.sendHeaders(200, 4);
            response.send(first, second);
        });

        assertEquals("200:abcd", call("/files", null));
    }

    @Test
    public void repliesWithNoBody() throws IOException {
        start("/empty", (request, response) -> {
            // With 204 and length -1 nothing is written before close, so the client reads an empty
            // body.
            response.sendHeaders(204, -1);
            response.close();
        });

        assertEquals("204:", call("/empty", null));
    }

    @Test
    public void answersUnregisteredPathWith404() throws IOException {
        start("/echo", text(200, "echo"));

        assertEquals("404:Endpoint not found.", call("/nope", null));
    }

}
