/*
 * Billboard placements, with a parser from text labels.
 */
package unnamed;

import java.util.Locale;

public enum BillboardPosition
{
	None,
	Left,
	Right,
	Bottom,
	Widgetron;
	
	public static BillboardPosition parse(String value)
	{
		BillboardPosition result = None;
		if (value != null)
		{
			// English-locale lowercasing makes matching case-insensitive, so "Left Billboard"
			// gives Left; null, unmatched or space-padded text gives None.
			String v = value.toLowerCase(Locale.ENGLISH);
			if (v.contentEquals("left billboard"))
			{
				result = Left;
			}
			else if (v.contentEquals("right billboard"))
			{
				result = Right;
			}
			else if (v.contentEquals("skirts"))
			{
				result = Bottom;
			}
			else if (v.contentEquals("clock"))
			{
				result = Widgetron;
			}
		}
		return result;
	}
}
