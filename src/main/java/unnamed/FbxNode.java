package unnamed;

import java.util.ArrayList;

/**
 * One node of an ASCII FBX file: its name, the values after the colon, and its nested nodes.
 */
public final class FbxNode
{
	public String name;
	public final ArrayList<String> properties = new ArrayList<String>();
	public final ArrayList<FbxNode> children = new ArrayList<FbxNode>();
}
