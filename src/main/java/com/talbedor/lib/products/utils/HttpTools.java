package com.talbedor.lib.products.utils;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class HttpTools {

    /**
     * Download the specified file from the specified URL
     *
     * @param url URL of the file to download
     * @param location path of the file to write
     * @return false if the download failed, true otherwise
     */
    public static Boolean downloadFile(String url, String location) {

        Funcs.logDebug("Downloading : " + url + " to " + location);

        AndroidHttpClient client = AndroidHttpClient.newInstance(com.talbedor.lib.token.utils.Defines.USER_AGENT);
        HttpGet getRequest = new HttpGet(url);

        // Make sure the directory path exists
        File file = new File(location);
        File parent = file.getParentFile();
        parent.mkdirs();

        try {
            HttpResponse response = client.execute(getRequest);

            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                return false;
            }

            HttpEntity entity = response.getEntity();
            if (entity == null) {
                throw new Exception("entity is null");
            }

            InputStream inputStream = entity.getContent();

            try {
                FileOutputStream outputStream = new FileOutputStream(location);
                try {
                    int rsz;

                    byte[] buffer = new byte[1024];
                    while ((rsz = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, rsz);
                        outputStream.flush();
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            entity.consumeContent();

            // Make sure we do not keep a 0 byte file
            file = new File(location);
            if (file.length() == 0) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Could provide a more explicit error message for IOException or IllegalStateException
            getRequest.abort();
            Log.w("ImageDownloader", "Error while retrieving file from " + url);
            return false;
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return true;
    }
}
