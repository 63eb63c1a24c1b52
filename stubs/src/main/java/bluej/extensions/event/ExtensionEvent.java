package bluej.extensions.event;

/**
 * Stand-in for BlueJ's extension API (not served by any registry):
 * the base of every event the host sends an extension.
 */
public abstract class ExtensionEvent
{
}
