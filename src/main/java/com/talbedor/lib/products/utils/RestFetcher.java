package com.talbedor.lib.products.utils;

import android.os.Build;

import com.talbedor.lib.identification.SyvavoIdentification;
import com.talbedor.lib.products.SyvavoApp;
import com.talbedor.lib.products.SyvavoCategory;
import com.talbedor.lib.products.SyvavoImage;
import com.talbedor.lib.products.SyvavoProduct;
import com.talbedor.lib.products.SyvavoProduct.PRODUCT_TYPE;
import com.talbedor.lib.products.SyvavoQueryResult;
import com.talbedor.lib.products.SyvavoRingtone;
import com.talbedor.lib.products.SyvavoVideo;
import com.talbedor.lib.token.SyvavoToken;
import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;
import com.talbedor.lib.token.utils.RestUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import org.springframework.http.HttpMethod;

public class RestFetcher extends RestUtils {


    /**
     * Perform a GET request to the specified URL to fetch a {@link SyvavoQueryResult}
     *
     * @param url            Web Service URL to perform the GET to
     * @param extraSubPath   Subpath to add to the URL
     * @param queryInfo      Query to add to the URL
     * @return an object that implements {@link SyvavoQueryResult}
     */
    public static SyvavoQueryResult fetchQueryResult(String url, HashMap extraSubPath, HashMap queryInfo) {

        String fullUrl = buildUrl(url, extraSubPath, queryInfo);

        // Prepare headers
        HttpEntity<?> requestEntity = createHeaders();

        // Instantiate a new RestTemplate
        RestTemplate restTemplate = createRestTemplate();

        // Perform HTTP Request
        Funcs.logDebug("Fetching products : " + fullUrl);
        // As a URI, not a URI template: the JSON parameters are URL-encoded already
        ResponseEntity<SyvavoQueryResult> queryResult = restTemplate.exchange(URI.create(fullUrl), HttpMethod.GET, requestEntity, SyvavoQueryResult.class);

        // Return the body
        return queryResult.getBody();
    }

    /**
     * Perform a GET request to the specified URL to fetch a {@link SyvavoProduct}
     * The {@link Class} to read is chosen from the product type
     *
     * @param url          Web Service URL to perform the GET to
     * @param product_type the product type to return
     * @param extraSubPath Subpath to add to the URL
     * @param queryInfo    Query to add to the URL
     * @return an object that implements {@link SyvavoProduct}, or null if the product type is not supported
     */
    public static SyvavoProduct fetchProduct(String url, PRODUCT_TYPE product_type, HashMap extraSubPath, HashMap queryInfo) {
        String fullUrl = buildUrl(url, extraSubPath, queryInfo);

        // Prepare headers
        HttpEntity<?> requestEntity = createHeaders();

        // Instantiate a new RestTemplate
        RestTemplate restTemplate = createRestTemplate();

        ResponseEntity<? extends SyvavoProduct> productResult = null;
        Class classType = null;

        switch (product_type) {
            case RINGTONE:
                classType = SyvavoRingtone.class;
                break;
            case APPLICATION:
                classType = SyvavoApp.class;
                break;
            case VIDEO:
                classType = SyvavoVideo.class;
                break;
            case IMAGE:
                classType = SyvavoImage.class;
                break;
        }

        // Perform HTTP Request
        Funcs.logDebug("Fetching product : " + fullUrl);
        if (null != classType) {
            productResult = restTemplate.exchange(fullUrl, HttpMethod.GET, requestEntity, classType);
            // Return the body
            return productResult.getBody();
        } else {
            return null;
        }
    }

    /**
     * Perform a GET to fetch an Array of {@link SyvavoCategory}
     *
     * @param url          Web Service URL to perform the GET to
     * @param extraSubPath Subpath to add to the URL
     * @param queryInfo    Query to add to the URL
     * @return an array of objects that implements {@link SyvavoCategory}
     */
    public static SyvavoCategory[] fetchCategories(String url, HashMap extraSubPath, HashMap queryInfo) {

        String fullUrl = buildUrl(url, extraSubPath, queryInfo);

        // Prepare headers
        HttpEntity<?> requestEntity = createHeaders();

        // Instantiate a new RestTemplate
        RestTemplate restTemplate = createRestTemplate();

        // Perform HTTP Request
        Funcs.logDebug("Fetching categories : " + fullUrl);
        ResponseEntity<SyvavoCategory[]> categories = restTemplate.exchange(fullUrl, HttpMethod.GET, requestEntity, SyvavoCategory[].class);

        // Return the body
        return categories.getBody();
    }

    public static HashMap createErrorHandler() throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
        String token = SyvavoToken.getToken();

        // Prepare & return URL parameters
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(com.talbedor.lib.token.utils.Defines.TOKEN_PARAM, token);
        paramsMap.put(com.talbedor.lib.token.utils.Defines.PACKAGE_NAME_PARAM, com.talbedor.lib.token.utils.Defines.PACKAGE_NAME);
        paramsMap.put("userKey", SyvavoIdentification.getIdentifier());
        paramsMap.put(com.talbedor.lib.products.utils.Defines.APP_VERSION_PARAM, com.talbedor.lib.token.utils.Defines.VERSION_CODE.toString());
        paramsMap.put(com.talbedor.lib.products.utils.Defines.LOCALE_PARAM, com.talbedor.lib.token.utils.Defines.LOCALE);

        // Client infos
        paramsMap.put(com.talbedor.lib.products.utils.Defines.CDN_KEY_PARAM, Build.MODEL + "_" + Build.VERSION.RELEASE);

        return paramsMap;
    }
}
