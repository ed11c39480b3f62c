/*
 * A multi-choice list preference that keeps its checked entry values as one string joined by a
 * separator. onPrepareDialogBuilder restores checkedItems from the stored value, the click
 * listener updates checkedItems, and onDialogClosed joins the checked values and saves them. An
 * entry whose value equals defaultValue works as a select-all switch: toggling it checks or clears
 * every row, and it is never written into the saved string. On devices without telephony the
 * dialog lists only the first entry.
 */
package com.quaretec.messi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaretec.messi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ImageListPreferenceMultiSelect extends ListPreference {

	private static final String TAG = "ListPreferenceMultiSelect";
	private static final String DEFAULT_SEPARATOR = "OV=I=XseparatorX=I=VO";
	boolean[] checkedItems;
	private String defaultValue = null;
	protected Bitmap image;
	/**
	 * Static, so each constructor overwrites it for all instances and splitValues uses whichever
	 * separator was set last.
	 */
	private static String separator = DEFAULT_SEPARATOR;
	protected Context context;

	public ImageListPreferenceMultiSelect(Context context) {
		this(context, null);

	}

	public ImageListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		setLayoutResource(R.layout.image_listpreference);

		int icon = attrs == null ? -1 : attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "src", -1);

		image = BitmapFactory.decodeResource(context.getResources(), icon);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ListPreferenceMultiSelect);
		// Index 0 of the styleable is read as the select-all value and index 1 as the separator.
		defaultValue = a.getString(0);
		final String sep = a.getString(1);
		a.recycle();
		if (sep != null) {
			separator = sep;
		} else {
			separator = DEFAULT_SEPARATOR;
		}

		CharSequence[] entries = getEntries();
		// One flag per entry, parallel to getEntryValues; onDialogClosed indexes it by entryValues
		// position.
		checkedItems = new boolean[entries == null ? 0 : entries.length];

	}

	@Override
	protected void onBindView(View view) {
		ImageView imageView = (ImageView) view.findViewById(R.id.item_icon);
		imageView.setImageBitmap(image);
	}

	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		// Setting new entries discards every earlier check.
		checkedItems = new boolean[entries.length];
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();

		if (entries == null || entryValues == null
				|| entries.length != entryValues.length) {
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array which are both the same length");
		}
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY)) {
			// Only the dialog lists are shortened; checkedItems keeps its full length, so its
			// indices still match the full entryValues in onDialogClosed.
			CharSequence[] e = new CharSequence[1];
			e[0] = entries[0];
			entries = e;
			CharSequence[] ev = new CharSequence[1];
			ev[0] = entryValues[0];
			entryValues = ev;
		}
		// It only sets flags to true, so a flag that is already true but missing from the stored
		// value stays checked.
		restoreCheckedState();
		builder.setMultiChoiceItems(entries, checkedItems,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which,
							boolean val) {
						// Select-all runs first and the clicked row is recorded after it, so row
						// which ends with val either way.
						if (isDefaultValue(which)) {
							setAllItemsChecked(dialog, val);
						}
						checkedItems[which] = val;
					}
				});
	}

	private boolean isDefaultValue(int which) {
		CharSequence[] entryValues = getEntryValues();
		if (this.defaultValue != null) {
			if (entryValues[which].equals(this.defaultValue)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private void setAllItemsChecked(DialogInterface dialog, boolean val) {
		ListView lv = ((AlertDialog) dialog).getListView();
		int count = lv.getCount();
		for (int i = 0; i < count; i++) {
			lv.setItemChecked(i, val);
			this.checkedItems[i] = val;
		}
	}

	public static String[] splitValues(CharSequence value) {
		if (value == null || "".equals(value))
			return null;
		// String.split reads separator as a regular expression. Example: a, separator, b gives [a,
		// b]; null or empty input returns null rather than an empty array.
		return ((String) value).split(separator);
	}

	public static boolean containsValue(String key, String value,
			String separator) {
		// Uses the separator argument, falling back to DEFAULT_SEPARATOR, not the static field.
		String[] arr = value.split(separator == null ? DEFAULT_SEPARATOR
				: separator);
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(key)) {
				return true;
			}
		}
		return false;
	}

	private void restoreCheckedState() {
		CharSequence[] entryValues = getEntryValues();
		CharSequence value = getValue();
		String[] value_array = splitValues(value);
		if (value_array != null) {
			List valueList = Arrays.asList(value_array);
			for (int i = 0; i < entryValues.length; i++) {
				CharSequence entry = entryValues[i];
				if (valueList.contains(entry)) {
					checkedItems[i] = true;
				}
			}
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		List<String> values = new ArrayList<String>();
		CharSequence[] entryValues = getEntryValues();
		if (positiveResult && entryValues != null) {
			
			for (int i = 0; i < entryValues.length; i++) {
					if (checkedItems[i] == true) {
						String val = (String) entryValues[i];
						// Example: entries all, a and b with all as defaultValue and all three
						// checked save a, separator, b; with nothing checked the empty string is
						// saved.
						if ((this.defaultValue != null)
								&& val.equals(this.defaultValue)) {
							continue;
						}
						values.add(val);
					}
				}

			// The listener receives the List of values rather than the joined string; if it
			// returns false the old value is kept.
			if (callChangeListener(values)) {
				String value = joinValues(values, separator);
				setValue(value);
			}
		}
	}

	protected static String joinValues(Iterable values, String separator) {
		if (values != null) {
			Iterator iter = values.iterator();

			// A null or empty iterable gives the empty string; a single item gives that item with
			// no separator.
			if (!iter.hasNext()) {
				return "";
			}

			StringBuilder buf = new StringBuilder(String.valueOf(iter.next()));
			while (iter.hasNext()) {
				buf.append(separator).append(iter.next());
			}

			return buf.toString();
		} else {
			return "";
		}
	}
}
