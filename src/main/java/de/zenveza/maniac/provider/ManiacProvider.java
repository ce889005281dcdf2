package de.zenveza.maniac.provider;

/**
 * The provider the manifest registers, under the authority it passes on.
 */
public class ManiacProvider extends MathManiacProvider {

	/**
	 * This authority string has to match the manifest's provider entry.
	 */
	public ManiacProvider() { super("de.zenveza.maniac.provider"); }
}
