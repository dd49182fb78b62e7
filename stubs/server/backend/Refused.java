/*
 * Part of the stand-in for the app's own server: a refused request, answered with its error_code
 * (600 with an error_message for a business refusal, 301 for an unknown token, 602/603 for the rent flow).
 */
package backend;

public class Refused extends RuntimeException {
	public final int code;

	public Refused(int code, String message) {
		super(message);
		this.code = code;
	}

	Reply reply() {
		return new Reply().with("error_code", code).with("error_message", getMessage());
	}
}
