package bluej.extensions;

import javax.swing.JMenuItem;

/**
 * Stand-in for BlueJ's extension API (not served by any registry):
 * an extension's source of menu items.
 */
public abstract class MenuGenerator
{
	public JMenuItem getToolsMenuItem(BPackage bPackage)
	{
		return null;
	}
}
