/*
 * Ringtone variant of the team picker. It sorts teams into installed, installing, not installed
 * and not owned sections, builds the confirmation and failure dialogs those rows lead to, and
 * starts, clears and applies ringtone downloads. Ringtone state lives in two preference strings of
 * pipe-wrapped team ids, one for installing and one for installed. installRingtone and
 * removeRingtone edit the installing string, and buildSections drops installed ids whose file has
 * vanished. A change to either watched preference key posts a refresh runnable on the UI thread,
 * and the team-specific dialogs read the currently selected team.
 */
package valrarix._syvavo.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import valrarix._syvavo.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.RingtoneDeleteListener;
import unnamed.RingtoneDialog5SelectListener;
import unnamed.RingtoneDialog7SelectListener;
import unnamed.RingtoneDialog9SelectListener;
import unnamed.RingtoneBuyListener;
import unnamed.RingtoneInstallListener;
import unnamed.RingtoneItemClickListener;
import unnamed.RingtoneListAdapter;
import unnamed.RingtoneRefreshRunnable;
import unnamed.RingtoneSetListener;
import unnamed.RingtoneDownloadTask;

public abstract class RingtonePickerActivity extends TeamPickerActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the value is already in place during that call.
		mode = 2;
		super.onCreate(savedInstanceState);
		preferences.registerListener(this);
	}

	@Override
	protected void buildSections()
	{
		ArrayList<TeamPickerActivity$Team> purchased = new ArrayList<TeamPickerActivity$Team>();
		ArrayList<TeamPickerActivity$Team> downloading = new ArrayList<TeamPickerActivity$Team>();
		ArrayList<TeamPickerActivity$Team> available = new ArrayList<TeamPickerActivity$Team>();
		ArrayList<TeamPickerActivity$Team> notOwned = new ArrayList<TeamPickerActivity$Team>();

		// The list keeps the adapter that it was given, so a rebuild refills that one.
		if (sectionedAdapter == null) sectionedAdapter = new RingtoneListAdapter(this);
		// Clearing first means a repeated rebuild does not append duplicate sections to the same
		// adapter.
		sectionedAdapter.clearSections();

		// Set only for teams that fail isTeamAvailable, and it alone decides whether the not owned
		// section appears.
		boolean owningUnavailableTeams = false;

		for (TeamPickerActivity$Team team : teams)
		{
			if (this.isTeamAvailable(team))
			{
				// Ids are matched in pipe-wrapped form so that one id is not found inside a longer
				// one: the string |12| does not contain |1|.
				String formattedTeamId = wrapWithPipes(team.getTeamId());
				// Reading both strings for each team picks up an installed string that was
				// rewritten for an earlier team in this same loop.
				String installing = preferences.getInstallingRingtones();
				String installed = preferences.getInstalledRingtones();
				// A team found in both strings is listed as downloading, because the installing
				// check comes first.
				if (installing.contains(formattedTeamId))
				{
					downloading.add(team);
				}
				else if (installed.contains(formattedTeamId))
				{
					File sdcard = null;
					// Before API level 8 there is no public-directory call, so the root of
					// external storage is searched instead.
					if (Build.VERSION.SDK_INT < 8)
					{
						sdcard = Environment.getExternalStorageDirectory();
					}
					else
					{
						// The name is lower-cased with a fixed locale so the directory does not
						// change with the device language.
						sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES.toLowerCase(Locale.ENGLISH));
					}
					// Being in the installed string is not enough: the file must also exist under
					// the name ringtoneFileName gives.
					boolean fileExists = sdcard.exists() && sdcard.isDirectory() && new File(sdcard, ringtoneFileName(team)).exists();
					if (fileExists)
					{
						purchased.add(team);
					}
					else
					{
						// The ringtone file is gone, so it no longer counts as installed
						String newInstalledString = installed.replace(formattedTeamId, "");
						// Example: with the installed string |a||b| and team a's file gone, the
						// stored string becomes |b|.
						preferences.setInstalledRingtones(newInstalledString);
						if (isTeamAvailable(team))
							available.add(team);
						else
							notOwned.add(team);
					}
				}
				else
				{
					available.add(team);
				}
			}
			else
			{
				notOwned.add(team);
				owningUnavailableTeams = true;
			}
		}

		// Sections are added in a fixed order (installed, installing, not installed, not owned),
		// and empty ones are left out. Each section gets its own row adapter and its own click
		// listener.
		if (purchased.size() > 0)
		{
			sectionedAdapter.addSection(getString(this.getResources().getIdentifier("pref_ringtone_installed", "string", this.getPackageName())),
					new RingtonePickerActivity$PurchaseableRingtoneAdapter(this, this, this.getLockedTeamLayout(), purchased), new RingtoneDialog7SelectListener(this));
		}
		if (downloading.size() > 0)
		{
			sectionedAdapter.addSection(getString(this.getResources().getIdentifier("pref_ringtone_installing", "string", this.getPackageName())),
					new RingtonePickerActivity$PurchaseableRingtoneAdapter(this, this, this.getLockedTeamLayout(), downloading), new RingtoneDialog9SelectListener(this));
		}
		if (available.size() > 0)
		{
			sectionedAdapter.addSection(getString(this.getResources().getIdentifier("pref_ringtone_notinstalled", "string", this.getPackageName())),
					new RingtonePickerActivity$PurchaseableRingtoneAdapter(this, this, this.getLockedTeamLayout(), available), new RingtoneDialog5SelectListener(this));
		}
		if (owningUnavailableTeams)
		{
			sectionedAdapter.addSection(getString(this.getResources().getIdentifier("pref_ringtone_notowned", "string", this.getPackageName())),
					new RingtonePickerActivity$PurchaseableRingtoneAdapter(this, this, this.getLockedTeamLayout(), notOwned), new RingtoneItemClickListener(this));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		AlertDialog.Builder builder;
		// Ids 5 to 9 are handled here and every other id goes to the superclass. The team-specific
		// ids 5, 7 and 9 return null when no team is selected.
		switch (id)
		{
		case 5:
		{
			if (selectedTeam == null)
				return null;
			String message = "";
			String title = "";
			String installedString = preferences.getInstalledRingtones();
			String formattedTeamId = wrapWithPipes(selectedTeam.getTeamId());
			boolean alreadyInstalled = installedString.contains(formattedTeamId);
			// Devices without telephony get messages worded for that case. The reinstall variants
			// are chosen when the team is already in the installed string.
			if (getPackageManager().hasSystemFeature("android.hardware.telephony"))
			{
				if (alreadyInstalled)
				{
					message = getString(this.getResources().getIdentifier("reinstall_dialog_message", "string", this.getPackageName()));
					title = getString(this.getResources().getIdentifier("reinstall_dialog_title", "string", this.getPackageName()));
				}
				else
				{
					message = getString(this.getResources().getIdentifier("install_dialog_message", "string", this.getPackageName()));
					title = getString(this.getResources().getIdentifier("install_dialog_title", "string", this.getPackageName()));
				}
			}
			else
			{
				if (alreadyInstalled)
				{
					message = getString(this.getResources().getIdentifier("reinstall_dialog_message_notelephony", "string", this.getPackageName()));
					title = getString(this.getResources().getIdentifier("reinstall_dialog_title", "string", this.getPackageName()));
				}
				else
				{
					message = getString(this.getResources().getIdentifier("install_dialog_message_notelephony", "string", this.getPackageName()));
					title = getString(this.getResources().getIdentifier("install_dialog_title", "string", this.getPackageName()));
				}
			}
			// This is plain text replacement, not formatting, so every %s becomes the team title
			// and any other specifier stays as written.
			message = message.replace("%s", selectedTeam.getTeamTitle());
			builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled, so the user must press a button. Only OK runs the
			// install listener; Cancel just closes the dialog.
			builder.setTitle(title).setIcon(android.R.drawable.stat_sys_download).setMessage(message).setCancelable(false)
					.setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new RingtoneInstallListener(this));
			dialog = builder.create();
		}
			break;
		case 6:
			dialog = createAlertDialog(this.getResources().getIdentifier("install_failed_dialog_title", "string", this.getPackageName()),
					this.getResources().getIdentifier("install_failed_dialog_message", "string", this.getPackageName()));
			break;
		case 7:
		{
			if (selectedTeam == null)
				return null;
			final PackageManager pm = getPackageManager();
			String dialogTitle = null;
			String dialogMessage = null;
			// Without telephony the dialog is titled as a reinstall and has no OK button, only
			// Cancel and the neutral button.
			if (!pm.hasSystemFeature("android.hardware.telephony"))
			{
				dialogTitle = getString(this.getResources().getIdentifier("reinstall_dialog_title", "string", this.getPackageName()));
				dialogMessage = getString(this.getResources().getIdentifier("reinstall_dialog_message", "string", this.getPackageName())).replace("%s",
						"NHL - " + selectedTeam.getTeamTitle());
			}
			else
			{
				dialogTitle = getString(this.getResources().getIdentifier("setringtone_dialog_title", "string", this.getPackageName()));
				dialogMessage = getString(this.getResources().getIdentifier("setringtone_dialog_message", "string", this.getPackageName())).replace("%s",
						"NHL - " + selectedTeam.getTeamTitle());
			}

			builder = new AlertDialog.Builder(this);
			builder.setTitle(dialogTitle).setIcon(android.R.drawable.stat_sys_warning).setMessage(dialogMessage).setCancelable(false);
			builder.setNegativeButton(android.R.string.cancel, null);
			if (pm.hasSystemFeature("android.hardware.telephony"))
			{
				builder.setPositiveButton(android.R.string.ok, new RingtoneDeleteListener(this));
			}
			// The neutral button is labelled with the reinstall title string and runs the set
			// listener on every device.
			builder.setNeutralButton(this.getResources().getIdentifier("reinstall_dialog_title", "string", this.getPackageName()), new RingtoneSetListener(this));
			dialog = builder.create();
		}
			break;
		case 8:
			// Ids 6 and 8 are plain alerts that createAlertDialog builds from a title resource id
			// and a message resource id.
			dialog = createAlertDialog(this.getResources().getIdentifier("setringtone_failed_dialog_title", "string", this.getPackageName()),
					this.getResources().getIdentifier("setringtone_failed_dialog_message", "string", this.getPackageName()));
			break;
		case 9:
		{
			if (selectedTeam == null)
				return null;
			String message = getString(this.getResources().getIdentifier("install_cancel_dialog_message", "string", this.getPackageName()));
			builder = new AlertDialog.Builder(this);
			// The message's %s is filled with the team title, and OK runs RingtoneBuyListener.
			builder.setTitle(getString(this.getResources().getIdentifier("install_cancel_dialog_title", "string", this.getPackageName())))
					.setIcon(android.R.drawable.stat_sys_warning).setMessage(message.replace("%s", selectedTeam.getTeamTitle())).setCancelable(false)
					.setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new RingtoneBuyListener(this));
			dialog = builder.create();
		}
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Only the two ringtone keys trigger a refresh. A null key is checked first so
		// contentEquals is never called on null.
		if (key != null && (key.contentEquals("pref_ringtones_installed") || key.contentEquals("pref_ringtones_installing")))
		{
			// Posting through runOnUiThread keeps view work on the main thread, whichever thread
			// wrote the preference.
			this.runOnUiThread(new RingtoneRefreshRunnable(this));
		}
	}

	/**
	 * Static accessor for the marketSupported field, read by the row adapter when it decides
	 * whether to dim a row.
	 */
	public static boolean isMarketSupported(RingtonePickerActivity activity)
	{
		return activity.marketSupported;
	}
	
	/**
	 * Gives callers outside the class the same pipe-wrapped key that is stored in the preference
	 * strings.
	 */
	public static String keyFor(RingtonePickerActivity activity, String teamId)
	{
		return activity.wrapWithPipes(teamId);
	}

	// Installed and installing ringtones are stored as strings of pipe-delimited team ids
	private static String wrapWithPipes(String teamId)
	{
		// Example: id 7 gives |7|. Stored keys are joined with no separator, as in |7||12|.
		return "|" + teamId + "|";
	}

	public static void installRingtone(RingtonePickerActivity activity, String teamId)
	{
		// The download runs as an AsyncTask. This method returns before it has finished; until
		// then the team is listed as installing.
		activity.preferences.setInstallingRingtones(activity.preferences.getInstallingRingtones() + wrapWithPipes(teamId));
		// Calling this twice for one team appends |7| twice. removeRingtone's replace then strips
		// every copy at once.
		RingtoneDownloadTask task = new RingtoneDownloadTask(activity, (byte) 0);
		task.execute(teamId);
	}

	/**
	 * Buys the product; a ringtone row that is not owned gets here through its click listener.
	 */
	public void selectRingtone(String productId)
	{
		purchaseTeam(productId);
	}

	public static void removeRingtone(RingtonePickerActivity activity, String teamId)
	{
		String formattedTeamId = activity.wrapWithPipes(teamId);
		String installingString = activity.preferences.getInstallingRingtones();
		// Only the installing string is edited, and an id in the installed string is left as it
		// is. The replace removes every copy of the key.
		if (installingString.contains(formattedTeamId))
		{
			String newInstalledString = installingString.replace(formattedTeamId, "");
			activity.preferences.setInstallingRingtones(newInstalledString);
		}
		// The UI is refreshed even when the id was not in the installing string.
		activity.refreshUi();
	}

	public static void setRingtone(RingtonePickerActivity activity, String teamId)
	{
		TeamPickerActivity$Team team = activity.teamsById.get(teamId);
		// An id with no known team shows dialog 8, the set-ringtone failure alert, instead of
		// failing.
		if (team == null)
		{
			activity.showDialog(8);
		}
		else
		{
			// Devices without telephony cannot take a ringtone here, so they only get a toast.
			if (activity.getPackageManager().hasSystemFeature("android.hardware.telephony"))
			{
				String ringtoneFileName = ringtoneFileName(team);
				// The success message gets the title with the same fixed prefix as the file name,
				// while the error message gets the plain title.
				Utility.setRingtone(activity.getApplicationContext(), ringtoneFileName, activity.getString(activity.getResources().getIdentifier("ringtoneset_message", "string", activity.getPackageName()))
						.replace("%s", "NHL - " + team.getTeamTitle()), activity.getString(activity.getResources()
						.getIdentifier("ringtoneseterror_message", "string", activity.getPackageName())).replace("%s", team.getTeamTitle()));
			}
			else
			{
				Toast toast = Toast.makeText(activity,
						activity.getString(activity.getResources().getIdentifier("ringtoneset_notelephony", "string", activity.getPackageName())),
						Toast.LENGTH_LONG);
				// Centres the toast and moves it 200 px down. A text toast has no view of its own
				// from Android 11 on, and the message view may not be found, so both are
				// null-checked.
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, 200);
				TextView messageTextView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
				if (messageTextView != null)
					messageTextView.setGravity(Gravity.CENTER);
				toast.show();
			}
		}
	}

	private static String ringtoneFileName(TeamPickerActivity$Team team)
	{
		// buildSections looks for exactly this name in the ringtones directory. If the name
		// changes, installed ringtones look missing and are dropped from the installed string.
		return "NHL - " + team.getTeamTitle() + ".mp3";
	}

}
