package valrarix._syvavo.market;

import android.content.Context;

import syvavo.messi.R;
import unnamed.OptionsProvider;
import valrarix._syvavo.PreferenceManager;

/**
 * What an app that sells its teams (R.array.store_teams) writes: the products "<team>.<item>",
 * Argentina free with every item, and the smallest subclasses of the two pickers.
 */
public final class Store {
	static final OptionsProvider CONFIG = new OptionsProvider() {
		public String[] getKeys() { return new String[] { "argentina" }; }
		public String[] getValues() { return new String[0]; }
		public String[] getDisplayNames() { return new String[0]; }
		public String getDefaultValue() { return "all"; }
		public String getSavedTeamId() { return "all"; }
	};

	static class Team extends TeamPickerActivity$Team {
		Team(TeamPickerActivity picker, String id) { super(picker, id); }
		public String getDefaultProductId() { return teamId + ".wallpaper"; }
		public String getWallpaperProductId() { return teamId + ".wallpaper"; }
		public String getRingtoneProductId() { return teamId + ".ringtone"; }
		public String getWidgetProductId() { return teamId + ".widget"; }
		public String getBundleProductId() { return teamId + ".bundle"; }
		public String getAllProductId() { return "all"; }
		public void applyUnlocks() { setWallpaperPurchased(true); setWidgetPurchased(true); setRingtonePurchased(true); }
	}

	/** A product bought unlocks what the mode that sells it checks. */
	static void unlock(TeamPickerActivity picker, String productId) {
		for (TeamPickerActivity$Team team : picker.teams) {
			team.setWallpaperPurchased(team.wallpaperPurchased || productId.equals(team.getWallpaperProductId()));
			team.setWidgetPurchased(team.widgetPurchased || productId.equals(team.getRingtoneProductId()));
			team.setRingtonePurchased(team.ringtonePurchased || productId.equals(team.getWidgetProductId()));
			team.setAllPurchased(team.allPurchased || productId.equals(team.getBundleProductId()) || productId.equals("all"));
		}
	}

	public static class Picker extends TeamPickerActivity {
		protected PreferenceManager createPreferences(Context context) { return new PreferenceManager(context, "argentina"); }
		protected TeamPickerActivity$Team createTeam(String id) { return new Team(this, id); }
		protected void unlockTeam(String productId) { unlock(this, productId); }
		protected boolean hasBundleSupport() { return false; }
		protected String getTeamDisplayName(String team) { return new Team(this, team).getTeamTitle(); }
		protected boolean isSimulated() { return false; }
		protected int getModeTwoTextsId() { return R.array.store_teams; }
		protected int getModeThreeTextsId() { return R.array.store_teams; }
		protected int getDefaultTextsId() { return R.array.store_teams; }
		public OptionsProvider getTeamConfig() { return CONFIG; }
	}

	public static class RingtonePicker extends RingtonePickerActivity {
		protected PreferenceManager createPreferences(Context context) { return new PreferenceManager(context, "argentina"); }
		protected TeamPickerActivity$Team createTeam(String id) { return new Team(this, id); }
		protected void unlockTeam(String productId) { unlock(this, productId); }
		protected boolean hasBundleSupport() { return false; }
		protected String getTeamDisplayName(String team) { return new Team(this, team).getTeamTitle(); }
		protected boolean isSimulated() { return false; }
		protected int getModeTwoTextsId() { return R.array.store_teams; }
		protected int getModeThreeTextsId() { return R.array.store_teams; }
		protected int getDefaultTextsId() { return R.array.store_teams; }
		public OptionsProvider getTeamConfig() { return CONFIG; }
	}
}
