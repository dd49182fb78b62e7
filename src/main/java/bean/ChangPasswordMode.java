package bean;

/**
 * 更新登录密码
 */
public class ChangPasswordMode extends BaseMode {
}
