package bean;

/**
 * get_money and deposit_back reply (status only).
 */
public class TixianMode extends BaseMode {
}
