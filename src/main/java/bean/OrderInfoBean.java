package bean;

import java.io.Serializable;

/**
 * Payment request handed to ChongZhinextActivity in the Intent extra "orderInfoBean".
 */
public class OrderInfoBean implements Serializable {
    /**
     * The ID is fixed so that the Intent extra still deserializes after the class changes.
     */
    private static final long serialVersionUID = 1L;

    public String relation_id;
    public String type;
    public String charge_type;
    public String title;
    public String subject;
    public String body;
    /**
     * Whether the wallet balance may pay this order.
     */
    public boolean isBalance;
}
