package syvavo.messi.data;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TeamFilter;

/**
 * One game of a tracked team: its match id, the team, the opponent's name and the kickoff time.
 * The schedule feed sends it as JSON (toJson), and the parser reads it back.
 */
public class GameSchedule {
	/**
	 * The server's UTC date and time form, e.g. "2040-09-08 23:30:00".
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	
	static {
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	public String matchId = "";
	public TeamFilter team = TeamFilter.All;
	public String opponent = "";
	/**
	 * Kickoff, in UTC milliseconds.
	 */
	public long startTime = 0;
	
	public GameSchedule() {
	}
	
	public GameSchedule(JSONObject json) throws JSONException {
		matchId = json.getString("matchId");
		team = TeamFilter.valueOf(json.getString("team"));
		opponent = json.getString("opponent");
		startTime = json.getLong("startTime");
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("matchId", matchId);
			json.put("team", team.toString());
			json.put("opponent", opponent);
			json.put("startTime", startTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
