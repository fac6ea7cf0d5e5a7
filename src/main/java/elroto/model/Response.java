/*
 * Wraps one exchange's output stream so that endpoints can send headers and then write a body,
 * after which the stream is closed.
 */
package elroto.model;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class Response {

    private final OutputStream OUT;
    private final HttpExchange EXCHANGE;

    public Response(OutputStream out, HttpExchange exchange) {
        this.OUT = out;
        this.EXCHANGE = exchange;
    }

    /**
     * The stream is closed in finally whether or not the write worked, so a Response carries one
     * body; I/O errors are printed, not thrown.
     */
    public void send(String data) {
        try {
            OUT.write(data.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    public void send(File... files) {
        try {
            for (File file : files) {
                OUT.write(Files.readAllBytes(file.toPath()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    public void close() {
        try {
            OUT.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this before any send, since the exchange accepts headers only before the body is
     * written.
     */
    public void sendHeaders(int code, long length) {
        try {
            EXCHANGE.sendResponseHeaders(code, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
