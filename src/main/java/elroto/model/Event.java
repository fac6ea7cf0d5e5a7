/*
 * Declares an empty public class with no fields or methods.
 */
package elroto.model;

public class Event {

}
