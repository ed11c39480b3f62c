/*
 * Holds one team's id and six purchase flags. It answers per-content unlock checks by combining
 * those flags with the owning activity's allUnlocked and bundleUnlocked. Subclasses supply the
 * product ids and applyUnlocks, and the activity sets the flags through the setters while
 * populating teams. The title and icon names are derived from the id, and the team whose id equals
 * the config default value takes its title from the team_unlock_all string instead.
 */
package valrarix._syvavo.market;

public abstract class TeamPickerActivity$Team {
	/**
	 * The checks below read this activity's allUnlocked and bundleUnlocked at each call, so they
	 * reflect the latest refreshTeamFlags.
	 */
	private TeamPickerActivity activity;
	
	protected boolean bundlePurchased;
	protected boolean wallpaperPurchased;
	protected boolean widgetPurchased;
	protected boolean ringtonePurchased;
	protected boolean extraPurchased;
	protected boolean allPurchased;
	protected String teamId;

	public TeamPickerActivity$Team(TeamPickerActivity activity, String teamId) {
		this.activity = activity;
		this.bundlePurchased = false;
		this.wallpaperPurchased = false;
		this.widgetPurchased = false;
		this.ringtonePurchased = false;
		this.extraPurchased = false;
		this.allPurchased = false;
		this.teamId = teamId;
	}

	public String getTeamId() {
		return this.teamId;
	}

	public String getTeamTitle() {
		// For example, id "red" resolves the string resource team_red. If the id equals
		// getTeamConfig().getDefaultValue(), the title comes from team_unlock_all instead.
		return this.teamId.contentEquals(this.activity.getTeamConfig().getDefaultValue()) ? 
				this.activity.getString(this.activity.getResources().getIdentifier("team_unlock_all", "string", this.activity.getPackageName())) : 
					this.activity.getString(this.activity.getResources().getIdentifier("team_" + this.teamId, "string", this.activity.getPackageName()));
	}

	public String getIconName() {
		return "icon_" + this.teamId;
	}

	public abstract String getDefaultProductId();
	public abstract String getWallpaperProductId();
	public abstract String getRingtoneProductId();
	public abstract String getWidgetProductId();
	public abstract String getBundleProductId();
	public abstract String getAllProductId();

	public boolean isUnlockedWallpaper() {
		// The widest check: either global flag, or any of the wallpaper, bundle, all or extra
		// flags, unlocks it.
		return this.activity.allUnlocked || this.activity.bundleUnlocked|| this.wallpaperPurchased || this.bundlePurchased || this.allPurchased || this.extraPurchased;
	}

	public boolean isUnlockedDefault() {
		// Narrower than the wallpaper check: bundleUnlocked, bundlePurchased and extraPurchased do
		// not count here.
		return this.activity.allUnlocked || this.wallpaperPurchased || this.allPurchased;
	}

	public boolean isUnlockedRingtone() {
		// Reads widgetPurchased, the flag that populateTeams sets for ids listed in the config
		// values; ringtonePurchased plays no part here.
		return this.activity.allUnlocked || this.activity.bundleUnlocked|| this.widgetPurchased || this.allPurchased || this.extraPurchased;
	}

	public boolean isUnlockedWidget() {
		// Reads ringtonePurchased, which populateTeams sets for ids listed in the config display
		// names; bundleUnlocked does not count.
		return this.activity.allUnlocked|| this.ringtonePurchased || this.allPurchased;
	}

	/**
	 * Setters only assign. Nothing is cached, so the next unlock check picks up the change.
	 */
	public void setBundlePurchased (boolean bundlePurchased) { this.bundlePurchased = bundlePurchased; }
	public void setWallpaperPurchased (boolean standardPurchased) { this.wallpaperPurchased = standardPurchased; }
	public void setWidgetPurchased (boolean widgetPurchased) { this.widgetPurchased = widgetPurchased; }
	public void setRingtonePurchased (boolean extraPurchased) { this.ringtonePurchased = extraPurchased; }
	public void setExtraPurchased (boolean extraPurchased) { this.extraPurchased = extraPurchased; }
	public void setAllPurchased (boolean allPurchased) { this.allPurchased = allPurchased; }

	/**
	 * Called by populateTeams for each team whose id appears in the config keys, after the global
	 * flags have been refreshed.
	 */
	public abstract void applyUnlocks();
}
