import java.io.File;

import elroto.Omen;

/**
 * Starts Omen on the port given first: /echo replies with the request's query and body, /file
 * with the contents of the file named second.
 */
public class OmenExample {

    public static void main(String[] args) {
        Omen omen = new Omen(Integer.parseInt(args[0]));
        File file = new File(args[1]);

        omen.registerEndpoint("/echo", (request, response) -> {
            String text = "query " + request.getQuery() + ", body " + request.getBody() + "\n";

            response.sendHeaders(200, text.getBytes().length);
            response.send(text);
        });

        omen.registerEndpoint("/file", (request, response) -> {
            response.sendHeaders(200, file.length());
            response.send(file);
        });

        omen.startServer();
    }

}
