/*
 * Holds company authentication data as strings: status with display name, company, licence ids,
 * certificate id and USCC.
 */
package bean;

public class CompanyAuthMode extends BaseMode {

    public String enterprise_status;
    public String company;
    public String ID_licence_id;
    public String ID_licence_take_id;
    public String operating_certificate_id;
    public String USCC;
    public String enterprise_status_name;
}
