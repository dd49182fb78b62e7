package bean;

/**
 * The vehicle of a rental (rentdetail reply), with its driver.
 */
public class VehicleMode extends LSVehicleItemBean {
}
