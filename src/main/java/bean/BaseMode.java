package bean;

/**
 * Common reply of every request: error_code (200 ok, 301 token expired, 600 business error) and
 * error_message.
 */
public class BaseMode {
    /**
     * These are public so that subclasses such as RechargeListMode can write them in their
     * constructors.
     */
    public int error_code;
    public String error_message;

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }
}
