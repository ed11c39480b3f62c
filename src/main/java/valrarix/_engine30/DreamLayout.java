/*
 * A RelativeLayout on the app context that ignores requests to make a child's region transparent.
 */
package valrarix._engine30;

import android.view.View;
import android.widget.RelativeLayout;

final class DreamLayout extends RelativeLayout
{
	public DreamLayout()
	{
		super( AppContext.getContext() );
	}

	@Override
	public final void requestTransparentRegion( View child )
	{
	}
}
