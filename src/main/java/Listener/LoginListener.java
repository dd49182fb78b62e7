package Listener;

/**
 * 登录信息监听
 */

public interface LoginListener {
    /**
     * 登录结果
     */
    void OnLoginResult(int result);
}
