package bean;

/**
 * feedback and exit reply (status only).
 */
public class OutMode extends BaseMode {
}
