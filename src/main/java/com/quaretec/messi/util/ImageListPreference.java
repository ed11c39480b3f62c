/*
 * A list preference drawn with the image_listpreference layout and an icon: the two-argument
 * constructor decodes the bitmap named by the android:src attribute, using -1 when it is absent,
 * and onBindView puts it into item_icon. The one-argument constructor sets neither the layout nor
 * the image.
 */
package com.quaretec.messi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quaretec.messi.R;

public class ImageListPreference extends ListPreference {

	protected Bitmap image;

	public ImageListPreference(Context context) {
		super(context);
	}

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayoutResource(R.layout.image_listpreference);

		int icon = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "src", -1);

		image = BitmapFactory.decodeResource(context.getResources(), icon);
	}

	@Override
	protected void onBindView(View view) {
		ImageView imageView = (ImageView) view.findViewById(R.id.item_icon);
		imageView.setImageBitmap(image);
	}
}
