package bean;

/**
 * loginip reply: the session token, the current role and the verification flags ("Y"/"N").
 */
public class LoginMode extends BaseMode {
    /**
     * The is_* flags are "Y"/"N" strings and null when absent. Compare with "Y".equals(...) so
     * that null does not throw.
     */
    public String access_token;
    public String current_role;
    public String is_driver_identify;
    public String is_enterprise_identify;

    public String getAccess_token() {
        return access_token;
    }

    public String getCurrent_role() {
        return current_role;
    }

    public String getIs_driver_identify() {
        return is_driver_identify;
    }

    public String getIs_enterprise_identify() {
        return is_enterprise_identify;
    }
}
