package bean;

/**
 * One recharge record of recharge_list.
 */
public class RechargeMode extends ChongzhiManagerMode.MonthEntity.RechargeEntity {
}
