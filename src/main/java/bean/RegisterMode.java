package bean;

/**
 * registerIP reply (status only).
 */
public class RegisterMode extends BaseMode {
}
