package valrarix._syvavo.data;

import android.content.Context;

import java.net.URI;

import unnamed.BillboardAction;
import unnamed.BillboardPosition;

/**
 * One billboard picture: its file in the app's files, its team, where it is shown, the URI that a
 * tap opens, and the action that a tap performs.
 */
public class BillboardImage {
	private final String team;
	private String filename;
	private URI uri;
	private BillboardPosition type;
	private final boolean isDefault;
	private final BillboardAction action;

	public BillboardImage(String team, String filename, URI uri, BillboardPosition type, boolean isDefault, BillboardAction action) {
		this.team = team;
		this.filename = filename;
		this.uri = uri;
		this.type = type;
		this.isDefault = isDefault;
		this.action = action;
	}

	public String getTeam() {
		return team;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	public BillboardPosition getType() {
		return type;
	}

	public void setType(BillboardPosition type) {
		this.type = type;
	}

	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * A tap on the billboard: false when it has no action or the action launched nothing.
	 */
	public boolean performAction(Context context) {
		return action != null && action.perform(context, this);
	}
}
