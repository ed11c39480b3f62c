package valrarix._syvavo.datafeed;

import valrarix._datafeed.DataParser;

import java.util.ArrayList;

public class BillboardImageDataParser extends DataParser
{
	@Override
	public void parse(String data, ArrayList output)
	{
	}
}
