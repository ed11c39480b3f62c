package valrarix._engine30;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.SaveSlotClickListener;

/**
 * A dialog preference that saves the values of a list of preference keys into numbered save
 * slots, each stored as one string, and loads them back into the individual keys.
 */
public class PreferenceSaveLoad extends DialogPreference {
	/**
	 * Slot i is stored as a string under key + this suffix + i. For key "presets", slot 2 is
	 * "presets_saveload_savedata2".
	 */
	protected static final String SAVE_SUFFIX = "_saveload_savedata";
	
	/**
	 * BUTTON1, BUTTON2 and BUTTON3 are the positive, negative and neutral buttons. The negative
	 * default means closing without a button press neither loads nor saves.
	 */
	protected int lastButton;
	public int selectedIndex;
	protected String[] saveNames;
	protected String[] savedKeys;
	protected String emptyLabel;
	protected String neutralLabel;
	
	// Accessors to protected Preference methods for the list click listener.
	public static boolean accessShouldPersist(PreferenceSaveLoad load) {
		return load.shouldPersist();
	}
	
	public static boolean accessPersistInt(PreferenceSaveLoad load, int value) {
		return load.persistInt(value);
	}
	
	public static boolean accessCallChangeListener(PreferenceSaveLoad load, Object newValue) {
		return load.callChangeListener(newValue);
	}
	
	public PreferenceSaveLoad(Context context) {
		this(context, null);
	}
	
	public PreferenceSaveLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		lastButton = DialogInterface.BUTTON2;
		selectedIndex = 0;
		saveNames = null;
		savedKeys = null;
		emptyLabel = "";
		neutralLabel = "";
		
		Resources res = context.getResources();
		
		// Get custom values from the XML...
		if (attrs != null) {
			// Styleable indices: 0 slot names, 1 saved keys, 2 empty label, 3 save button label, 4
			// load button text, 5 cancel button text.
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.preferenceSaveLoad, 0, 0);
			
			String b = arr.getString(4);
			if (b == null)
				b = res.getString(R.string.dialog_saveload_load);
			setPositiveButtonText(b);
			
			b = arr.getString(5);
			if (b == null)
				b = res.getString(R.string.dialog_saveload_cancel);
			setNegativeButtonText(b);
			
			neutralLabel = arr.getString(3);
			if (neutralLabel == null)
				neutralLabel = res.getString(R.string.dialog_saveload_save);
			
			// Appended to a slot's name when that slot has no data; the empty default leaves such
			// names unchanged.
			emptyLabel = arr.getString(2);
			if (emptyLabel == null)
				emptyLabel = "";
			
			CharSequence[] strList = arr.getTextArray(0);
			if (strList != null) {
				saveNames = new String[strList.length];
				for (int i2=0; i2<saveNames.length; i2++)
					saveNames[i2] = strList[i2].toString();
			}
			
			strList = arr.getTextArray(1);
			if (strList != null) {
				savedKeys = new String[strList.length];
				for (int i2=0; i2<savedKeys.length; i2++)
					savedKeys[i2] = strList[i2].toString();
			}
			
			arr.recycle();
		}
		else {
			// Just set up the defaults, which can be changed via code later on...
			setTitle(R.string.dialog_saveload_title);
			setPositiveButtonText(R.string.dialog_saveload_load);
			setNegativeButtonText(R.string.dialog_saveload_cancel);
			neutralLabel = res.getString(R.string.dialog_saveload_save);
		}
	}
	
	// ---- Overridden Methods --------------------------------------------------------------
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return Integer.valueOf(a.getInteger(index, 0));
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defValue) {
		if (restoreValue)
			selectedIndex = getPersistedInt(selectedIndex);
		else {
			// defValue must be a non-null Integer, which onGetDefaultValue supplies from XML.
			selectedIndex = (Integer)defValue;
			persistInt(selectedIndex);
		}
	}
	
	// ---- Editor Methods ------------------------------------------------------------------
	
	public void setSaveNames(String[] strings) {
		saveNames = strings;
	}
	
	public void setSaveNamesRes(int r) {
		saveNames = getContext().getResources().getStringArray(r);
	}
	
	public void setSavedKeys(String[] strings) {
		savedKeys = strings;
	}
	
	public void setSavedKeysRes(int r) {
		savedKeys = getContext().getResources().getStringArray(r);
	}
	
	public void setEmptyLabel(String v) {
		emptyLabel = v;
	}
	
	public void setEmptyLabelRes(int v) {
		emptyLabel = getContext().getResources().getString(v);
	}
	
	public void setLoadButtonText(String t) {
		setPositiveButtonText(t);
	}
	
	public void setLoadButtonTextRes(int t) {
		setPositiveButtonText(t);
	}
	
	public void setNeutralLabel(String v) {
		neutralLabel = v;
	}
	
	public void setNeutralLabelRes(int v) {
		neutralLabel = getContext().getResources().getString(v);
	}
	
	public void setCancelButtonText(String t) {
		setNegativeButtonText(t);
	}
	
	public void setCancelButtonTextRes(int t) {
		setNegativeButtonText(t);
	}
	
	// ---- Dialog Methods ------------------------------------------------------------------
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Add a neutral save button to the dialog box.
		lastButton = DialogInterface.BUTTON2;
		// lastButton is reset to negative on every build, so an earlier Load or Save is never
		// repeated when the dialog closes without a button press.
		builder.setNeutralButton(neutralLabel, this);
		
		// Set up the default content view for the save/load dialog box.
		ListView content = new ListView(getContext());
		
		if (saveNames != null) {
			String[] names = new String[saveNames.length];
			
			// Insert a string into the names list based on whether or not
			// there is a save file present.
			SharedPreferences prefs = getSharedPreferences();
			if (prefs != null) {
				String key = getKey();
				for (int i=0; i<saveNames.length; i++) {
					// A slot counts as filled only when its key exists and holds a non-empty
					// string.
					if (prefs.contains(key + SAVE_SUFFIX + i) &&
						!prefs.getString(key + SAVE_SUFFIX + i, "").contentEquals(""))
						names[i] = saveNames[i];
					else
						names[i] = saveNames[i] + emptyLabel;
				}
			}
			else {
				// We have no shared preferences, so just make it all say no save data...
				for (int i=0; i<saveNames.length; i++)
					names[i] = saveNames[i] + emptyLabel;
			}
			
			ArrayAdapter<String> stringList = new ArrayAdapter<String>(getContext(),
					android.R.layout.simple_list_item_single_choice, android.R.id.text1, names);
			
			content.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			content.setTextFilterEnabled(false);
			content.setAdapter(stringList);
			
			// Make sure the selectedIndex value is valid before moving the list to this index.
			if (selectedIndex < 0 || selectedIndex >= names.length) {
				selectedIndex = 0;
				if (shouldPersist())
					persistInt(selectedIndex);
			}
			
			content.setSelection(selectedIndex);
			content.setItemChecked(selectedIndex, true);
		}
		
		content.setOnItemClickListener(new SaveSlotClickListener(this));
		
		builder.setView(content);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		
		lastButton = which;
	}
	
	@Override
	public void onDialogClosed(boolean positiveResult) {
		// positiveResult is not consulted; the last button clicked decides. Load reads the
		// selected slot, Save writes it, anything else does nothing.
		if (lastButton == DialogInterface.BUTTON1)
			loadSlot(selectedIndex);
		else if (lastButton == DialogInterface.BUTTON3)
			saveSlot(selectedIndex);
	}
	
	// ---- Custom Methods ------------------------------------------------------------------
	
	protected void saveSlot(int index) {
		// First off, do we have shared preferences and is this preference meant to persist?
		// If not, or if we don't have a savedKeys list, we don't do anything at all.
		SharedPreferences prefs = getSharedPreferences();
		// Saving needs shared preferences, persistence and a key list; otherwise the slot is left
		// untouched.
		if (prefs == null || !shouldPersist() || savedKeys == null)
			return;
		
		Map<String, ?> prefMap = prefs.getAll();
		
		// Process all shared parameters by adding them to a comma separated string...
		// Odd string items are var names, evens are their type and value...
		String value = "";
		String key = getKey();
		
		// Only process keys stored in the savedKeys array.
		Set<? extends Entry<String, ?>> entryList = prefMap.entrySet();
		for (Entry<String, ?> entry : entryList) {
			String sKey = entry.getKey();
			
			// Make sure this is not a savedata key or this preference's own key.
			if (sKey.startsWith(key + SAVE_SUFFIX) || sKey.contentEquals(key))
				continue;
			
			// Is this something we're supposed to save?  Perform list search until
			// we find it...
			boolean bFound = false;
			for (int i=0; i<savedKeys.length; i++) {
				if (savedKeys[i].contentEquals(sKey)) {
					bFound = true;
					break;
				}
			}
			
			// If we didn't find anything, try the next item...
			if (!bFound)
				continue;
			
			// Okay, get the entry's value object...
			Object entryValue = entry.getValue();
			
			// Add the variable name followed by a comma, then a one letter type tag followed by
			// the value (followed by another comma). Backslashes and commas in the value are
			// escaped with a backslash.
			String valueType = "s";
			if (entryValue instanceof Boolean)
				valueType = "b";
			else if (entryValue instanceof Float)
				valueType = "f";
			else if (entryValue instanceof Integer)
				valueType = "i";
			else if (entryValue instanceof Long)
				valueType = "l";
			
			String entryString = entryValue.toString();
			// Each saved key adds "name,<type letter><value>,". A float speed of 1.5 and a string
			// label "a,b" give "speed,f1.5,label,sa\,b,". Types other than Boolean, Float, Integer
			// and Long are tagged s and stored as their toString(). The order follows getAll,
			// which loading does not depend on.
			String vEntry = sKey + "," + valueType +
						   entryString.replaceAll("\\\\", "\\\\\\\\").replaceAll(",", "\\\\,") + ",";
			value += vEntry;
		}
		
		// If our data string is not empty, then commit it to the
		// data key for this slot...
		if (value != "") {
			Editor editor = getEditor();
			if (editor != null) {
				if (shouldCommit()) {
					// Writing replaces this slot's earlier contents; other slots stay as they are.
					editor.putString(key + SAVE_SUFFIX + index, value);
					
					editor.commit();
				}
			}
		}
	}
	
	protected void loadSlot(int index) {
		// First off, do we have shared preferences?
		// If not, we don't do anything at all.
		SharedPreferences prefs = getSharedPreferences();
		if (prefs == null)
			return;
		
		// Do we have any data to load?  If so, continue loading data.
		String value = prefs.getString(getKey() + SAVE_SUFFIX + index, "");
		if (value != "") {
			// Split on all commas that are not escaped: each item is a run of plain characters and
			// escaped pairs, ended by a comma.
			ArrayList<String> items = new ArrayList<String>();
			Matcher item = Pattern.compile("((?:[^\\\\,]|\\\\.)*),").matcher(value);
			while (item.find())
				items.add(item.group(1));
			String[] vList = items.toArray(new String[0]);
			
			// Set all items from the value string...
			Editor editor = getEditor();
			if (editor != null) {
				if (shouldCommit()) {
					// Entries are read as name and typed value pairs, and a leftover odd element
					// is ignored. Keys are written whether or not they are still in savedKeys, and
					// keys absent from the slot keep their current values. A malformed number
					// throws before commit, so none of the slot's values are stored.
					for (int i=0; i<vList.length-1; i+=2) {
						String vKey = vList[i];
						String vValue = vList[i+1];
						
						// Get the type and value of this entry first...
						String vType = vValue.substring(0, 1);
						vValue = vValue.substring(1);
						
						// Unescape all commas and backslashes now: each escaped pair becomes its
						// second character.
						vValue = vValue.replaceAll("\\\\(.)", "$1");
						
						// Based on the type, convert this entry to the
						// necessary type of data value.
						if (vType.equals("b"))
							editor.putBoolean(vKey, Boolean.parseBoolean(vValue));
						else if (vType.equals("f"))
							editor.putFloat(vKey, Float.parseFloat(vValue));
						else if (vType.equals("i"))
							editor.putInt(vKey, Integer.parseInt(vValue));
						else if (vType.equals("l"))
							editor.putLong(vKey, Long.parseLong(vValue));
						else
							editor.putString(vKey, vValue);
					}
					
					editor.commit();
				}
			}
		}
	}
}
