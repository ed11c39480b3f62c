/*
 * Activity that lists teams for one of four modes, splits them into an available section and a
 * purchasable section, and starts purchases through Market. onCreate reads the mode from the
 * intent and configures Market before super.onCreate. reloadTeams then builds teams from
 * mode-specific string arrays, applies config and purchased-item unlocks, resets a stored
 * selection that is not unlocked, and rebuilds the sectioned adapter. The upsell dialog is built
 * from selectedTeam and offers per-content, bundle and unlock-all products. Billing callbacks show
 * error dialogs and refresh the UI, and restorePending protects the stored selection until the
 * restore response arrives.
 */
package valrarix._syvavo.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valrarix._syvavo.PreferenceManager;
import valrarix._engine30.SectionedAdapter;
import valrarix._engine30.SectionedAdapterItemClickListener;
import valrarix._market.Market;
import valrarix._market.MarketActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.OptionsProvider;
import unnamed.TeamListAdapter;
import unnamed.TeamItemClickListener;
import unnamed.TeamSelectListener;
import unnamed.TeamRefreshRunnable;
import unnamed.TeamCancelListener;
import unnamed.TeamButtonClickListener;

public abstract class TeamPickerActivity extends MarketActivity {
	/**
	 * Intent extra key; when the extra is absent, mode keeps its MODE_RINGTONE default.
	 */
	public static final String EXTRA_MODE = "mode";
    
    /**
     * Modes choose the team list, the unlock check and the preference slot. MODE_BUNDLE stores its
     * choice through the widgetron preference, and every other mode uses the shared team
     * preference.
     */
    public static final int MODE_WALLPAPER = 0;
    public static final int MODE_RINGTONE = 1;
    public static final int MODE_WIDGET = 2;
    public static final int MODE_BUNDLE = 3;

    public PreferenceManager preferences = null;
    /**
     * onCreateDialog reads this for DIALOG_UPSELL, and bindUpsellDialog calls getTeamId on it, so
     * it must be set before that dialog is shown.
     */
    public TeamPickerActivity$Team selectedTeam;
    
    protected static final int DIALOG_CANNOT_CONNECT = 1;
    protected static final int DIALOG_BILLING_NOT_SUPPORTED = 2;
    protected static final int DIALOG_RESTORING_FAILED = 3;
    protected static final int DIALOG_UPSELL = 4;
    
    /**
     * Stays true until handleRestoreResponse. While true, ensureSelectionUnlocked keeps a stored
     * team that exists even if it is locked.
     */
    protected boolean restorePending = true;
    protected SectionedAdapter sectionedAdapter = null;
    /**
     * Both flags start from hasBundleSupport() and are recomputed by refreshTeamFlags on every
     * populateTeams.
     */
    protected boolean bundleUnlocked = hasBundleSupport();
    protected boolean allUnlocked = hasBundleSupport();

    /**
     * Rebuilt together with teams. Keyed by getTeamId, so a repeated name replaces the earlier map
     * entry while both objects stay in the list.
     */
    protected HashMap<String, TeamPickerActivity$Team> teamsById = new HashMap<String, TeamPickerActivity$Team>();
    
    protected ArrayList<TeamPickerActivity$Team> teams = new ArrayList<TeamPickerActivity$Team>();

    protected int mode = MODE_RINGTONE;
    
    /**
     * Null when no restore progress is showing or showing it threw; handleRestoreResponse
     * dismisses it only when it is non-null.
     */
    protected Dialog progressDialog = null;
    
    protected abstract PreferenceManager createPreferences(Context context);
    protected abstract TeamPickerActivity$Team createTeam(String id);
    protected abstract void unlockTeam(String productId);
    protected abstract boolean hasBundleSupport();
    protected abstract String getTeamDisplayName(String team);
    protected abstract boolean isSimulated();
    protected abstract int getModeTwoTextsId();
    protected abstract int getModeThreeTextsId();
    protected abstract int getDefaultTextsId();
    
    public abstract OptionsProvider getTeamConfig();
    
    /**
     * Static accessor for the inherited marketSupported flag, used by the row adapter when it dims
     * rows.
     */
    public static boolean isMarketSupported(TeamPickerActivity activity) {
    	return activity.marketSupported;
    }
    
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // SCREEN_ORIENTATION_SENSOR_PORTRAIT exists only from API level 9, hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= 9) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // Read before reloadTeams, because the team list, the availability checks and the
        // selection slot all depend on mode.
        mode = getIntent().getIntExtra(EXTRA_MODE, mode);
        // Market's static simulation and log settings are applied before super.onCreate runs.
        Market.setSimulationMode(this.isSimulated());
		Market.setLogLevel(Market.LOG_VERBOSE);

        super.onCreate(savedInstanceState);

        // Created before reloadTeams, which reads and may rewrite the stored team.
        preferences = this.createPreferences(this);
        
        Log.v("valrarix._syvavo", "Market supported: " + marketSupported);
        
        // On its first call this creates sectionedAdapter, which the list view receives below.
        this.reloadTeams();

        this.setContentView(this.getTeamPickerLayout());

        Resources resources = this.getResources();
        ListView listView = (ListView) this.findViewById(resources.getIdentifier("listView", "id", this.getPackageName()));

        listView.setAdapter(sectionedAdapter);
        listView.setOnItemClickListener(new SectionedAdapterItemClickListener());

        ImageButton button_unlock_all = (ImageButton) this.findViewById(resources.getIdentifier("button_unlock_all", "id", this.getPackageName()));
        button_unlock_all.setOnClickListener(new TeamButtonClickListener(TeamPickerActivity.this, (byte) 0));
    }
    
    public void onSupportedStateChanged(boolean supported) {
    	
    }
    
    /**
     * Layout, drawable and id lookups are done by name at runtime; a name missing from the package
     * resolves to 0.
     */
    public int getTeamHeaderLayout() {
    	return this.getResources().getIdentifier("team_header", "layout", this.getPackageName());
    }
    
    protected int getLockedTeamLayout() {
    	return this.getResources().getIdentifier("team_locked", "layout", this.getPackageName());
    }
    
    protected int getUnlockedTeamLayout() {
    	return this.getResources().getIdentifier("team_unlocked", "layout", this.getPackageName());
    }
    
    protected int getUpsellDialogLayout() {
    	return this.getResources().getIdentifier("teampicker_dialog_layout", "layout", this.getPackageName());
    }
    
    protected int getTeamPickerLayout() {
    	return this.getResources().getIdentifier("teampicker_layout", "layout", this.getPackageName());
    }
    
    protected int getUnlockAllDrawable() {
    	return this.getResources().getIdentifier("upsell_unlock_all", "drawable", this.getPackageName());
    }
    
    protected String getSelectedTeamId() {
    	// For example, MODE_BUNDLE reads getWidgetronTeam, while every other value, including
    	// unknown modes, reads getTeam.
    	String teamId = "";
    	switch (mode) {
	        case MODE_WALLPAPER:
	        default:
	        	teamId = preferences.getTeam();
	            break;
	        case MODE_RINGTONE:
	        	teamId = preferences.getTeam();
	            break;
	        case MODE_WIDGET:
	        	teamId = preferences.getTeam();
	            break;
	        case MODE_BUNDLE:
	        	teamId = preferences.getWidgetronTeam();
				break;
        }
    	
    	return teamId;
    }
    
    @SuppressWarnings("unchecked")
	protected List getTeamNames() {
		// Each entry of the chosen string array becomes a team id. Wallpaper, ringtone and unknown
		// modes share getDefaultTextsId. Arrays.asList returns a fixed-size list that is only
		// iterated.
		List teamNames = new ArrayList();
    	switch (mode) {
	        case MODE_WALLPAPER:
	        default:
	        	teamNames = Arrays.asList(this.getResources().getTextArray(this.getDefaultTextsId()));
	            break;
	        case MODE_RINGTONE:
	        	teamNames = Arrays.asList(this.getResources().getTextArray(this.getDefaultTextsId()));
	            break;
	        case MODE_WIDGET:
	        	teamNames = Arrays.asList(this.getResources().getTextArray(this.getModeTwoTextsId()));
	            break;
	        case MODE_BUNDLE:
	        	teamNames = Arrays.asList(this.getResources().getTextArray(this.getModeThreeTextsId()));
				break;
        }
    	return teamNames;
    }
    
    /**
     * Mirrors getSelectedTeamId, so a team saved in one mode is read back from the same preference
     * in that mode.
     */
    protected void saveSelectedTeam(String teamId) {
    	switch (mode) {
	        case MODE_WALLPAPER:
	        default:
	        	preferences.setTeam(teamId);
	            break;
	        case MODE_RINGTONE:
	        	preferences.setTeam(teamId);
	            break;
	        case MODE_WIDGET:
	        	preferences.setTeam(teamId);
	            break;
	        case MODE_BUNDLE:
	        	preferences.setWidgetronTeam(teamId);
				break;
        }
	}
    
    /**
     * Order matters: teams must exist before purchased product ids map onto them, and all flags
     * must be final before the selection check and the locked/unlocked split.
     */
    public void reloadTeams() {
		this.populateTeams();
		this.applyPurchasedItems();
		this.ensureSelectionUnlocked();
		this.buildSections();
	}

	/**
	 * Resetting both flags here lets each reload start from hasBundleSupport() rather than from
	 * earlier values.
	 */
	protected void refreshTeamFlags() {
		this.bundleUnlocked = this.hasBundleSupport();
		this.allUnlocked = this.hasBundleSupport();
	}
	
	protected void populateTeams() {
		// Clearing both keeps the list and the map in step for the rebuild.
		this.teams.clear();
		this.teamsById.clear();
		
		List teamNames = this.getTeamNames();
		for (Object teamName : teamNames) {
			TeamPickerActivity$Team team = this.createTeam(teamName.toString());
			this.teams.add(team);
			this.teamsById.put(team.getTeamId(), team);
		}
		
		this.refreshTeamFlags();
		
		// Config ids that match no team are skipped, and the config is queried afresh on every
		// iteration.
		for (int i = 0; i < this.getTeamConfig().getKeys().length; i++) {
			TeamPickerActivity$Team team = (TeamPickerActivity$Team) this.teamsById.get(this.getTeamConfig().getKeys()[i]);
			if (team != null) {
				team.applyUnlocks();
			}
		}
		
		// Config values mark widgetPurchased, which isUnlockedRingtone reads.
		for (int i = 0; i < this.getTeamConfig().getValues().length; i++) {
			TeamPickerActivity$Team team = (TeamPickerActivity$Team) this.teamsById.get(this.getTeamConfig().getValues()[i]);
			if (team != null) {
				team.setWidgetPurchased(true);
			}
		}

		// Display names mark ringtonePurchased, which isUnlockedWidget reads.
		for (int i = 0; i < this.getTeamConfig().getDisplayNames().length; i++) {
			TeamPickerActivity$Team team = (TeamPickerActivity$Team) this.teamsById.get(this.getTeamConfig().getDisplayNames()[i]);
			if (team != null) {
				team.setRingtonePurchased(true);
			}
		}
	}

	protected void applyPurchasedItems() {
		// A null list applies nothing. Each product id is passed to the subclass's unlockTeam,
		// which runs after populateTeams has set up the teams.
		List purchasedItems = Market.getPurchasedItems(this);
		if (purchasedItems != null) {
			for (Object productId : purchasedItems) {
				this.unlockTeam((String)productId);
			}
		}
	}

	/**
	 * Each mode keeps its stored team only if that team exists and passes the same check
	 * isTeamAvailable uses, or a restore is still pending. Otherwise the slot is reset to the
	 * default team. For example, a stored id missing from the current list is reset even while
	 * restorePending is true.
	 */
	protected void ensureSelectionUnlocked() {
		boolean acquired;
		switch (mode) {
			case MODE_WALLPAPER:
				String wpTeam = preferences.getTeam();
				TeamPickerActivity$Team wallpaperTeam = (TeamPickerActivity$Team) this.teamsById.get(wpTeam);
				acquired = wallpaperTeam == null ? false : (wallpaperTeam.isUnlockedWallpaper() || restorePending);
				if (!acquired) preferences.setTeam(preferences.getDefaultTeam());
				break;
			default:
			case MODE_RINGTONE:
				String ringtoneTeam = preferences.getTeam();
				TeamPickerActivity$Team defaultTeam = (TeamPickerActivity$Team) this.teamsById.get(ringtoneTeam);
				acquired = defaultTeam == null ? false : (defaultTeam.isUnlockedDefault() || restorePending);
				if (!acquired) preferences.setTeam(preferences.getDefaultTeam());
				break;
			case MODE_WIDGET:
				// The widget mode leaves its stored team untouched.
				break;
			case MODE_BUNDLE:
				String bundleTeam = preferences.getWidgetronTeam();
				TeamPickerActivity$Team ringtoneTeam2 = (TeamPickerActivity$Team) this.teamsById.get(bundleTeam);
				acquired = ringtoneTeam2 == null ? false : (ringtoneTeam2.isUnlockedWidget() || restorePending);
				if (!acquired) preferences.setWidgetronTeam(preferences.getDefaultTeam());
				break;
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void buildSections() {
		ArrayList unlockedTeams = new ArrayList();
		ArrayList lockedTeams = new ArrayList();

		// The adapter is created once and reused across reloads; only its sections are rebuilt.
		if (sectionedAdapter == null) sectionedAdapter = new TeamListAdapter(TeamPickerActivity.this);

		// Clearing first keeps a reload from appending duplicate sections.
		sectionedAdapter.clearSections();
		
		boolean add = false;
		for (TeamPickerActivity$Team team : (ArrayList<TeamPickerActivity$Team>) TeamPickerActivity.this.teams) {
			if (TeamPickerActivity.this.isTeamAvailable(team)) {
				unlockedTeams.add(team);
			} else {
				lockedTeams.add(team);
				add = true;
			}
		}

		Resources resources = this.getResources();
		
		// The available section is added even when it has no teams. Its layout id goes to
		// ArrayAdapter, while each row still picks its own layout in buildTeamView.
		sectionedAdapter.addSection(this.getString(resources.getIdentifier("pref_team_available", "string", this.getPackageName())), 
				new TeamPickerActivity$PurchaseableTeamAdapter(TeamPickerActivity.this, TeamPickerActivity.this, this.getUnlockedTeamLayout(), unlockedTeams),
				new TeamItemClickListener(TeamPickerActivity.this));
		
		// add is true only when at least one team failed isTeamAvailable, so the purchasable
		// section appears only then.
		if (add) sectionedAdapter.addSection(
				this.getString(resources.getIdentifier("pref_team_purchaseable", "string", this.getPackageName())), 
				new TeamPickerActivity$PurchaseableTeamAdapter(TeamPickerActivity.this, TeamPickerActivity.this, this.getLockedTeamLayout(), lockedTeams),
				new TeamSelectListener(TeamPickerActivity.this));
	}

	public void refreshUi() {
        // runOnUiThread runs the runnable at once when called on the UI thread and posts it
        // otherwise.
        runOnUiThread(new TeamRefreshRunnable(this));
    }
	
    /**
     * Saves into the current mode's preference slot, then closes the picker.
     */
    public static void selectTeamAndFinish(TeamPickerActivity activity, String teamId) {
    	activity.saveSelectedTeam(teamId);
    	activity.finish();
    }

	/**
	 * When purchases are not allowed, nothing happens and no dialog is shown. A false result from
	 * Market.purchase shows the billing-not-supported dialog.
	 */
	public synchronized void purchaseTeam(String teamId) {
		if (Market.arePurchasesAllowed(this)) {
	        if (!Market.purchase(this, this, teamId)) {
	            showDialog(DIALOG_BILLING_NOT_SUPPORTED);
	        }
		}
    }

    /**
     * The platform caches each dialog after it is created here. The upsell dialog therefore keeps
     * the team it was bound to until removeDialog drops it.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        	case DIALOG_CANNOT_CONNECT:
        		dialog = this.createAlertDialog(this.getResources().getIdentifier("cannot_connect_title", "string", this.getPackageName()), 
        				this.getResources().getIdentifier("cannot_connect_message", "string", this.getPackageName()));
	            break;
	        case DIALOG_BILLING_NOT_SUPPORTED:
	        	dialog = this.createAlertDialog(this.getResources().getIdentifier("billing_not_supported_title", "string", this.getPackageName()), 
	        			this.getResources().getIdentifier("billing_not_supported_message", "string", this.getPackageName()));
	            break;
	        case DIALOG_RESTORING_FAILED:
	        	dialog = this.createAlertDialog(this.getResources().getIdentifier("restoring_failed_title", "string", this.getPackageName()), 
	        			this.getResources().getIdentifier("restoring_failed_message", "string", this.getPackageName()));
	            break;
	        case DIALOG_UPSELL:
	        	// A full-screen translucent theme; the title feature is requested before
	        	// setContentView, as required.
	        	dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	dialog.setContentView(this.getUpsellDialogLayout());
	        	
	            this.bindUpsellDialog(dialog, selectedTeam);
	            dialog.setOnCancelListener(new TeamCancelListener(TeamPickerActivity.this));
	        	break;
	        default:
	        	// Ids not handled here go to the superclass.
	        	dialog = super.onCreateDialog(id);
	        	break;
        }
        return dialog;
    }
    
    /**
     * A non-cancelable alert whose OK button has no listener, so pressing it just dismisses the
     * dialog.
     */
    protected Dialog createAlertDialog(int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
        .setIcon(android.R.drawable.stat_sys_warning) 
        .setMessage(message)
        .setCancelable(false)
        .setNeutralButton(android.R.string.ok, null);
        return builder.create();
    }

    /**
     * Every view is looked up by name and used without a null check, so the upsell layout must
     * contain each of these ids. For example, team "red" loads the drawables upsell_panorama_red
     * and upsell_bundle_red.
     */
    protected void bindUpsellDialog(Dialog dialog, TeamPickerActivity$Team team) {
        String teamId = team.getTeamId();

        Resources resources = this.getResources();
        int imageResId = resources.getIdentifier("upsell_panorama_" + teamId, "drawable", this.getPackageName());
        ImageView image = (ImageView) dialog.findViewById(resources.getIdentifier("dialog_purchase_header", "id", this.getPackageName()));
        image.setImageResource(imageResId);
        
        ImageButton button_bundle = (ImageButton) dialog.findViewById(resources.getIdentifier("dialog_purchase_bundle", "id", this.getPackageName()));
        button_bundle.setImageResource(resources.getIdentifier("upsell_bundle_" + teamId, "drawable", this.getPackageName()));
        button_bundle.setOnClickListener(new TeamPickerActivity$PurchaseClickListener(this, team.getBundleProductId()));
        
        TextView wallpaperText = (TextView) dialog.findViewById(resources.getIdentifier("dialog_purchase_wallpaper_text", "id", this.getPackageName()));
        // Each literal "%s" is replaced with the display name; for example, "Get %s" becomes "Get
        // Red" when getTeamDisplayName returns "Red".
        wallpaperText.setText(this.getString(resources.getIdentifier("upsell_wallpaper", "string", this.getPackageName())).replace("%s", getTeamDisplayName(teamId)));
        TextView widgetText = (TextView) dialog.findViewById(resources.getIdentifier("dialog_purchase_widget_text", "id", this.getPackageName()));
        widgetText.setText(this.getString(resources.getIdentifier("upsell_widget", "string", this.getPackageName())).replace("%s", getTeamDisplayName(teamId)));
        TextView ringtoneText = (TextView) dialog.findViewById(resources.getIdentifier("dialog_purchase_ringtone_text", "id", this.getPackageName()));
        ringtoneText.setText(this.getString(resources.getIdentifier("upsell_ringtone", "string", this.getPackageName())).replace("%s", getTeamDisplayName(teamId)));
        
        RelativeLayout button_wallpaper = (RelativeLayout) dialog.findViewById(resources.getIdentifier("dialog_purchase_wallpaper", "id", this.getPackageName()));
        button_wallpaper.setOnClickListener(new TeamPickerActivity$PurchaseClickListener(this, team.getDefaultProductId()));
        button_wallpaper.setClickable(true);
        // The listener is attached before the row is hidden, so a hidden row keeps its listener.
        if (team.isUnlockedDefault()) button_wallpaper.setVisibility(View.GONE);
        
        RelativeLayout button_widgetron = (RelativeLayout) dialog.findViewById(resources.getIdentifier("dialog_purchase_widgetron", "id", this.getPackageName()));
        button_widgetron.setOnClickListener(new TeamPickerActivity$PurchaseClickListener(this, team.getWidgetProductId()));
        button_widgetron.setClickable(true);
        // separator1 is hidden when the widget row is hidden, or when the wallpaper row above it
        // is hidden.
        if (team.isUnlockedWidget()) {
        	button_widgetron.setVisibility(View.GONE);
        	dialog.findViewById(resources.getIdentifier("dialog_purchase_separator1", "id", this.getPackageName())).setVisibility(View.GONE);
        } else if (team.isUnlockedDefault()) {
        	dialog.findViewById(resources.getIdentifier("dialog_purchase_separator1", "id", this.getPackageName())).setVisibility(View.GONE);
        }
        
        RelativeLayout button_ringtone = (RelativeLayout) dialog.findViewById(resources.getIdentifier("dialog_purchase_ringtone", "id", this.getPackageName()));
        button_ringtone.setOnClickListener(new TeamPickerActivity$PurchaseClickListener(this, team.getRingtoneProductId()));
        button_ringtone.setClickable(true);
        if (team.isUnlockedRingtone()) button_ringtone.setVisibility(View.GONE);

        // separator2 is hidden in every case, whatever the unlock state.
        dialog.findViewById(resources.getIdentifier("dialog_purchase_separator2", "id", this.getPackageName())).setVisibility(View.GONE);
        
        ImageButton button_unlockall = (ImageButton) dialog.findViewById(resources.getIdentifier("dialog_purchase_unlock_all", "id", this.getPackageName()));
        button_unlockall.setImageResource(this.getUnlockAllDrawable());
        // Unlock-all buys the config default value, the same id that Team.getTeamTitle labels as
        // unlock-all.
        button_unlockall.setOnClickListener(new TeamPickerActivity$PurchaseClickListener(this, this.getTeamConfig().getDefaultValue()));
    }
    
    /**
     * Mode to check: wallpaper uses isUnlockedWallpaper, ringtone and unknown modes use
     * isUnlockedDefault, widget uses isUnlockedRingtone, and bundle uses isUnlockedWidget. A null
     * team is unavailable.
     */
    protected boolean isTeamAvailable(TeamPickerActivity$Team team) {
		boolean isUnlocked = false;
		if (team == null) {
			isUnlocked = false;
		} else {
			switch (mode) {
				case MODE_WALLPAPER:
					isUnlocked = team.isUnlockedWallpaper();
					break;
				default:
				case MODE_RINGTONE:
					isUnlocked = team.isUnlockedDefault();
					break;
				case MODE_WIDGET:
					isUnlocked = team.isUnlockedRingtone();
					break;
				case MODE_BUNDLE:
					isUnlocked = team.isUnlockedWidget();
					break;
			}
		}
		
		return isUnlocked;
    }
    
	/**
	 * Uses the same mode mapping as isTeamAvailable, but returns the product id instead.
	 */
	public String getModeTeamName(TeamPickerActivity$Team team) {
    	String teamName = "";
    	
        switch (mode) {
        	case MODE_WALLPAPER:
        		teamName = team.getWallpaperProductId();
        		break;
        	default:
            case MODE_RINGTONE:
            	teamName = team.getDefaultProductId();
                break;
            case MODE_WIDGET:
            	teamName = team.getRingtoneProductId();
                break;
            case MODE_BUNDLE:
            	teamName = team.getWidgetProductId();
		        break;
        }
        
        return teamName;
    }

	/**
	 * MODE_WALLPAPER has no case label here, so it takes the default branch. For example, in that
	 * mode a team whose ringtone and widget checks both pass cannot be purchased.
	 */
	public boolean canPurchaseTeam(TeamPickerActivity$Team team) {
    	boolean canPurchase = true;
    	
    	switch (mode) {
			default:
            case MODE_RINGTONE:
            	canPurchase = !team.isUnlockedRingtone() || !team.isUnlockedWidget();
                break;
            case MODE_WIDGET:
            	canPurchase = !team.isUnlockedDefault() || !team.isUnlockedWidget();
                break;
            case MODE_BUNDLE:
            	canPurchase = !team.isUnlockedDefault() || !team.isUnlockedRingtone();
		        break;
        }
    	
    	return canPurchase;
    }

    public void handleBillingSupport(boolean supported) {
        // The superclass records the response first, and the error dialog is shown only for an
        // unsupported result.
        super.onBillingSupportedResponse(supported);
        if (!supported) showDialog(DIALOG_BILLING_NOT_SUPPORTED);
    }

    public void handlePurchaseResponse(String productId, boolean success) {
        // The product id and success flag are not read; every response just refreshes the UI.
        this.refreshUi();
    }

    public void showRestoreProgress() {
    	// Any exception while showing the dialog leaves progressDialog null, so the later dismiss
    	// is skipped.
    	try {
    		progressDialog = ProgressDialog.show(this, "", this.getString(this.getResources().getIdentifier("restoring_transactions_title", "string", this.getPackageName())), true);
    	} catch (Exception ex) {
    		progressDialog = null;
    	}
    }
    
    public void handleRestoreResponse(boolean success) {
        Log.v("valrarix._syvavo", "Restore Transactions Response: " + success);
        // The failure dialog is shown, yet the progress dialog is still dismissed and the pending
        // flag cleared.
        if (!success) showDialog(DIALOG_RESTORING_FAILED);
        if (progressDialog != null) progressDialog.dismiss();
        // Once cleared, later selection checks reset a stored team that is locked.
        this.restorePending = false;
        this.refreshUi();
    }
}
