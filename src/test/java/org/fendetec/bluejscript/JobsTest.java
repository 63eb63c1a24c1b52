/*
 * Runs each job of the extension end to end: every test builds a Bench, which starts the extension
 * in a fresh temporary home, types script lines into its console and waits, 10 seconds at most per
 * check, for text in the output, error, events or status fields. A check passes only once the
 * script thread has run the line, so the waits also keep the steps in order. The @After method
 * closes whichever Bench is left and clears the profile property, so no test's state reaches the
 * next.
 */
package org.fendetec.bluejscript;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Test;

import static org.fendetec.bluejscript.Bench.click;
import static org.fendetec.bluejscript.Bench.find;
import static org.fendetec.bluejscript.Bench.page;
import static org.fendetec.bluejscript.Bench.showing;
import static org.fendetec.bluejscript.Bench.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One test for each job of the extension, through the stand-in BlueJ host.
 */
public class JobsTest
{
	private Bench bench;

	/**
	 * Clears the property because profilesRunAtStartAndWhenAProjectOpens sets it and a later Bench
	 * would run that profile; bench is null when a test already closed it itself.
	 */
	@After
	public void close()
	{
		System.clearProperty("bluejscript.profile");
		if (bench != null) bench.close();
	}

	@Test
	public void startsAndTerminates() throws Exception
	{
		bench = new Bench(null);
		assertEquals("BlueJscript", bench.host.toolsMenuItem().getText());
		waitFor(bench.status, "Waiting for user input");
		bench.close();
		// Host.close terminates the extension, and the join gives the script thread up to 10
		// seconds to stop before isAlive is checked.
		bench.extension.stat.jsThread.join(10000);
		assertFalse(bench.extension.stat.jsThread.isAlive());
		assertFalse(bench.console.isDisplayable());
		// Already closed, so the @After method must not close it twice.
		bench = null;
	}

	@Test
	public void preferencesPanel() throws Exception
	{
		bench = new Bench(null);
		bluej.extensions.BlueJ bluej = bench.extension.stat.bluej;
		String doc = bluej.getExtensionPropertyString(Preferences.HELP_URL, "");
		assertTrue(doc.startsWith("http://"));
		bluej.setExtensionPropertyString(Preferences.HELP_URL, "x");
		// preferencesPanel calls loadValues before returning the panel, and the next assertion
		// shows that this puts back the help URL just set to x.
		AbstractButton show = (AbstractButton) find(bench.host.preferencesPanel(), "Show Console");
		assertEquals(doc, bluej.getExtensionPropertyString(Preferences.HELP_URL, ""));
		// Each print is awaited so the button state is read only after the line ran.
		bench.type("jsConsole.enableShowConsole(false); print('off')");
		waitFor(bench.output, "off");
		assertFalse(show.isEnabled());
		bench.type("jsConsole.enableShowConsole(true); print('on')");
		waitFor(bench.output, "on");
		assertTrue(show.isEnabled());
	}

	@Test
	public void consoleRunsTheLineOrTheSelection() throws Exception
	{
		bench = new Bench(null);
		bench.type("print('hi', 1+2)");
		// print joins its arguments with no separator, so 'hi' and 1+2 give hi3.
		waitFor(bench.output, "hi3");
		bench.type("jsConsole.errorPrint('e1')");
		waitFor(bench.error, "e1");
		bench.type("jsConsole.outputClear(); jsConsole.errorClear()");
		// In print('one')\nprint('two') the first line and its newline take 13 characters, so
		// offsets 13 to 25 select exactly print('two'); with the output just cleared, an output of
		// only two proves the selection alone ran.
		bench.type("print('one')\nprint('two')", 13, 25);
		assertEquals("two", waitFor(bench.output, "two"));
		assertEquals("", bench.error.getText());
	}

	@Test
	public void breakInterruptsTheScript() throws Exception
	{
		bench = new Bench(null);
		// jsleep returns the time slept, so a value under 60000 shows the sleep was cut short; the
		// status word tells the test the script is inside jsleep before Break is pressed.
		bench.type("jsConsole.statusSet('sleeping'); print('slept ' + (jsleep(60000) < 60000))");
		waitFor(bench.status, "sleeping");
		((AbstractButton) find(bench.console, "Break")).doClick();
		waitFor(bench.output, "Break sent. It may have been trapped...");
		waitFor(bench.output, "slept true");
	}

	@Test
	public void helpShowsTheHelpPage() throws Exception
	{
		bench = new Bench(null);
		((AbstractButton) find(bench.console, "Help")).doClick();
		JEditorPane page = page(showing("Html Display"), "help.html");
		click(page, "say hello");
		waitFor(bench.output, "Hello from the help page");
	}

	@Test
	public void builtInFunctions() throws Exception
	{
		bench = new Bench(null);
		File lib = bench.file("lib.js", "var loaded = 'lib';");
		// The first URL cannot be opened; libtruetrue shows load went on to the second file,
		// version() matched the Rhino context's version and jsleep(1) returned a non-negative
		// time, while the failure went to the error area.
		bench.type("load(new java.net.URL('file:/no/such.js'), new java.net.URL('" + lib.toURI() + "'));"
				+ " print(loaded, version() == Packages.org.mozilla.javascript.Context.getCurrentContext()"
				+ ".getLanguageVersion(), jsleep(1) >= 0)");
		waitFor(bench.output, "libtruetrue");
		waitFor(bench.error, "Couldn't open 'file:/no/such.js'");
	}

	@Test
	public void profilesRunAtStartAndWhenAProjectOpens() throws Exception
	{
		System.setProperty("bluejscript.profile", "print('from property')");
		bench = new Bench("print('from config')");
		waitFor(bench.output, "from property");
		bench.close();
		// Cleared before the second Bench so that this time the folder's profile.js runs; the
		// later check that from property is absent confirms it.
		System.clearProperty("bluejscript.profile");
		bench = new Bench("print('from config')");
		waitFor(bench.output, "from config");
		File project = bench.file("proj/profile.js", "print('from project')").getParentFile();
		bench.host.openProject(project);
		waitFor(bench.output, "from project");
		assertFalse(bench.output.getText().contains("from property"));
	}

	@Test
	public void blueJEventsShowAndQueue() throws Exception
	{
		bench = new Bench(null);
		// jsEvent.get() blocks until an event arrives, and waiting for the status word makes sure
		// the script is blocked there before the project opens; the open PackageEvent has id 1 and
		// get(10) finds nothing queued, giving got 1true.
		bench.type("jsConsole.statusSet('listening'); print('got ', jsEvent.get().getEvent(), jsEvent.get(10) == null)");
		waitFor(bench.status, "listening");
		bench.host.openProject(Files.createTempDirectory("proj").toFile());
		waitFor(bench.output, "got 1true");
		waitFor(bench.events, "PackageEvent: OPEN getPackage().getProject().getName()=proj");
		bench.type("jsEvent.put(new Packages.org.fendetec.bluejscript.JsEvent(\"print('queued')\"))");
		waitFor(bench.output, "queued");
	}

	@Test
	public void htmlDisplay() throws Exception
	{
		bench = new Bench(null);
		bench.file("second.html", "<html><body>Second</body></html>");
		File first = bench.file("first.html", "<html><body><a href=\"second.html\">next</a>"
				+ " <a href=\"javascript:print('linked')\">run</a></body></html>");
		// setSize fixes the page's preferred width, checked as 350 once the display is back on the
		// first page.
		bench.type("html.load('" + first.toURI() + "'); html.setSize(350, 250)");
		Frame display = showing("Html Display");
		JEditorPane page = page(display, "first.html");
		click(page, "run");
		waitFor(bench.output, "linked");
		click(page, "next");
		page(display, "second.html");
		final JComboBox urls = (JComboBox) find(display, JComboBox.class);
		// Following the link put the second URL in the history box; picking entry 0 returns to
		// first.html.
		assertEquals(2, urls.getItemCount());
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				urls.setSelectedIndex(0);
			}
		});
		page(display, "first.html");
		assertEquals(350, page.getPreferredSize().width);

		bench.type("var f = new Packages.javax.swing.JFrame('Tutorial'); f.setSize(600, 400); f.setVisible(true);"
				+ " html.showInside(f)");
		Frame tutorial = showing("Tutorial");
		final Component scroll = page.getParent().getParent();
		// After showInside the pane sits at the frame width minus 350 minus 19, so 231 for 600; it
		// is placed asynchronously, hence the polling.
		for (int i = 0; i < 200 && scroll.getX() != 600 - 350 - 19; i++)
			Thread.sleep(50);
		assertEquals(600 - 350 - 19, scroll.getX());
		assertEquals(((JFrame) tutorial).getLayeredPane(), scroll.getParent());
		// Widening the frame to 700 moves the pane with its right edge, to x 331.
		tutorial.setSize(700, 400);
		for (int i = 0; i < 200 && scroll.getX() != 700 - 350 - 19; i++)
			Thread.sleep(50);
		assertEquals(700 - 350 - 19, scroll.getX());
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// A drag from 10 and 5 pixels right of and below the pane's centre moves it by
				// that much, from x 331 to 341 and y 33 to 38.
				scroll.dispatchEvent(new MouseEvent(scroll, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
						scroll.getWidth() / 2 + 10, scroll.getHeight() / 2 + 5, 0, false));
			}
		});
		assertEquals(700 - 350 - 19 + 10, scroll.getX());
		assertEquals(33 + 5, scroll.getY());
		bench.type("html.showInside(null)");
		showing("Html Display");
		tutorial.dispose();
	}

	@Test
	public void audioPlaysASoundFile() throws Exception
	{
		bench = new Bench(null);
		File wav = new File(bench.home, "beep.wav");
		// 8000 Hz, 16-bit, signed little-endian mono: 1600 zero bytes are 800 two-byte frames, a
		// tenth of a second of silence.
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]), format, 800),
				AudioFileFormat.Type.WAVE, wav);
		bench.type("audio.play(new java.net.URL('" + wav.toURI() + "')); print('played')");
		waitFor(bench.output, "played");
		assertEquals("", bench.error.getText());
		assertTrue(bench.extension.stat.audio.line.isOpen());
	}

	@Test
	public void scriptMenu() throws Exception
	{
		bench = new Bench(null);
		// addAction returns null for an empty label or an empty script, so only Say is added and
		// getActions has length 1.
		bench.type("var a = jsMenu.addAction('Say', \"print('menu')\");"
				+ " print(jsMenu.addAction('', 'x') == null, jsMenu.addAction('t', '') == null, jsMenu.getActions().length)");
		waitFor(bench.output, "truetrue1");
		JPopupMenu popup = ((JMenu) bench.host.toolsMenuItem()).getPopupMenu();
		popup.setVisible(true);
		((AbstractButton) find(popup, "Say")).doClick();
		popup.setVisible(false);
		waitFor(bench.output, "menu");
		bench.type("jsMenu.removeAction(a); print('removed ', jsMenu.getActions().length)");
		waitFor(bench.output, "removed 0");
		popup.setVisible(true);
		assertEquals(null, find(popup, "Say"));
		popup.setVisible(false);
	}

	@Test
	public void utilitiesUnpackAProject() throws Exception
	{
		bench = new Bench(null);
		File zip = new File(bench.home, "project.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("src/A.java"));
		out.write("class A {}".getBytes());
		out.putNextEntry(new ZipEntry("../escaped.txt"));
		out.write("out".getBytes());
		out.close();
		File dest = new File(bench.home, "dest");
		// transferProject returns 0 after unpacking and -1 for null arguments, and inputStreamGet
		// returns null for a missing file, giving 0-1true.
		bench.type("print(utils.transferProject('" + dest + "', utils.inputStreamGet('" + zip + "')),"
				+ " utils.transferProject(null, null), utils.inputStreamGet('/no/such') == null)");
		waitFor(bench.output, "0-1true");
		assertEquals("class A {}", new String(Files.readAllBytes(new File(dest, "src/A.java").toPath())));
		// Followed literally, the ../escaped.txt entry would land in home beside dest, so the file
		// must not exist there.
		assertFalse(new File(bench.home, "escaped.txt").exists());
	}

	@Test
	public void loadLocation() throws Exception
	{
		bench = new Bench(null);
		File script = bench.file("tutorial/where.js", "print(constants.getParentUrl(), ' ', constants.getLoadUrl())");
		// At the console's top level the parent URL is empty, so [] prints; inside where.js it is
		// the script's folder URI without its trailing slash, then the script's own URI.
		bench.type("print('[', constants.getParentUrl(), ']'); load(new java.net.URL('" + script.toURI() + "'))");
		String parent = script.getParentFile().toURI().toString();
		waitFor(bench.output, "[]" + parent.substring(0, parent.length() - 1) + " " + script.toURI());
	}
}
