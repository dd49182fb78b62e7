package bean;

/**
 * vehicle_url reply: the traffic-violation query page.
 */
public class UrlMode extends BaseMode {
    public String url;
}
