package bean;

/**
 * rentcar reply as the rent-now screens read it.
 */
public class RentBean extends BaseMode {
    /**
     * An Integer that is null when not set. Unboxing it without a check throws.
     */
    public Integer rent_id;
}
