package za.co.galdafen.updates;

/**
 * An update script that cannot be read.
 */
public class ParseException extends Exception {

   public ParseException(String message) {
      super(message);
   }
}
