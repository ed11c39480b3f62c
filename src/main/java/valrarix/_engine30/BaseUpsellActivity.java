/*
 * Shows an upsell screen, picking the landscape or portrait layout from the orientation at
 * creation. Each of three buttons gets a click listener that holds this activity, and a
 * description view and five bullet views are filled from string fields. Subclasses change the text
 * by setting those fields, which onCreate reads once.
 */
package valrarix._engine30;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import unnamed.OtherProductsClickListener;
import unnamed.UpgradeClickListener;
import unnamed.WebClickListener;

public class BaseUpsellActivity extends Activity
{
	public String productPackage = "valrarix.aquarium";

	protected String description = "default description";

	protected String bullet1 = "default bullet1";
	protected String bullet2 = "default bullet2";
	protected String bullet3 = "default bullet3";
	protected String bullet4 = "default bullet4";
	/**
	 * Empty by default, so the fifth bullet view shows no text unless a subclass sets it.
	 */
	protected String bullet5 = "";
	
	private OtherProductsClickListener otherProductsListener;
	private UpgradeClickListener upgradeListener;
	private WebClickListener webListener;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		getBaseContext();

		// This must run before setContentView, as the framework requires for window features.
		requestWindowFeature( Window.FEATURE_NO_TITLE );

		int orientation = getResources().getConfiguration().orientation;

		if( orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			setContentView( R.layout.upsell_landscape );
		}
		else
		{
			setContentView( R.layout.upsell );
		}

		Button otherButton = (Button)findViewById( R.id.button_otherproducts );
		otherProductsListener = new OtherProductsClickListener( this );
		otherButton.setOnClickListener( otherProductsListener );

		Button upgradeButton = (Button)findViewById( R.id.button_upgrade );
		upgradeListener = new UpgradeClickListener( this );
		upgradeButton.setOnClickListener( upgradeListener );

		Button webButton = (Button)findViewById( R.id.button_web );
		webListener = new WebClickListener( this );
		webButton.setOnClickListener( webListener );

		( (TextView)findViewById( R.id.upsell_desc ) ).setText( description );

		( (TextView)findViewById( R.id.upsell_bullet1 ) ).setText( bullet1 );
		( (TextView)findViewById( R.id.upsell_bullet2 ) ).setText( bullet2 );
		( (TextView)findViewById( R.id.upsell_bullet3 ) ).setText( bullet3 );
		( (TextView)findViewById( R.id.upsell_bullet4 ) ).setText( bullet4 );
		( (TextView)findViewById( R.id.upsell_bullet5 ) ).setText( bullet5 );
	}
}
