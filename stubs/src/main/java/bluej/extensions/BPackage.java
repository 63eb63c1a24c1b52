package bluej.extensions;

/**
 * Stand-in for BlueJ's extension API (not served by any registry):
 * a package of an open project.
 */
public class BPackage
{
	private BProject project;

	public BPackage(BProject project)
	{
		this.project = project;
	}

	public BProject getProject()
	{
		return project;
	}
}
