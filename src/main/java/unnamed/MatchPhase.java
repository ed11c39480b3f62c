/*
 * Match phases, each carrying a short code; Unknown's code is empty.
 */
package unnamed;

public enum MatchPhase
{
	Unknown(""),
	FirstHalf("1H"),
	SecondHalf("2H"),
	ExtraTimeFirstHalf("E1"),
	ExtraTimeSecondHalf("E2"),
	ExtraTimeBreak("EH"),
	PenaltyShootout("PS"),
	Fulltime("FT");
	
	private final String code;
	
	private MatchPhase(String code)
	{
		this.code = code;
	}
	
	public String getCode()
	{
		return code;
	}
}
