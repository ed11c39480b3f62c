/*
 * Team choices, each holding a team id string; All uses "0".
 */
package unnamed;

public enum TeamFilter
{
	All("0"),
	Argentina("132"),
	FCBarcelona("2017");

	private final String teamId;
	
	public String getTeamId() {
		return teamId;
	}

	private TeamFilter(String teamId)
	{
		this.teamId = teamId;
	}
}
