package bluej.extensions;

import bluej.extensions.event.ExtensionEventListener;
import bluej.extensions.event.PackageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Stand-in for BlueJ's extension API (not served by any registry):
 * what the host hands an extension at startup. It keeps the
 * generators and listeners for the stand-in Host, and the extension
 * properties in memory.
 */
public class BlueJ
{
	MenuGenerator menuGenerator;

	PreferenceGenerator preferenceGenerator;

	ArrayList extensionListeners = new ArrayList();

	ArrayList packageListeners = new ArrayList();

	private Properties properties = new Properties();

	public void setMenuGenerator(MenuGenerator menuGenerator)
	{
		this.menuGenerator = menuGenerator;
	}

	public void setPreferenceGenerator(PreferenceGenerator preferenceGenerator)
	{
		this.preferenceGenerator = preferenceGenerator;
	}

	public void addExtensionEventListener(ExtensionEventListener listener)
	{
		extensionListeners.add(listener);
	}

	public void addPackageListener(PackageListener listener)
	{
		packageListeners.add(listener);
	}

	/**
	 * The user's BlueJ settings folder, <user.home>/.bluej.
	 */
	public File getUserConfigDir()
	{
		return new File(System.getProperty("user.home"), ".bluej");
	}

	public String getExtensionPropertyString(String property, String def)
	{
		return properties.getProperty(property, def);
	}

	public void setExtensionPropertyString(String property, String value)
	{
		properties.setProperty(property, value);
	}
}
