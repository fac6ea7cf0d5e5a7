/*
 * Answers unmatched paths with status 404 and the text "Endpoint not found.", declaring a length
 * of 19 before sending the body.
 */
package elroto.model.impl;

import elroto.model.IEndpoint;
import elroto.model.Request;
import elroto.model.Response;

public class DefaultMissingEndpoint implements IEndpoint {

    @Override
    public void process(Request request, Response response) {
        String resp = "Endpoint not found.";

        response.sendHeaders(404, resp.length());
        response.send(resp);
    }

}
