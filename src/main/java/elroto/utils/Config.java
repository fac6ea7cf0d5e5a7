/*
 * Holds the version string shown in the server's startup log message.
 */
package elroto.utils;

public class Config {

    public static final String VERSION = "V1.0_2";

}
