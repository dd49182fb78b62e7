/*
 * Stand-in for the billing services behind the payment screen: the Alipay and WeChat Pay channels
 * (utils.Constant.PAY_MODE_ALIPAY / PAY_MODE_WEIXIN), which can't be had here. It moves no money and
 * answers every payment unpaid. Only a test's own call to setPaid(true) makes it report payments as
 * paid; such a test also settles the order on the stand-in backend, as the channel's server would.
 */
package pay;

public class PayChannel {

	private static boolean paid;

	/** For tests only: whether the channels report the payments that follow as paid. */
	public static synchronized void setPaid(boolean p) {
		paid = p;
	}

	/** Asks the channel payMode to pay amount (yuan) for the order subject/body; true when it is paid. */
	public static synchronized boolean pay(String payMode, String subject, String body, String amount) {
		return paid;
	}
}
