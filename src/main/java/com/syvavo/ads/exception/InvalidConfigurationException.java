package com.syvavo.ads.exception;

/**
 * The ad server refused the request: bad credentials or a bad request.
 */
public class InvalidConfigurationException extends Exception {

	public InvalidConfigurationException(String message) {
		super(message);
	}
}
