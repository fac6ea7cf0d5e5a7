/*
 * Prints tagged lines to standard output, e.g. >{Omen}: Processing endpoint: /x.
 */
package elroto.utils;

public class Logger {

    public static void log(String origin, String message) {
        System.out.println(">{" + origin + "}: " + message);
    }

}
