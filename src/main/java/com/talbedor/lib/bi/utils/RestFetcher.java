/*
 * Sends user, event and campaign records to the stats server over REST using helpers from
 * RestUtils. Each post builds its URL from Defines.SERVICE_BASE_URL, which init must have set,
 * plus an endpoint path, with the token and package name from createErrorHandler; it then
 * serializes the records with Gson into a form map and posts it. Event and campaign posts reduce
 * the server's reply to a boolean.
 */
package com.talbedor.lib.bi.utils;

import com.talbedor.lib.bi.CampaignInfos;
import com.talbedor.lib.bi.EventInfos;
import com.talbedor.lib.bi.UserInfos;
import com.talbedor.lib.token.SyvavoToken;
import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;
import com.talbedor.lib.token.utils.RestUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.springframework.util.LinkedMultiValueMap;

public class RestFetcher extends RestUtils {

	/**
	 * Commit the user info
	 * 
	 * @param userInfos
	 * @return
	 * @throws SyvavoLibException
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	@SuppressWarnings("rawtypes")
	public static String postUser(UserInfos userInfos)
			throws SyvavoLibException, UnsupportedEncodingException,
			NoSuchAlgorithmException {

		// createErrorHandler runs first and throws before any request when the package name is not
		// set.
		String url = buildUrl(
				Defines.SERVICE_BASE_URL + Defines.COMMIT_USER_URL, 
				RestFetcher.createErrorHandler(), 
				null);

		Gson gson = new Gson();
		LinkedMultiValueMap map = new LinkedMultiValueMap();
		// The record travels as one JSON string under the userInfos field.
		map.add(Defines.USER_INFOS_KEY, gson.toJson(userInfos));

		Funcs.log("Post on : " + url);
		return postForString(url, map);
	}

	/**
	 * Add events on BI
	 * 
	 * @param eventInfos
	 * @param userKey
	 * @return
	 * @throws SyvavoLibException
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	@SuppressWarnings("rawtypes")
	public static Boolean postEvents(EventInfos[] eventInfos, String userKey)
			throws SyvavoLibException, UnsupportedEncodingException,
			NoSuchAlgorithmException {

		String url = buildUrl(
				Defines.SERVICE_BASE_URL + Defines.ADD_EVENT_URL, 
				RestFetcher.createErrorHandler(), 
				null);

		Gson gson = new Gson();
		LinkedMultiValueMap map = new LinkedMultiValueMap();
		// The whole array goes as one JSON array value in a single field, alongside userKey.
		map.add(Defines.EVENT_INFOS_KEY, gson.toJson(eventInfos));
		map.add("userKey", userKey);

		Funcs.log("Post on : " + url);
		String str = postForString(url, map);
		// parseBoolean yields true only for the text true in any case; any other reply, or null,
		// counts as false.
		return Boolean.parseBoolean(str);
	}

	/**
	 * Add campaign events on BI
	 * 
	 * @param campaignInfos
	 * @param userKey
	 * @return
	 * @throws SyvavoLibException
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	@SuppressWarnings("rawtypes")
	public static Boolean postCampaigns(CampaignInfos[] campaignInfos,
			String userKey) throws SyvavoLibException,
			UnsupportedEncodingException, NoSuchAlgorithmException {

		String url = buildUrl(
				Defines.SERVICE_BASE_URL + Defines.ADD_CAMPAIGN_EVENT_URL, 
				RestFetcher.createErrorHandler(), 
				null);	

		Gson gson = new Gson();
		LinkedMultiValueMap map = new LinkedMultiValueMap();
		// Same form layout as postEvents, keyed by campaignInfos.
		map.add(Defines.CAMPAIGN_INFOS_KEY, gson.toJson(campaignInfos));
		map.add("userKey", userKey);

		Funcs.log("Post on : " + url);
		String str = postForString(url, map);
		return Boolean.parseBoolean(str);
	}
	
	/**
	 * Builds the request parameters holding the token and the package name
	 * 
	 * @return
	 * @throws SyvavoLibException
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HashMap createErrorHandler() throws SyvavoLibException,
			UnsupportedEncodingException, NoSuchAlgorithmException {
		// Checked first, so getToken is not called when the package name is missing.
		if (com.talbedor.lib.token.utils.Defines.PACKAGE_NAME == null) {
			throw new SyvavoLibException(
					"APP_PACKAGE is Null, did you call SyvavoBi.initLib(); ?");
		}
		
		String token = SyvavoToken.getToken();

		// Raw map with two entries, token and packageName, that buildUrl receives for each
		// endpoint.
		HashMap handlerInfo = new HashMap();
		handlerInfo.put("token", token);
		handlerInfo.put("packageName",
				com.talbedor.lib.token.utils.Defines.PACKAGE_NAME);
		return handlerInfo;
	}
}
