package bluej.extensions;

import bluej.extensions.event.ExtensionEvent;
import bluej.extensions.event.ExtensionEventListener;
import bluej.extensions.event.PackageEvent;
import bluej.extensions.event.PackageListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Stand-in for the BlueJ program (not served by any registry): the
 * host's part and no more. It loads an extension jar through its
 * manifest's Main-Class in a class loader of its own, starts the
 * extension, shows a small "BlueJ" window whose Tools menu holds the
 * extension's item and a Preferences... item, sends package events
 * for the project folder it is given, and terminates the extension
 * when the window closes.
 *
 * Usage: java -jar <stand-in jar> <extension jar> [project folder]
 */
public class Host
{
	private Extension extension;

	private BlueJ bluej = new BlueJ();

	private BPackage openPackage;

	private JFrame frame;

	public Host(Extension extension)
	{
		this.extension = extension;
		if (!extension.isCompatible())
			throw new IllegalStateException(extension.getName() + " is not compatible");
		System.out.println(extension.getName() + " " + extension.getVersion());
		System.out.println(extension.getDescription());
		System.out.println(extension.getURL());
		extension.startup(bluej);
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 1)
		{
			System.err.println("Usage: java -jar <stand-in jar> <extension jar> [project folder]");
			System.exit(2);
		}
		File jar = new File(args[0]);
		JarFile jarFile = new JarFile(jar);
		String mainClass = jarFile.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
		jarFile.close();
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Host.class.getClassLoader());
		Host host = new Host((Extension) loader.loadClass(mainClass).newInstance());
		if (args.length > 1)
			host.openProject(new File(args[1]));
		host.showWindow();
	}

	/**
	 * Opens a project folder: PackageEvent 1 to every listener.
	 */
	public void openProject(File dir)
	{
		openPackage = new BPackage(new BProject(dir.getAbsoluteFile()));
		send(new PackageEvent(1, openPackage));
	}

	/**
	 * Closes the open project (PackageEvent 2) and terminates the extension.
	 */
	public void close()
	{
		if (openPackage != null)
			send(new PackageEvent(2, openPackage));
		extension.terminate();
	}

	/**
	 * Sends an event to the package listeners (package events only) and
	 * to every extension event listener.
	 */
	public void send(ExtensionEvent event)
	{
		if (event instanceof PackageEvent)
		{
			PackageEvent packageEvent = (PackageEvent) event;
			for (Iterator it = bluej.packageListeners.iterator(); it.hasNext();)
			{
				PackageListener listener = (PackageListener) it.next();
				if (packageEvent.getEvent() == 1)
					listener.packageOpened(packageEvent);
				else
					listener.packageClosing(packageEvent);
			}
		}
		for (Iterator it = bluej.extensionListeners.iterator(); it.hasNext();)
			((ExtensionEventListener) it.next()).eventOccurred(event);
	}

	public JMenuItem toolsMenuItem()
	{
		if (bluej.menuGenerator == null)
			return null;
		return bluej.menuGenerator.getToolsMenuItem(openPackage);
	}

	public JPanel preferencesPanel()
	{
		bluej.preferenceGenerator.loadValues();
		return bluej.preferenceGenerator.getPanel();
	}

	private void showWindow()
	{
		frame = new JFrame("BlueJ");
		JMenu tools = new JMenu("Tools");
		JMenuItem item = toolsMenuItem();
		if (item != null)
			tools.add(item);
		JMenuItem preferences = new JMenuItem("Preferences...");
		preferences.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int answer = JOptionPane.showConfirmDialog(frame, preferencesPanel(), "Preferences",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				if (answer == JOptionPane.OK_OPTION)
					bluej.preferenceGenerator.saveValues();
			}
		});
		tools.add(preferences);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(tools);
		frame.setJMenuBar(menuBar);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				close();
				System.exit(0);
			}
		});
		frame.setSize(400, 300);
		frame.setVisible(true);
	}
}
