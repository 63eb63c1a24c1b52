package bluej.extensions;

import java.io.File;

/**
 * Stand-in for BlueJ's extension API (not served by any registry):
 * an open project, named after its folder.
 */
public class BProject
{
	private File dir;

	public BProject(File dir)
	{
		this.dir = dir;
	}

	public File getDir()
	{
		return dir;
	}

	public String getName()
	{
		return dir.getName();
	}
}
