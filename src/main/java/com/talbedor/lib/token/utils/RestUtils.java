package com.talbedor.lib.token.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.ResponseErrorHandler;

public class RestUtils {

	/**
	 * Create headers for the HTTP Request, that are :
	 * <ul>
	 * 	<li>content negociation setted to read JSON format</li>
	 * 	<li>user agent</li>
	 * </ul>
	 * @return an {@link HttpEntity}
	 */
    protected static HttpEntity createHeaders() {
    	// Prepare header
        HttpHeaders requestHeaders = new HttpHeaders();
        List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
        acceptableMediaTypes.add(new MediaType("application", "json"));
        // Set content negociation
        requestHeaders.setAccept(acceptableMediaTypes);
        // Set encoding type
        requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);
        // Set user-agent
        requestHeaders.setUserAgent(Defines.USER_AGENT);
        HttpEntity<?> requestEntity = new HttpEntity(requestHeaders);
        
        return requestEntity;
    }
 
    /**
     * Create RestTemplate
     * 
     * @return a RestTemplate object
     */
    protected static RestTemplate createRestTemplate() {
        HttpComponentsClientHttpRequestFactory httpRequestFactory = new HttpComponentsClientHttpRequestFactory();
        httpRequestFactory.setConnectTimeout(Defines.TIMEOUT);
        RestTemplate restTemplate = new RestTemplate(httpRequestFactory);
        
        // Add message converters
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        
        ResponseErrorHandler errorHandler = createErrorHandler();
        
        restTemplate.setErrorHandler(errorHandler);
    	return restTemplate;
    }
    
    protected static String postForString(String url, LinkedMultiValueMap params) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
        HttpEntity<LinkedMultiValueMap> request = new HttpEntity<LinkedMultiValueMap>(params, requestHeaders);
        RestTemplate restTemplate = new RestTemplate(true);
 
        restTemplate.setErrorHandler(createErrorHandler());

        ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
        
        return response.getBody();
    }
    
    /**
     * Build a Web Service URL from an URL and two {@link HashMap}
     * 
     * @param baseUrl base web service URL
     * @param extraSubPath additional parameters between the URL and the '?'
     * @param queryInfo additional parameters after the '?'
     * @return the full URL
     */
    protected static String buildUrl(String baseUrl, HashMap extraSubPath, HashMap queryInfo) {
    	String fullUrl = baseUrl;
    	
    	if (extraSubPath != null) {
    		for (Map.Entry<String, String> entry : (Set<Map.Entry>)extraSubPath.entrySet()) {
    			fullUrl += "/" + entry.getKey() + "/" + entry.getValue();
    		}
    	}
 	    
    	// Query string : ?key=value&key=value&
 	    if (null != queryInfo && queryInfo.size() > 0) {
			fullUrl += "?";

			Iterator iterator = queryInfo.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry pairs = (Map.Entry) iterator.next();
				fullUrl += (String) pairs.getKey() + "=" + (String) pairs.getValue() + '&';
			}
		}
    	
    	return fullUrl;
    }
    
    /**
     * Create a new {@link ResponseErrorHandler} with :
     * <ul>
     * 	<li>a {@link ResponseErrorHandler#hasError(ClientHttpResponse)} that return true if the status code is not 2xx</li>
     * 	<li>a {@link ResponseErrorHandler#handleError(ClientHttpResponse)} that logs the raw response and throws an IOException with the REST error</li>
     * </ul>
     * @return a new {@link ResponseErrorHandler}
     */
    private static ResponseErrorHandler createErrorHandler() {
    	// Instanciate ResponseErrorHandler
        ResponseErrorHandler errorHandler = new ResponseErrorHandler() {
        	// Return true if the status code is not 2xx
        	@Override
    		public boolean hasError(ClientHttpResponse response)
    				throws IOException {
    			int error = response.getRawStatusCode() / 100;
    			return (error != 2);
    		}
        	// Decode error when true
			@Override
			public void handleError(ClientHttpResponse response)
					throws IOException {
				Funcs.logDebug("RestTemplate HandleError -- status code : " + response.getRawStatusCode());
				Gson gson = new Gson();
				String json = Funcs.readAll(new InputStreamReader(response.getBody()));
				
				Funcs.logDebug("Raw Response : " + json);
				
				RestUtils$SyvavoRestError error = gson.fromJson(json, RestUtils$SyvavoRestError.class);
				
				if (null != error) {
				    throw new IOException(error.toString());
				} else {
					throw new IOException("REST ERROR :  UNKNOWN ERROR");
				}
			}
        };
        return errorHandler;
    }
    
}
