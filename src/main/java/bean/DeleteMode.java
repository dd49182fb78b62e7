/*
 * Adds an int pos to the fields inherited from BaseMode.
 */
package bean;

public class DeleteMode extends BaseMode{
    public int pos;
}
