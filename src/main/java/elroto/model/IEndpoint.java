package elroto.model;

/**
 * Handles one registered path and writes its own response.
 */
public interface IEndpoint {

    public abstract void process(Request request, Response response);

}
