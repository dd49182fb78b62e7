/*
 * Carries the results of returning a car: the charge and waybill codes, vehicle, mileage, freight,
 * rent amount, net profit and electricity, all as strings beside BaseMode's status. The getters
 * only return the fields, so the values reach the screen unformatted.
 */
package bean;

/**
 * rentbill reply as the return-result screen reads it.
 */
public class ReturnCarMode extends BaseMode {
    public String charge_code;
    public String charge_time;
    public String tran_code;
    public String vehicle_no;
    /**
     * Figures such as mileage come as text and need parsing before any arithmetic.
     */
    public String mileage;
    public String tran_freight;
    public String rent_amt;
    public String net_profit;
    public String electricity;

    public String getCharge_code() {
        return charge_code;
    }

    public String getCharge_time() {
        return charge_time;
    }

    public String getTran_code() {
        return tran_code;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public String getMileage() {
        return mileage;
    }

    public String getTran_freight() {
        return tran_freight;
    }

    public String getRent_amt() {
        return rent_amt;
    }

    public String getNet_profit() {
        return net_profit;
    }

    public String getElectricity() {
        return electricity;
    }
}
