package com.talbedor.lib.token;

import android.content.Context;

import com.talbedor.lib.token.utils.Crypto;
import com.talbedor.lib.token.utils.Defines;
import com.talbedor.lib.token.utils.Funcs;
import com.talbedor.lib.token.utils.RestFetcher;
import com.talbedor.lib.token.utils.Xorer;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class SyvavoToken {

    // Oauth Token
    private static String token = null;
    private static Date tokenTime = null;


    private static String clientSecret = null;

    /**
     * Try to get a valid token either from the token holder
     * or from the web service
     *
     * @return return the token that is still valid, or a new one
     * @throws SyvavoToken$SyvavoLibException
     * @throws java.io.UnsupportedEncodingException
     * @throws java.security.NoSuchAlgorithmException
     */
    public synchronized static String getToken() throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
        if (hasToken() && !isTokenExpired()) {
            Funcs.logDebug("Found a valid token.");
            return token;
        } else {
            Funcs.logDebug("No valid token found.");
            return fetchToken();
        }
    }

    /**
     * Just check if the token holder has a token,
     * it does not mean that the token is still valid
     *
     * @return true if the token holder has a token, false otherwise
     */
    private static Boolean hasToken() {
        Funcs.logDebug("Checking if the token exists");
        if (null != SyvavoToken.token) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if the current token is expired based on the lifetime
     * of the token encoded in {@link Defines#TOKEN_LIFETIME_MS}
     *
     * @return true if the token holder hasn't a token, or if it is expired
     */
    private static boolean isTokenExpired() {
        Funcs.logDebug("Checking if the token expired");
        if (SyvavoToken.tokenTime != null) {
            Date currentTime = new Date();

            if (SyvavoToken.tokenTime.getTime() + com.talbedor.lib.token.utils.Defines.TOKEN_LIFETIME_MS >= currentTime.getTime()) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Set the client secret key
     *
     * @param secret : client secret key
     */
    public static void setClientSecret(String secret) {
        clientSecret = Xorer.xor(secret);
    }

    /**
     * Perform a new request to the web service to get a new valid token
     *
     * @return the new token
     * @throws SyvavoToken$SyvavoLibException
     * @throws java.io.UnsupportedEncodingException
     * @throws java.security.NoSuchAlgorithmException
     */
    public static String fetchToken() throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
        // Store the new token for latter use
        token = RestFetcher.requestToken();
        tokenTime = new Date();

        Funcs.logDebug("Token fetched.");

        return token;
    }

    public static String signTimestamp(Long timestamp) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
        // Check that we have the client secret
        if (null == clientSecret) {
            throw new SyvavoLibException("Something is Wrong with CLIENT_SECRET. Did you set it ?");
        }

        if (null == com.talbedor.lib.token.utils.Defines.PACKAGE_NAME) {
            throw new SyvavoLibException("APP_PACKAGE not define. Did you call initLib() ?");
        }

        // Return the result SHA1 signature
        return Crypto.sha1(com.talbedor.lib.token.utils.Defines.PACKAGE_NAME + Xorer.xor(clientSecret) + timestamp.toString());
    }


    public static void init(Context context) {
        // Init debug
        com.talbedor.lib.token.utils.Defines.initDebug(context);
        // Init package infos
        com.talbedor.lib.token.utils.Defines.initPackageInfo(context);
        // Init the token server's address
        com.talbedor.lib.token.utils.Defines.initBaseUrl(context);
        // Init user-agent
        com.talbedor.lib.token.utils.Defines.initUserAgent(context);
        // Init locale
        com.talbedor.lib.token.utils.Defines.initLocale(context);

        Funcs.logDebug("SyvavoTokenLib initialization.");
    }

    /**
     * Thrown when the library is not set up (client secret, package) or a request cannot be made.
     */
    public static class SyvavoLibException extends Exception {
        public SyvavoLibException(String message) {
            super(message);
        }
    }

}
