package bean;

/**
 * loop_rent_delay_time reply: minutes added to the pickup time.
 */
public class RentDelayMode extends BaseMode {
    /**
     * A count of minutes. Being an int, it is 0 unless set, which adds no delay.
     */
    public int delay_time;
}
