package qrcode.decode;

import com.google.zxing.Result;

/**
 * Decode the qr code image
 */
public interface DecodeImageCallback {
	/**
	 * Result is the ZXing decode result carrying the decoded text.
	 */
	void decodeSucceed(Result result);

	void decodeFail(int type, String reason);
}
