/*
 * Renders one row of a ringtone section. It inflates the activity's locked-team layout and fills
 * the icon and label from a team. Teams that are neither owned nor covered by market support are
 * greyed out.
 */
package valrarix._syvavo.market;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class RingtonePickerActivity$PurchaseableRingtoneAdapter extends TeamPickerActivity$PurchaseableTeamAdapter
{
	/**
	 * Same object as the activity passed to the superclass, kept with its ringtone type so the row
	 * builder can reach the layout id, resources and market flag.
	 */
	private RingtonePickerActivity activity2;

	public RingtonePickerActivity$PurchaseableRingtoneAdapter(RingtonePickerActivity activity, Context context, int textViewResourceId,
			ArrayList<TeamPickerActivity$Team> objects)
	{
		super(activity, context, textViewResourceId, objects);
		activity2 = activity;

	}
	
	@Override
	protected View buildTeamView(TeamPickerActivity$Team team, View convertView, LayoutInflater inflater)
	{
		boolean ringtoneOwned = false;

		if(team != null)
		 ringtoneOwned = team.isUnlockedRingtone();

		// A fresh row is inflated on every call, and convertView is never reused. A null team gets
		// the bare layout back.
		View layout = inflater.inflate(activity2.getLockedTeamLayout(), null);
		if (team != null)
		{
			Resources res = activity2.getResources();
			// When the market is supported every row shows as purchased; otherwise only unlocked
			// ringtones do.
			boolean isPurchased = RingtonePickerActivity.isMarketSupported(activity2) || ringtoneOwned;
			ImageView teamIcon = (ImageView) layout.findViewById(res.getIdentifier("icon", "id", activity2.getPackageName()));
			TextView teamName = (TextView) layout.findViewById(res.getIdentifier("text_label", "id", activity2.getPackageName()));
			// getIdentifier returns 0 for names the package lacks, so either view lookup can come
			// back null.
			if (teamIcon != null)
			{
				teamIcon.setImageResource(res.getIdentifier(team.getIconName(), "drawable", activity2.getPackageName()));
				// An alpha of 160 out of 255 dims locked icons to about 63 percent opacity.
				teamIcon.setAlpha(isPurchased ? 255 : 160);
			}
			if (teamName != null)
			{
				teamName.setText(team.getTeamTitle());
				teamName.setTextColor(isPurchased ? Color.WHITE : 0xFF666666);
			}

		}
		return layout;
	}

}
