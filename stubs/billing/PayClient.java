// A stand-in for the payment (billing) service, which is not rebuilt: it answers unpaid.
// Only a test's own call to setPaid(true) makes it answer paid; no main code calls setPaid.
package billing;

public class PayClient {
	private static boolean paid;

	/** for tests only: what the next payments answer */
	public static void setPaid(boolean p) {
		paid = p;
	}

	/** pays the sum; true when paid */
	public static boolean pay(double sum) {
		return paid;
	}
}
