package za.co.galdafen.updates;

import java.util.EventObject;

/**
 * A step of a job: what it is doing and how far it has come, in percent; a negative value marks
 * an error.
 */
public class ProgressEvent extends EventObject {

   private final String text;

   private final double value;

   public ProgressEvent(Object source, String text, double value) {
      super(source);
      this.text = text;
      this.value = value;
   }

   public String getText() {
      return text;
   }

   public double getValue() {
      return value;
   }
}
