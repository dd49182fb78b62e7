/*
 * Carries one validation code string, read either as a public field or through its getter and
 * setter.
 */
package bean;

public class CodeMode extends BaseMode{
    public String validate_code;

    public String getValidate_code() {
        return validate_code;
    }

    public void setValidate_code(String validate_code) {
        this.validate_code = validate_code;
    }
}
