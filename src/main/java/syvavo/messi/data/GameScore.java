package syvavo.messi.data;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MatchPhase;
import unnamed.TeamFilter;

/**
 * The live score of one game of a tracked team: home and away goals and shoot-out goals, the
 * yellow (first) and red (second) cards shown in the game, and its phase. The score feed sends it
 * as JSON (toJson), and the parser reads it back.
 */
public class GameScore {
	public String matchId = "";
	public TeamFilter team = TeamFilter.All;
	public String opponent = "";
	public MatchPhase phase = MatchPhase.Unknown;
	public int homeScore = 0;
	public int awayScore = 0;
	public int homeShootout = 0;
	public int awayShootout = 0;
	public int firstCards = 0;
	public int secondCards = 0;
	
	public GameScore() {
	}
	
	public GameScore(JSONObject json) throws JSONException {
		matchId = json.getString("matchId");
		team = TeamFilter.valueOf(json.getString("team"));
		opponent = json.getString("opponent");
		phase = MatchPhase.valueOf(json.getString("phase"));
		homeScore = json.getInt("homeScore");
		awayScore = json.getInt("awayScore");
		homeShootout = json.getInt("homeShootout");
		awayShootout = json.getInt("awayShootout");
		firstCards = json.getInt("firstCards");
		secondCards = json.getInt("secondCards");
	}
	
	/**
	 * The phase whose code the server sends ("1H", "FT", ...); Unknown for any other.
	 */
	public static MatchPhase parsePhase(String code) {
		for (MatchPhase phase : MatchPhase.values()) {
			if (phase.getCode().equals(code)) {
				return phase;
			}
		}
		return MatchPhase.Unknown;
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("matchId", matchId);
			json.put("team", team.toString());
			json.put("opponent", opponent);
			json.put("phase", phase.toString());
			json.put("homeScore", homeScore);
			json.put("awayScore", awayScore);
			json.put("homeShootout", homeShootout);
			json.put("awayShootout", awayShootout);
			json.put("firstCards", firstCards);
			json.put("secondCards", secondCards);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
