package bean;

/**
 * One month row (month "yyyyMM", sum_amount) with the lists loaded when it is opened.
 */
public class MonthMode extends ChongzhiManagerMode.MonthEntity {
    public boolean isOpen;
    /**
     * These lists are non-null from the start, so a month that has not been opened reads as empty.
     */
    public RechargeListMode rechargeListMode = new RechargeListMode();
    public BillRentListMode billRentListMode = new BillRentListMode();
    public BillTranListMode billTranListMode = new BillTranListMode();
}
