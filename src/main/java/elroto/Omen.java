/*
 * Starts an HTTP server on the given port and hands every request to one shared EventHandler,
 * which picks the endpoint by path. Endpoints are added through registerEndpoint, either on this
 * object or via getEventHandler.
 */
package elroto;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;

import elroto.handler.EventHandler;
import elroto.model.IEndpoint;
import elroto.model.Request;
import elroto.model.Response;
import elroto.utils.Config;
import elroto.utils.Logger;

import org.apache.commons.io.IOUtils;

public class Omen {

    private final int PORT;
    private final EventHandler EVENT_HANDLER = new EventHandler();

    public Omen(int port) {
        this.PORT = port;
    }

    public void startServer() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(PORT), 0);

            // The root context matches every path, so all routing is left to EventHandler; the
            // request body is read fully into a string before dispatch.
            server.createContext("/", httpExchange -> {
                EVENT_HANDLER.process(new Request(httpExchange.getRequestURI().getPath(),
                        httpExchange.getRequestURI().getRawQuery(),
                        IOUtils.toString(httpExchange.getRequestBody())),
                        new Response(httpExchange.getResponseBody(), httpExchange));
            });

            // A null executor makes the server use its default, which handles exchanges on the
            // thread that start() creates.
            server.setExecutor(null);

            server.start();

            Logger.log("Omen", "Omen [" + Config.VERSION + "] started on port " + PORT + "!");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public EventHandler getEventHandler() {
        return EVENT_HANDLER;
    }

    public void registerEndpoint(String path, IEndpoint endpoint) {
        EVENT_HANDLER.registerEndpoint(path, endpoint);
    }
}
