/*
 * Declares no members of its own, so every field and behaviour comes from BaseMode.
 */
package bean;

public class AddOrderMode extends BaseMode {
}
