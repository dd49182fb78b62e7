/*
 * Declares no members; everything it holds comes from BaseMode.
 */
package bean;

public class GrabBillModetwo extends BaseMode {
}
