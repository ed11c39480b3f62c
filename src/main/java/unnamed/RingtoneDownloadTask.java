/*
 * Orders and installs a team ringtone in the background, then reports the result with a toast on
 * the UI thread. downloadRingtone records the team key and marks the item owned in preferences. It
 * then posts a JSON order to a configured URL, downloads the returned file into app storage,
 * installs it, deletes the copy and returns a status code. onPostExecute reads teamKey and that
 * code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import valrarix._syvavo.Utility;
import valrarix._syvavo.market.RingtonePickerActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class RingtoneDownloadTask extends AsyncTask<String, Object, Integer>
{
    private RingtonePickerActivity activity;

    /**
     * Set by downloadRingtone on the background thread and read by onPostExecute; it stays null
     * unless the task gets exactly one argument.
     */
    private String teamKey;

    private RingtoneDownloadTask(RingtonePickerActivity caller)
    {
        activity = caller;
    }

    public RingtoneDownloadTask(RingtonePickerActivity caller, byte unused)
    {
        this(caller);
    }
    
    @Override
    protected final Integer doInBackground(String... params)
    {
        return downloadRingtone(params);
    }

    @Override
    protected final void onPostExecute(Integer result)
    {
        // Both the owned-items key and the display name are resolved from teamKey; the name comes
        // from the string resource named team_ plus the key.
        String ownedKey = RingtonePickerActivity.keyFor(activity, teamKey);
        String teamName = activity.getString(activity.getResources().getIdentifier("team_" + teamKey, "string", activity.getPackageName()));

        // Codes from downloadRingtone: 0 success, 1 wrong argument count, 2 request JSON not
        // built, 3 request or response parsing failed, 4 server returned a false status, 5
        // download or file write failed.
        switch (result)
        {
            // Case 1 shares the default branch, so every non-zero code, 2 to 5 included, is
            // handled as a failure.
            case 1:
            default:
                // Was there an error?
                Log.v("valrarix._syvavo", "Error: " + result);
                String ownedItems = activity.preferences.getOwnedItems();

                // Owned items are one concatenated string, so the key is cut out with replace,
                // which removes every occurrence; the string is saved only when it contains the
                // key.
                if (ownedItems.contains(ownedKey) == true)
                {
                    ownedItems = ownedItems.replace(ownedKey, "");
                    activity.preferences.setOwnedItems(ownedItems);
                }
                // The team is no longer installing
                RingtonePickerActivity.removeRingtone(activity, teamKey);

                // Devices with telephony get the set-ringtone failure text and others the install
                // failure text; in both, %s becomes the team name with a fixed prefix.
                if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) == true)
                {
                    String message = activity.getString(activity.getResources().getIdentifier("setringtone_failed_dialog_message", "string", activity.getPackageName()));
                    message = message.replace("%s", "NHL - " + teamName);
                    Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    // The toast is centered, moved to half its current horizontal offset and 200
                    // pixels down.
                    toast.setGravity(Gravity.CENTER,  toast.getXOffset() / 2,  200);
                    // getView can return null, so the message TextView is centered only when it
                    // exists.
                    TextView v = toast.getView() == null ? null : (TextView)toast.getView().findViewById(android.R.id.message);
                    
                    if (v != null)
                        v.setGravity(Gravity.CENTER);
                    
                    toast.show();
                }
                else
                {
                    String message = activity.getString(activity.getResources().getIdentifier("install_failed_dialog_message", "string", activity.getPackageName()));
                    message = message.replace("%s", "NHL - " + teamName);
                    Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,  toast.getXOffset() / 2,  200);
                    TextView v = toast.getView() == null ? null : (TextView)toast.getView().findViewById(android.R.id.message);
                    
                    if (v != null)
                        v.setGravity(Gravity.CENTER);
                    
                    toast.show();                    
                }
            break;
            // Success is reported only if the key added before the request is still in the owned
            // string; otherwise no toast is shown.
            case 0:
                // Was it successfully downloaded?
                if (activity.preferences.getOwnedItems().contains(ownedKey) == true)
                {
                    activity.preferences.markOwned(ownedKey);

                    if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) == true)
                    {
                        String message = activity.getString(activity.getResources().getIdentifier("ringtoneset_message", "string", activity.getPackageName()));
                        message = message.replace("%s", "NHL - " + teamName);
                        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,  toast.getXOffset() / 2,  200);
                        TextView v = toast.getView() == null ? null : (TextView)toast.getView().findViewById(android.R.id.message);
                        
                        if (v != null)
                            v.setGravity(Gravity.CENTER);
                        
                        toast.show();
                    }
                    else
                    {
                        String message = activity.getString(activity.getResources().getIdentifier("ringtoneinstalled_message_notelephony", "string", activity.getPackageName()));
                        message = message.replace("%s", "NHL - " + teamName);
                        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,  toast.getXOffset() / 2,  200);
                        TextView v = toast.getView() == null ? null : (TextView)toast.getView().findViewById(android.R.id.message);
                        
                        if (v != null)
                            v.setGravity(Gravity.CENTER);
                        
                        toast.show();
                    }
                }
            break;
        }
    }

    /**
     * Runs on the background thread and returns the codes that onPostExecute reads. The owned mark
     * is written before any network call.
     */
    private Integer downloadRingtone(String... params)
    {
        String key;

        if (params.length == 1)
        {
            // Retrieve parameters
            teamKey = params[0];

            // Mark as owned
            key = RingtonePickerActivity.keyFor(activity, teamKey);

            // The key is appended only when absent, so retrying the same team does not duplicate
            // it in the string.
            String owned = activity.preferences.getOwnedItems();
            if (owned.contains(key) == false)
            {
                owned += key;
                activity.preferences.setOwnedItems(owned);
            }

            // Create a new HttpClient and Post Header
            HttpClient httpClient = new DefaultHttpClient();
            // The order URL comes from the private servers preferences and falls back to the
            // bundled ringtone_order_url resource when that key is unset.
            HttpPost httpPost = new HttpPost(activity.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("ringtone_order_url", activity.getString(R.string.ringtone_order_url)));

            // Set the HttpPost to pass json
            httpPost.setHeader("Content-Type", "application/json");

            // Assemble the JSON
            JSONObject jsonObject = null;

            try
            {
                // Parse HDB product id string
                int productid = Integer.parseInt(activity.getString(activity.getResources().getIdentifier("ringtone_id_" + teamKey, "string", activity.getPackageName())));

                // The body holds two fixed ids, the product id parsed from this team's
                // ringtone_id_ resource, and the device UDID from preferences.
                jsonObject = new JSONObject();
                jsonObject.put("operationid", 3531);
                jsonObject.put("hdbid", 3091);
                jsonObject.put("productid", productid);
                jsonObject.put("UDID", activity.preferences.getUdid());
            }
            catch (JSONException err)
            {
                err.printStackTrace();
                // A failure while building the JSON ends the task with code 2 before any request
                // is sent.
                return 2;
            }

            String result = null;
            String url = null;

            // Perform request
            try
            {
                // HttpPost.setEntity() claims to be able to throw exceptions, so catch ANY
                httpPost.setEntity(new StringEntity(jsonObject.toString()));

                // httpClient.execute() claims to be able to throw exceptions, so catch ANY
                result = httpClient.execute(httpPost, new BasicResponseHandler());

                // JSONObject.getBoolean() and JSONObject.getString() claim to be able to throw exceptions, so catch ANY
                JSONObject responseObject = new JSONObject(result);

                // Was it successful?
                if (responseObject.getBoolean("status") == true)
                {
                    url = responseObject.getString("url");
                }
                else
                {
                    // A false status leaves no URL to download and is reported as code 4.
                    return 4;
                }
            }
            catch (Exception err)
            {
                err.printStackTrace();
                // Any failure while sending, reading the body or parsing it gives code 3; this
                // includes statuses of 300 or more, which BasicResponseHandler turns into
                // exceptions.
                return 3;
            }

            try
            {
                //
                // Download produced URL
                //

                String teamName = "NHL - " + activity.getString(activity.getResources().getIdentifier("team_" + teamKey, "string", activity.getPackageName()));
                // The temporary file is named from the prefixed team name plus .mp3 and is written
                // to the app's private storage.
                String fileName = teamName + ".mp3";

                URL u = new URL(url);
                URLConnection conn = u.openConnection();
                conn.connect();

                InputStream inputStream = u.openStream();
                FileOutputStream fileOutputStream = activity.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
                int bytesRead = -1;
                byte[] buffer = new byte[1024];

                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((bytesRead = inputStream.read(buffer)) != -1)
                {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }

                inputStream.close();
                fileOutputStream.close();

                // Install failures are only printed; the file is still deleted and the task still
                // returns 0.
                try
                {
                    // With telephony, installAndSetRingtone is used; otherwise installRingtone is
                    // called with the app_name_ringtones string.
                    if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) == true)
                    {
                        Utility.installAndSetRingtone(activity.getApplicationContext(), fileName, activity.openFileInput(fileName), teamName, null, null);
                    }
                    else
                    {
                        String tone = activity.getString(activity.getResources().getIdentifier("app_name_ringtones", "string", activity.getPackageName()));
                        Utility.installRingtone(activity.getApplicationContext(), fileName, activity.openFileInput(fileName), teamName, tone);
                    }
                }
                catch (Exception err)
                {
                    err.printStackTrace();
                }

                activity.deleteFile(fileName);
            }
            catch (Exception err)
            {
                Log.e("valrarix._syvavo", "Exception:" + err.getMessage());
                err.printStackTrace();
                return 5;
            }
            
            // Return 0 for success
            return 0;
        }
        
        // Return 1 for no parameter passed
        return 1;
    }
}
