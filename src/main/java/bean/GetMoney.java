/*
 * Holds freight and mileage as private strings reached through getters and setters, alongside the
 * inherited BaseMode fields.
 */
package bean;

public class GetMoney extends BaseMode {
    private String  freight;
    private String  mileage;

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
}
