package unnamed;

/**
 * Exposes option arrays and a default value as plain strings.
 */
public interface OptionsProvider {

	public String[] getKeys();
	public String[] getValues();
	public String[] getDisplayNames();
	public String   getDefaultValue();
	/**
	 * The product id that the picker's "unlock all" button buys.
	 */
	public String   getSavedTeamId();
	
}
