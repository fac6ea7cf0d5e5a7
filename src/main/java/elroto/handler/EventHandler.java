/*
 * Routes each request to the endpoint registered for its exact path, and falls back to a new 404
 * endpoint when none matches.
 */
package elroto.handler;

import java.util.HashMap;

import elroto.model.IEndpoint;
import elroto.model.Request;
import elroto.model.Response;
import elroto.model.impl.DefaultMissingEndpoint;
import elroto.utils.Logger;

public class EventHandler {

    private final HashMap<String, IEndpoint> ENDPOINTS = new HashMap<>();

    public void process(Request request, Response response) {
        // Lookup is by exact string, so /a and /a/ are different keys; registering the same path
        // again replaces the earlier endpoint.
        IEndpoint endpoint = ENDPOINTS.get(request.getURL());

        Logger.log("Omen", "Processing endpoint: " + request.getURL());

        if (endpoint != null) {
            endpoint.process(request, response);
        } else {
            Logger.log("Omen", "Failed to process endpoint: " + request.getURL());
            new DefaultMissingEndpoint().process(request, response);
        }
    }

    public void registerEndpoint(String path, IEndpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

}
