package bluej.extensions;

import javax.swing.JPanel;

/**
 * Stand-in for BlueJ's extension API (not served by any registry):
 * an extension's panel in the Preferences dialog.
 */
public interface PreferenceGenerator
{
	public JPanel getPanel();

	public void loadValues();

	public void saveValues();
}
