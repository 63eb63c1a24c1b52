package bluej.extensions.event;

/**
 * Stand-in for BlueJ's extension API (not served by any registry):
 * told when a package opens or is about to close.
 */
public interface PackageListener
{
	public void packageOpened(PackageEvent event);

	public void packageClosing(PackageEvent event);
}
