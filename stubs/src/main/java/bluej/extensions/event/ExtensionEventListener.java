package bluej.extensions.event;

/**
 * Stand-in for BlueJ's extension API (not served by any registry):
 * receives every event the host sends.
 */
public interface ExtensionEventListener
{
	public void eventOccurred(ExtensionEvent event);
}
