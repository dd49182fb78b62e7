package bean;

/**
 * time_zone reply: how many days ahead a waybill may start, and over how many days.
 */
public class TimeZoneBean extends BaseMode {
    public String delay_min_days;
    public String time_interval;
}
