/*
 * Section adapter for the team picker. It builds each header view from the activity's team header
 * layout and puts the section text into the view whose id resource is named text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valrarix._engine30.SectionedAdapter;
import valrarix._syvavo.market.TeamPickerActivity;

public final class TeamListAdapter extends SectionedAdapter
{
    private TeamPickerActivity activity;
    
    public TeamListAdapter(TeamPickerActivity caller)
    {
        activity = caller;
    }
    
    @Override
    protected final View getSectionView(String sectionData, int index, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so a new header view is inflated for every call.
        View view = inflater.inflate(activity.getTeamHeaderLayout(), null);

        // The id is looked up by name at run time; if the layout has no such view, the header
        // stays without text.
        TextView text = (TextView)view.findViewById(activity.getResources().getIdentifier("text", "id", activity.getPackageName()));
        
        if (text != null)
            text.setText(sectionData);
        
        return view;
    }
}
