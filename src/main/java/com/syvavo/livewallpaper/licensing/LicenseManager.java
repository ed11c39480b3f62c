/*
 * Records whether the Google Play licensing check granted access, as a state string kept in a
 * license database. With an active network, the constructor builds a checker whose server-managed
 * policy is keyed by the salt, the package name and the device's ANDROID_ID, then starts a check
 * at once. The inner callback later overwrites the stored state with "legal" or "illegal". Without
 * a network, the constructor stores "unchecked" instead. isLicenseLegal only reads back whatever
 * was written last, so its answer is as fresh as the latest constructor run or callback.
 */
package com.syvavo.livewallpaper.licensing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.syvavo.livewallpaper.db.dbLicenseAdapter;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class LicenseManager {
	
	/**
	 * These two are set only on the network path of the constructor and stay null otherwise, so
	 * checkLicense and destroy need a connection to have existed at construction.
	 */
	private LicenseCheckerCallback callback;
	private LicenseChecker licenseChecker;
	/**
	 * Each method that reads or writes the state replaces this adapter, then opens it, does one
	 * read or write, and closes it.
	 */
	dbLicenseAdapter licenseDb;
	Context context;
	
	 private static final String licensePublicKey  = "YOUR_BASE64_LICENSE_PUBLIC_KEY";
	 // Placeholder; replace with the application's own 20 random bytes.
	 private static final byte[] obfuscationSalt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	/**
	 * The outcome is not returned here; it arrives later through callback, which writes the stored
	 * state.
	 */
	public void checkLicense(){
		licenseChecker.checkAccess(callback);
	}
	
	public LicenseManager(Context context){
		this.context = context;
		
		if(hasNetworkConnection()){
		    // Together with the salt and the package name, this ID keys the encryption of the
		    // policy's cached license data, which binds that cache to this app on this device.
		    String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		    // Construct the LicenseCheckerCallback. The library calls this when done.
		    callback = new MyLicenseCheckerCallback();

		    // Construct the LicenseChecker with a Policy.
		    licenseChecker = new LicenseChecker(context, new ServerManagedPolicy(
		            context, new AESObfuscator(obfuscationSalt, context.getPackageName(), deviceId)),
		            licensePublicKey);
		    checkLicense();
		} else {
			// Offline, no check is attempted, and "unchecked" overwrites any earlier result, so
			// isLicenseLegal reports false until a later online check reaches allow.
			licenseDb = new dbLicenseAdapter(context);
		    licenseDb.open();
		    licenseDb.saveState("unchecked");
		    licenseDb.close();
		    
		}
	}
	
	public boolean isLicenseLegal(){
		// READ START STATE
		licenseDb = new dbLicenseAdapter(context);
    	licenseDb.open();
    	String currentState = licenseDb.getState();
    	licenseDb.close();
    	
    	System.out.println("Current State: " + currentState);
    	System.out.println("Current State boolean: " + currentState.equalsIgnoreCase("legal"));
    	// Case is ignored: a stored "Legal" gives true, while "illegal" or "unchecked" give false.
    	return currentState.equalsIgnoreCase("legal");
	}
	
    private boolean hasNetworkConnection(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Any active network counts, even one that is not yet connected.
        return (activeNetwork != null);
    }
    
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
    	
	    @Override
	    public void allow(int reason) {
	    	licenseDb = new dbLicenseAdapter(context);
	    	licenseDb.open();
	    	System.out.println("VVVVVVV OPEN IN LEGAL");
	    	
	    	licenseDb.saveState("legal");
	    	System.out.println("VVVVVVV Current State: legal");
	    	
	    	System.out.println("VVVVVVV CLOSE IN LEGAL");
	    	licenseDb.close();
	    }
	
	    @Override
	    public void dontAllow(int reason) {
	    	licenseDb = new dbLicenseAdapter(context);
	    	licenseDb.open();
	    	System.out.println("VVVVVVV OPEN IN ILLEGAL");
	    	
	    	licenseDb.saveState("illegal");
	    	System.out.println("VVVVVVV Current State: illegal");
	    	
	    	System.out.println("VVVVVVV CLOSE IN ILLEGAL");
	    	licenseDb.close();	    	
	    }

	    @Override
	    public void applicationError(int errorCode) {
	    	
	    	if(4 == errorCode){
	    		System.out.println("VVVVVVV APPLICATION ERROR!!!!  => ERROR_CHECK_IN_PROGRESS");
	    	}
	    	else if(1 == errorCode){
	    		System.out.println("VVVVVVV APPLICATION ERROR!!!!  => ERROR_INVALID_PACKAGE_NAME");
	    	}
	    	else if(5 == errorCode){
	    		System.out.println("VVVVVVV APPLICATION ERROR!!!!  => ERROR_INVALID_PUBLIC_KEY");
	    	}
	    	else if(6 == errorCode){ 
	    		System.out.println("VVVVVVV APPLICATION ERROR!!!!  => ERROR_MISSING_PERMISSION");
	    	}
	    	else if(2 == errorCode){
	    		System.out.println("VVVVVVV APPLICATION ERROR!!!!  => ERROR_NON_MATCHING_UID");
	    	}
	    	else if(3 == errorCode){
	    		System.out.println("VVVVVVV APPLICATION ERROR!!!!  => ERROR_NOT_MARKET_MANAGED");
	    	}
	    }
    }
    
    protected void destroy(){
        // Releases the checker's connection to the licensing service.
        licenseChecker.onDestroy();
    }
    
}
