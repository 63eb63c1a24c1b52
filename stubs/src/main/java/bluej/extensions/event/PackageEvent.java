package bluej.extensions.event;

import bluej.extensions.BPackage;

/**
 * Stand-in for BlueJ's extension API (not served by any registry):
 * a package was opened (1) or is closing (2).
 */
public class PackageEvent extends ExtensionEvent
{
	private int eventId;

	private BPackage bPackage;

	public PackageEvent(int eventId, BPackage bPackage)
	{
		this.eventId = eventId;
		this.bPackage = bPackage;
	}

	public int getEvent()
	{
		return eventId;
	}

	public BPackage getPackage()
	{
		return bPackage;
	}
}
