package bean;

/**
 * queryconsignee reply (status only).
 */
public class QueryConsigneeMode extends BaseMode {
}
