/*
 * Callback through which a view reports a control action as an integer code.
 */
package Listener;

import android.view.View;

/**
 * 控制监听接口
 */

public interface CommControlListener {
    void OnControlAction(View v, int ac);
}
