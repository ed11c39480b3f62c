package com.talbedor.lib.token.utils;

import com.talbedor.lib.token.SyvavoToken;
import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import org.springframework.http.HttpMethod;

public class RestFetcher extends RestUtils {

	/**
	 * Perform a get request at the {@link Defines#GET_TOKEN_URL} to retrieve a valid App Token
	 *
	 * @return a new valid App Token
	 * @throws SyvavoToken$SyvavoLibException
	 * @throws java.io.UnsupportedEncodingException
	 * @throws java.security.NoSuchAlgorithmException
	 */
	public static String requestToken() throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {

		// Get system current time
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Long timestamp = calendar.getTimeInMillis() / 1000;

		// Get the token url with the app sign and the current time
		String url = String.format(Defines.GET_TOKEN_URL, Defines.BASE_URL, Defines.PACKAGE_NAME, SyvavoToken.signTimestamp(timestamp), timestamp);

		// Prepare headers
		HttpEntity<?> requestEntity = createHeaders();

		// Instantiate a new RestTemplate
		RestTemplate restTemplate = createRestTemplate();

		Funcs.logDebug("Fetching token :" + url);

		// Perform HTTP Request
		ResponseEntity<String> tokenResultEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, String.class);

		// Return the body
		return tokenResultEntity.getBody();
	}

}
