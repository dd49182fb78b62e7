/*
 * Serializable holder for invoice mailing details: company, name, phone, address and address
 * detail, all public strings.
 */
package bean;

import java.io.Serializable;

public class BillInfoBean implements Serializable {
    public String address;
    public String company;
    public String name;
    public String phone;
    public String addressDetail;

    public BillInfoBean() {
    }

    /**
     * Argument order differs from field order: company comes first and address fourth.
     */
    public BillInfoBean(String company, String name, String phone, String address, String addressDetail) {
        this.address = address;
        this.company = company;
        this.name = name;
        this.phone = phone;
        this.addressDetail = addressDetail;
    }
}
