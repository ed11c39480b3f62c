/*
 * Renders one row per team for a section of the team list. Each row gets a locked or unlocked
 * layout from the activity's availability check, then its icon, title and radio state are filled
 * in. getView looks up the team by position in the list given at construction and passes it, with
 * a fresh inflater, to buildTeamView. Dimming uses a wider availability test that also counts
 * market support, so with market support a row can use the locked layout yet draw opaque and
 * white.
 */
package valrarix._syvavo.market;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class TeamPickerActivity$PurchaseableTeamAdapter extends ArrayAdapter {
	private TeamPickerActivity activity;
	/**
	 * The same list handed to ArrayAdapter; getView reads it directly by position.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList teams;
	
	/**
	 * Values for ImageView.setAlpha(int), which takes 0 to 255; 160 dims icons of teams that count
	 * as unavailable.
	 */
	protected static final int ALPHA_OPAQUE = 255;
	protected static final int ALPHA_DIM = 160;

	/**
	 * ARGB colours with full alpha: white for available titles, grey for unavailable ones.
	 */
	protected static final int COLOR_WHITE = 0xffffffff;
	protected static final int COLOR_GREY = 0xff666666;
		
	@SuppressWarnings("unchecked")
	public TeamPickerActivity$PurchaseableTeamAdapter(TeamPickerActivity activity, Context context, int textViewResourceId, 
			ArrayList teams) {
		super(context, textViewResourceId, teams);
		this.activity = activity;
		this.teams = teams;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The convertView is passed on as reuseView but buildTeamView does not read it and
		// inflates a new row on each call.
		return buildTeamView((TeamPickerActivity$Team) this.teams.get(position), convertView, inflater);
	}
	
	protected View buildTeamView(TeamPickerActivity$Team team, View reuseView, LayoutInflater inflater) {
		View teamView = null;
				
		int layout;
		// A null team gets the locked layout and is returned with no content bound, because the
		// block below runs only for a non-null team.
		if (team == null || !this.activity.isTeamAvailable(team)) {
			layout = this.activity.getLockedTeamLayout();
		} else {
			layout = this.activity.getUnlockedTeamLayout();
		}

		// Inflated with no parent, so the row's root layout params come from the list when it
		// attaches the view.
		teamView = inflater.inflate(layout, null);

		String selectedTeam = this.activity.getSelectedTeamId();
				
		if (team != null) {
			// For example, with market support this is true even for a locked team, so its icon
			// stays at ALPHA_OPAQUE and its title stays COLOR_WHITE.
			boolean isTeamAvailable = TeamPickerActivity.isMarketSupported(this.activity) || this.activity.isTeamAvailable(team);
			Resources resources = this.activity.getResources();
			
			// View ids are resolved by name at runtime. A layout that lacks one of these views
			// yields null, and the null checks below then skip that part of the row.
			ImageView imageView = (ImageView) teamView.findViewById(resources.getIdentifier("icon", "id", this.activity.getPackageName()));
			TextView textView = (TextView) teamView.findViewById(resources.getIdentifier("text_label", "id", this.activity.getPackageName()));
			RadioButton radioButton = (RadioButton) teamView.findViewById(resources.getIdentifier("radiobutton", "id", this.activity.getPackageName()));
			
			if (imageView != null) {
				// The drawable name comes from Team.getIconName: for team id "red" it looks up
				// drawable icon_red.
				int iconId = this.activity.getResources().getIdentifier(team.getIconName(), "drawable", this.activity.getPackageName());
				imageView.setImageResource(iconId);
				imageView.setAlpha(isTeamAvailable ? ALPHA_OPAQUE : ALPHA_DIM);
			}
			
			if (textView != null) {
				textView.setText(team.getTeamTitle());
				textView.setTextColor(isTeamAvailable ? COLOR_WHITE : COLOR_GREY);
			}
			
			if (radioButton != null) {
				// Only the row whose id equals the stored selection for the current mode
				// (getSelectedTeamId) is checked; every other row is explicitly unchecked.
				radioButton.setChecked(selectedTeam.contentEquals(team.getTeamId()));
			}
		}
		
		return teamView;
	}
}
