/*
 * Callbacks for device search results, failures and received data.
 */
package com.elnorex.LTRent.ble;

public interface BleReceiveListener {
	boolean OnFound(String dev_name, String dev_mac);
	boolean OnFindFail(String reason);
	void OnReceive(String data);
	void OnReadState();
}
