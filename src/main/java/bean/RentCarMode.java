package bean;

/**
 * rentcar reply as GoodsinforActivity reads it.
 */
public class RentCarMode extends BaseMode {
    /**
     * A string here, unlike the Integer that RentBean uses for the same reply.
     */
    public String rent_id;
}
