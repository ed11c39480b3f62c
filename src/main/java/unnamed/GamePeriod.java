/*
 * Game periods with two renderings: a short label for compact display, and a token form that
 * fromString parses back.
 */
package unnamed;

import java.util.Locale;

public enum GamePeriod
{
	Unknown,
	Pregame,
	FirstPeriod,
	SecondPeriod,
	Halftime,
	ThirdPeriod,
	FourthPeriod,
	Overtime,
	Final;

	/**
	 * Short display labels: Pregame shows "vs.", numbered periods get ordinals such as "1ST", and
	 * Unknown is empty.
	 */
	public final String getShortName()
	{
		String v;
		switch(this)
		{
		case Unknown:
		default:
			v = "";
			break;
		case Pregame:
			v = "vs.";
			break;
		case FirstPeriod:
			v = "1ST";
			break;
		case SecondPeriod:
			v = "2ND";
			break;
		case Halftime:
			v = "HALF";
			break;
		case ThirdPeriod:
			v = "3RD";
			break;
		case FourthPeriod:
			v = "4TH";
			break;
		case Overtime:
			v = "OT";
			break;
		case Final:
			v = "FINAL";
			break;
		}
		return v;
	}
	
	/**
	 * Yields the same tokens that fromString accepts, so changing a string here also changes what
	 * parses back.
	 */
	@Override
	public final String toString()
	{
		String v;
		switch(this)
		{
		case Unknown:
		default:
			v = "";
			break;
		case Pregame:
			v = "PREGAME";
			break;
		case FirstPeriod:
			v = "1";
			break;
		case SecondPeriod:
			v = "2";
			break;
		case Halftime:
			v = "HALFTIME";
			break;
		case ThirdPeriod:
			v = "3";
			break;
		case FourthPeriod:
			v = "4";
			break;
		case Overtime:
			v = "OVERTIME";
			break;
		case Final:
			v = "FINAL";
			break;			
		}
		return v;
	}
	
	public static GamePeriod fromString(String value)
	{
		// Input is trimmed and uppercased, so " halftime " maps to Halftime; unmatched text gives
		// Unknown, and a null value throws NullPointerException.
		String v = value.trim().toUpperCase(Locale.ENGLISH);
		return 
				v.contentEquals("PREGAME") ? GamePeriod.Pregame :
				v.contentEquals("1") ? GamePeriod.FirstPeriod :
				v.contentEquals("2") ? GamePeriod.SecondPeriod :
				v.contentEquals("HALFTIME") ? GamePeriod.Halftime :
				v.contentEquals("3") ? GamePeriod.ThirdPeriod :
				v.contentEquals("4")	? GamePeriod.FourthPeriod :
				v.contentEquals("OVERTIME") ? GamePeriod.Overtime :
				v.contentEquals("FINAL") ? GamePeriod.Final :
				GamePeriod.Unknown;
	}
}
