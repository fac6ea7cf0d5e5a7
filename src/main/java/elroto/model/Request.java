package elroto.model;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class Request {

    private final String URL;
    private final String RAW_QUERY;
    private final String RAW_BODY;

    private final HashMap<String, String> QUERY = new HashMap<>();
    private final HashMap<String, String> BODY = new HashMap<>();

    /**
     * Both maps are filled once here with form-decoded keys and values; a null query leaves QUERY
     * empty, while an empty body yields the single entry "" to "".
     */
    public Request(String url, String rawQuery, String rawBody) {
        this.URL = url;
        this.RAW_QUERY = rawQuery;
        this.RAW_BODY = rawBody;

        buildQuery(rawQuery);
        buildBody(rawBody);
    }

    private void buildQuery(String rawQuery) {
        if (rawQuery == null) {
            return;
        }

        String[] params = rawQuery.split("&");

        for (String param : params) {
            // Only the part between the first and second "=" becomes the value: "a=b=c" gives a to
            // "b", "flag" gives flag to "". A repeated key keeps the last value.
            String[] pair = param.split("=");

            if (pair.length > 1) {
                QUERY.put(decode(pair[0]), decode(pair[1]));
            } else {
                QUERY.put(decode(pair[0]), "");
            }
        }
    }

    private void buildBody(String rawBody) {
        if (rawBody == null) {
            return;
        }

        // Parsed the same way as the query.
        String[] params = rawBody.split("&");

        for (String param : params) {
            String[] pair = param.split("=");

            if (pair.length > 1) {
                BODY.put(decode(pair[0]), decode(pair[1]));
            } else {
                BODY.put(decode(pair[0]), "");
            }
        }
    }

    /**
     * Form-decodes one key or value; text that is not valid form encoding stays as it came.
     */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public String getURL() {
        return URL;
    }

    public String getRawQuery() {
        return RAW_QUERY;
    }

    public String getRawBody() {
        return RAW_BODY;
    }

    public HashMap<String, String> getQuery() {
        return QUERY;
    }

    public HashMap<String, String> getBody() {
        return BODY;
    }

}
