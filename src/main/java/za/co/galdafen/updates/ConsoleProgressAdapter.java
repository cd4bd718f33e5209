/*
 * Prints every progress event, whatever its kind, as its text followed by its value in parentheses
 * on standard output.
 */
package za.co.galdafen.updates;

/**
 * Prints each progress event's text and value to standard output.
 */
public class ConsoleProgressAdapter implements ProgressListener {

   private void print(ProgressEvent event) {
      // The double value prints in its default form, so a value of 50 shows as (50.0).
      System.out.println(event.getText() + " (" + event.getValue() + ")");
   }

   public void progressStarted(ProgressEvent event) {
      print(event);
   }

   public void progressUpdated(ProgressEvent event) {
      print(event);
   }

   public void progressCompleted(ProgressEvent event) {
      print(event);
   }

   public void progressError(ProgressEvent event) {
      print(event);
   }
}
