package org.fendetec.bluejscript;

import bluej.extensions.Host;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the extension in the stand-in BlueJ host, with an empty user
 * folder, opens the console through the Preferences panel and drives it
 * the way a user does.
 */
class Bench
{
	final File home;

	final BlueJscript extension = new BlueJscript();

	final Host host;

	final Frame console;

	final JTextArea input, output, error, events;

	final JTextField status;

	/** Starts with a profile.js of that text in the user's BlueJ folder, or none. */
	Bench(String profile) throws Exception
	{
		home = Files.createTempDirectory("bluejscript").toFile();
		if (profile != null) file(".bluej/profile.js", profile);
		System.setProperty("user.home", home.getPath());
		host = new Host(extension);
		((AbstractButton) find(host.preferencesPanel(), "Show Console")).doClick();
		console = showing("Javascript Console");
		JSplitPane split = (JSplitPane) find(console, JSplitPane.class);
		JTabbedPane tabs = (JTabbedPane) split.getLeftComponent();
		output = area(tabs.getComponentAt(0));
		error = area(tabs.getComponentAt(1));
		events = area(tabs.getComponentAt(2));
		input = area(split.getRightComponent());
		status = (JTextField) find(console, JTextField.class);
	}

	File file(String name, String text) throws Exception
	{
		File file = new File(home, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/** Types the text into the input area and presses Enter. */
	void type(String text) throws Exception
	{
		type(text, text.length(), text.length());
	}

	/** Types the text, selects from start to end and presses Enter. */
	void type(final String text, final int start, final int end) throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				input.setText(text);
				input.select(start, end);
				input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						KeyEvent.VK_ENTER, '\n'));
			}
		});
	}

	void close()
	{
		host.close();
	}

	/** Waits, 10 seconds at the most, until the text shows in the area. */
	static String waitFor(JTextComponent area, String text) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			if (area.getText().contains(text)) return area.getText();
			Thread.sleep(50);
		}
		fail("'" + text + "' never showed in: " + area.getText());
		return null;
	}

	/** Waits, 10 seconds at the most, for a showing frame with that title. */
	static Frame showing(String title) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			Frame[] frames = Frame.getFrames();
			for (int f = 0; f < frames.length; f++)
				if (frames[f].isShowing() && title.equals(frames[f].getTitle())) return frames[f];
			Thread.sleep(50);
		}
		fail("no frame " + title);
		return null;
	}

	/** The first component under the container that is of the type, or a button with that text. */
	static Component find(Container container, Object what)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			Component c = children[i];
			if (what instanceof Class ? ((Class) what).isInstance(c)
					: c instanceof AbstractButton && what.equals(((AbstractButton) c).getText())) return c;
			if (c instanceof Container && (c = find((Container) c, what)) != null) return c;
		}
		return null;
	}

	/** The page of the Html Display, once it shows the URL ending so. */
	static JEditorPane page(Frame display, String ending) throws Exception
	{
		JEditorPane page = (JEditorPane) find(display, JEditorPane.class);
		for (int i = 0; i < 200; i++)
		{
			if (page.getPage() != null && page.getPage().toString().endsWith(ending)
					&& page.getDocument().getLength() > 0) return page;
			Thread.sleep(50);
		}
		fail("the Html Display never showed " + ending + " but " + page.getPage());
		return null;
	}

	/** Clicks the link with that text, as a user does, once the page has loaded that far. */
	static void click(final JEditorPane page, final String label) throws Exception
	{
		final boolean[] clicked = new boolean[1];
		for (int i = 0; i < 200 && !clicked[0]; i++)
		{
			if (i > 0) Thread.sleep(50);
			EventQueue.invokeAndWait(new Runnable()
			{
				public void run()
				{
					try
					{
						String text = page.getDocument().getText(0, page.getDocument().getLength());
						int at = text.indexOf(label);
						if (at < 0) return;
						Rectangle r = page.modelToView(at + 1);
						Point p = new Point(r.x + 1, r.y + r.height / 2);
						// Until the page is resized to its loaded text, the link may lie outside it.
						int hit = page.viewToModel(p);
						if (hit < at || hit > at + label.length()) return;
						page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, 0,
								InputEvent.BUTTON1_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
						clicked[0] = true;
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				}
			});
		}
		assertTrue("no link " + label, clicked[0]);
	}

	private static JTextArea area(Component scroll)
	{
		return (JTextArea) ((JScrollPane) scroll).getViewport().getView();
	}
}
