package bluej.extensions;

/**
 * Stand-in for BlueJ's extension API (not served by any registry):
 * the base class of an extension, with the members the extension uses.
 */
public abstract class Extension
{
	public abstract boolean isCompatible();

	public abstract String getVersion();

	public abstract String getName();

	public abstract void startup(BlueJ bluej);

	public void terminate()
	{
	}

	public String getDescription()
	{
		return null;
	}

	public java.net.URL getURL()
	{
		return null;
	}
}
