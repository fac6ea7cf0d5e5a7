/*
 * Handlers registered by path implement this, receiving each parsed request and its response.
 */
package elroto.model;

public interface IEndpoint {

    void process(Request request, Response response);

}
