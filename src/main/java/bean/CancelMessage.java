/*
 * Adds one message string to the fields inherited from BaseMode.
 */
package bean;

public class CancelMessage extends BaseMode {
   public String message;
}
