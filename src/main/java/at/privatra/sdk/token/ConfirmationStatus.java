/*
 * Maps status number 1 to CONFIRMED and 2 to DECLINED; any other number throws
 * NullPointerException.
 */
package at.privatra.sdk.token;

public final class ConfirmationStatus {

	private static final int CONFIRMED = 1;

	private static final int DECLINED = 2;

	public static String toStatusName(final int status) {
		switch (status) {
			case CONFIRMED:
				return "CONFIRMED";
			case DECLINED:
				return "DECLINED";
			default:
				throw new NullPointerException();
		}
	}
}
