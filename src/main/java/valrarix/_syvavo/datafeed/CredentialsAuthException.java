/*
 * A checked exception with no state of its own beyond Exception's.
 */
package valrarix._syvavo.datafeed;

public class CredentialsAuthException extends Exception {

	private static final long serialVersionUID = 6559936933951859584L;

}
