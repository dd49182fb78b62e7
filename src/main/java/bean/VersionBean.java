package bean;

/**
 * version_check reply: is_update "Y" when a newer version exists, message describes it.
 */
public class VersionBean extends BaseMode {
    public String is_update;
    public String message;
}
