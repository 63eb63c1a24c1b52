/*
 * Runs inside BlueJ as an extension that feeds a JavaScript interpreter. At startup it builds one
 * shared Stat object holding every component. It registers the menu and preference generators and
 * the event listeners, then starts the script thread. BlueJ events, and a request to load a
 * project's profile.js when a package opens, are put on the shared jsEvent queue. The script
 * thread reads that queue.
 */
package org.fendetec.bluejscript;

import bluej.extensions.BPackage;
import bluej.extensions.BProject;
import bluej.extensions.BlueJ;
import bluej.extensions.Extension;
import bluej.extensions.event.ExtensionEvent;
import bluej.extensions.event.ExtensionEventListener;
import bluej.extensions.event.PackageEvent;

import java.io.File;
import java.net.URL;

/**
 * BlueJscript extension start-up, event capture thread and shutdown.
 * 
 */

public class BlueJscript extends Extension implements ExtensionEventListener
{
	Stat stat;

	public boolean isCompatible()
	{
		return true;
	}

	public String getVersion()
	{
		return "05 November 2004";
	}

	public String getName()
	{
		return "BlueJscript";
	}

	public String getDescription()
	{
		String s = "Provides a Javascript interpreter that can be used to drive BlueJ.\n"
				+ "The main use is to allow the creation of multimedia Interactive Tutorial.\n"
				+ "Added support for profile.js into the project directory.\n";
		return s;
	}

	public URL getURL()
	{
		try
		{
			return new URL("http://www.fendetec.org/extensions/bluejscript/bluejscript.html");
		}
		catch (Exception e)
		{
			System.out.println("BlueJscript: getURL: Exception=" + e.getMessage());
		}
		return null;
	}

	/**
	 * Each component is built with the same Stat, so the fields set before it (bluej, constants)
	 * already hold values. The script thread is started only after the generators and listeners
	 * are registered.
	 */
	public void startup(BlueJ bluej)
	{
		stat = new Stat();
		stat.bluej = bluej;
		stat.constants = new Const();
		stat.html = new Html(stat);
		stat.audio = new Audio();
		stat.utils = new Utils();
		stat.jsMenu = new JsMenu(stat);
		stat.preferences = new Preferences(stat);
		stat.jsConsole = new JsConsole(stat);
		stat.jsThread = new JsThread(stat);
		bluej.setMenuGenerator(stat.jsMenu);
		bluej.setPreferenceGenerator(stat.preferences);
		bluej.addExtensionEventListener(this);
		bluej.addPackageListener(new PackageListener());
		stat.jsThread.start();
	}

	public void terminate()
	{
		// Asks the script thread to stop, then waits one second before the HTML and console frames
		// are removed.
		stat.jsThread.stopThread();
		stat.utils.sleepMsec(1000);
		stat.html.removeHtmlFrame();
		stat.jsConsole.removeConsoleFrame();
	}

	public void eventOccurred(ExtensionEvent bluejEvent)
	{
		// Every BlueJ event goes two ways: it is queued for the script thread, and it is logged in
		// the console's BlueJ Events tab.
		stat.jsEvent.put(bluejEvent);
		stat.jsConsole.BluejEventPrint(bluejEvent);
	}

	private final class PackageListener implements bluej.extensions.event.PackageListener
	{
		/**
		 * Runs on each package open. A readable profile.js in the project folder is turned into a
		 * one-line script that loads it by URL. Any failure, including a null package or project,
		 * goes to the console's Error tab.
		 */
		public void packageOpened(PackageEvent e)
		{
			try
			{
				BPackage pack = e.getPackage();
				BProject project = pack.getProject();
				File profileFile = new File(project.getDir(), "profile.js");
				if (!profileFile.canRead()) return; // File does not exist, no biggie.
				URL profileUrl = profileFile.toURI().toURL();
				// A quote in the folder's path is escaped, so it can't end the script's string.
				JsEvent jsEventprofile = new JsEvent("load(new java.net.URL('"
						+ profileUrl.toExternalForm().replaceAll("'", "\\\\'") + "'));");
				stat.jsEvent.put(jsEventprofile);
			}
			catch (Exception ex)
			{
				stat.jsConsole.errorPrint("packageOpen: Exception=" + ex);
			}
		}

		public void packageClosing(PackageEvent e)
		{
		}
	}
}
