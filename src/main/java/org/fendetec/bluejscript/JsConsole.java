/*
 * A Swing window for the script interpreter. It has three tabs (output, errors, BlueJ events)
 * above an input area, and a status line with Break and Help buttons below. Pressing Enter queues
 * either the selected text or the caret's line as a JsEvent on the shared jsEvent queue. Break
 * interrupts the script thread, and Help loads help.html through the HTML display. Each print
 * method appends its text, scrolls to the end and brings its tab forward.
 */
package org.fendetec.bluejscript;

import bluej.extensions.BPackage;
import bluej.extensions.BProject;
import bluej.extensions.event.ExtensionEvent;
import bluej.extensions.event.InvocationEvent;
import bluej.extensions.event.PackageEvent;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * BlueJscript Javascript Console.
 * Shows basic instructions and accepts input and output from Javascript.
 * 
 */

public class JsConsole implements ActionListener
{
	private final Stat stat;

	private JFrame consoleFrame;

	private JTextArea jsInput;

	private JTextArea outputArea;

	private JTextArea errorArea;

	private JTextArea jsEvents;

	private JTextField jsStatus;

	private JScrollPane errorScrollPane;

	private JTabbedPane tabbedPane;

	private JEditorPane helpPane;

	private JButton helpButton;

	private JButton breakButton;

	public JsConsole(Stat stat)
	{
		this.stat = stat;

		// The frame is built hidden. It only appears through setVisible.
		consoleFrame = new JFrame("Javascript Console");
		consoleFrame.setSize(500, 400);

		outputArea = new JTextArea();
		outputArea.setLineWrap(true);
		outputArea.setEditable(false);
		JScrollPane jsOut = new JScrollPane(outputArea);

		errorArea = new JTextArea();
		errorArea.setLineWrap(true);
		errorArea.setEditable(false);
		errorScrollPane = new JScrollPane(errorArea);

		jsEvents = new JTextArea();
		jsEvents.setLineWrap(true);
		jsEvents.setEditable(false);
		JScrollPane jsEve = new JScrollPane(jsEvents);

		// Tabbed pane.

		tabbedPane = new JTabbedPane();
		// Tab order matters: outputPrint selects index 0 and errorPrint selects index 1, so these
		// adds must stay in this order.
		tabbedPane.add("Output", jsOut);
		tabbedPane.add("Error", errorScrollPane);
		tabbedPane.add("BlueJ Events", jsEve);

		jsInput = new JTextArea();
		jsInput.setLineWrap(true);
		jsInput.addKeyListener(new myKeyAdapter(this));
		jsInput.setToolTipText("Write your javascript code here");
		JScrollPane jsIn = new JScrollPane(jsInput);

		// Split panel.

		JSplitPane jsSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		jsSplit.setLeftComponent(tabbedPane);
		jsSplit.setRightComponent(jsIn);
		// A divider at 300 in a 400-pixel-high frame gives most of the height to the tabs.
		jsSplit.setDividerLocation(300);

		jsStatus = new JTextField();
		jsStatus.setEditable(false);

		helpButton = new JButton("Help");
		helpButton.addActionListener(this);
		helpButton.setActionCommand("help");

		breakButton = new JButton("Break");
		breakButton.addActionListener(this);
		breakButton.setActionCommand("break");

		JPanel jsPanel = new JPanel();
		jsPanel.setLayout(new BoxLayout(jsPanel, BoxLayout.X_AXIS));
		jsPanel.add(jsStatus);
		jsPanel.add(breakButton);
		jsPanel.add(helpButton);

		Container cp = consoleFrame.getContentPane();
		cp.add(jsSplit, BorderLayout.CENTER);
		cp.add(jsPanel, BorderLayout.SOUTH);

		ImageIcon icon = new ImageIcon(getClass().getResource("BlueJscript.gif"));
		consoleFrame.setIconImage(icon.getImage());

		consoleFrame.setLocation(50, 50);
	}

	/**
	 * After this the frame field is null, so setVisible must not be called again.
	 */
	void removeConsoleFrame()
	{
		consoleFrame.dispose();
		consoleFrame = null;
	}

	public void setVisible(boolean visible)
	{
		consoleFrame.setVisible(visible);
	}

	public void enableShowConsole(boolean show)
	{
		stat.preferences.enableShowConsole(show);
	}

	/**
	 * The button is picked by comparing object identity, and any other source is ignored.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e == null) return;
		Object source = e.getSource();
		if (source == null) return;
		if (source == helpButton)
		{
			URL urlHelp = this.getClass().getResource("help.html");
			stat.html.load(urlHelp);
			return;
		}
		if (source == breakButton)
		{
			// Break only interrupts the script thread. The notice does not confirm that the
			// running script ended.
			stat.jsThread.interrupt();
			outputPrint("Break sent. It may have been trapped...\n");
			return;
		}
		return;
	}

	public void outputPrint(String output)
	{
		outputArea.append(output);
		// Putting the caret at the text's end scrolls the area to the newest output.
		outputArea.setCaretPosition(outputArea.getText().length());
		tabbedPane.setSelectedIndex(0);
	}

	public void outputClear()
	{
		outputArea.setText("");
	}

	/**
	 * Brings the Error tab forward, so a new error is shown even while output is being read.
	 */
	public void errorPrint(String error)
	{
		errorArea.append(error);
		errorArea.setCaretPosition(errorArea.getText().length());
		tabbedPane.setSelectedIndex(1);
	}

	public void errorClear()
	{
		errorArea.setText("");
	}

	public void statusSet(String status)
	{
		jsStatus.setText(status);
	}

	/**
	 * Invocation and package events get their own format, and any other event uses its toString.
	 * Every entry ends with a newline, and the caret moves to the end.
	 */
	public void BluejEventPrint(ExtensionEvent event)
	{
		if (event instanceof InvocationEvent)
			resultEventPrint((InvocationEvent) event);
		else
		{
			if (event instanceof PackageEvent)
				packageEventPrint((PackageEvent) event);
			else
				jsEvents.append(event.toString());
		}
		jsEvents.append("\n");
		jsEvents.setCaretPosition(jsEvents.getText().length());
	}

	private void resultEventPrint(InvocationEvent resultEvent)
	{
		// Codes 0 to 4 each get a label. Any other code leaves "ResultEvent: " with no label.
		int status = resultEvent.getInvocationStatus();
		jsEvents.append("ResultEvent: ");
		if (status == 1) jsEvents.append("NORMAL_END");
		if (status == 4) jsEvents.append("TERMINATED");
		if (status == 2) jsEvents.append("FORCED");
		if (status == 3) jsEvents.append("EXCEPTION");
		if (status == 0) jsEvents.append("??????????");
		String className, objectName, methodName;
		Object bjObject;
		// Only non-null parts are appended. With a null object name, for example, the line shows
		// the class, method and result only.
		if ((className = resultEvent.getClassName()) != null)
			jsEvents.append(" getClassName()=" + className);
		if ((objectName = resultEvent.getObjectName()) != null)
			jsEvents.append(" getObjectName()=" + objectName);
		if ((methodName = resultEvent.getMethodName()) != null)
			jsEvents.append(" getMethodName()=" + methodName);
		if ((bjObject = resultEvent.getResult()) != null)
			jsEvents.append(" getResult()=" + bjObject);
	}

	private void packageEventPrint(PackageEvent packageEvent)
	{
		int status = packageEvent.getEvent();
		jsEvents.append("PackageEvent: ");
		if (status == 1) jsEvents.append("OPEN");
		if (status == 2) jsEvents.append("CLOSE");
		BPackage bjPackage;
		BProject bjProject;
		// With no package the entry stops after the status label. A failure while getting the
		// project is dropped, so the entry ends after whatever was already appended.
		if ((bjPackage = packageEvent.getPackage()) == null) return;
		jsEvents.append(" getPackage()");
		try
		{
			bjProject = bjPackage.getProject();
			jsEvents.append(".getProject()");
			jsEvents.append(".getName()=" + bjProject.getName());
		}
		catch (Exception e)
		{
		}
	}

	private static class myKeyAdapter extends KeyAdapter
	{
		private final JsConsole console;

		private myKeyAdapter(JsConsole console)
		{
			this.console = console;
		}

		public void keyPressed(KeyEvent e)
		{
			// Only the Enter key is handled; other keys reach the text area as usual.
			if (e.getKeyCode() != KeyEvent.VK_ENTER) return;
			{
				String jsCode = console.jsInput.getSelectedText();
				if (jsCode != null)
				{
					// Consuming Enter stops the text area from replacing the selection with a line
					// break.
					e.consume();
					JsEvent jsEventConsole = new JsEvent(jsCode);
					console.stat.jsEvent.put(jsEventConsole);
					return;
				}
				try
				{
					int caret = console.jsInput.getCaretPosition();
					int lineNumber = console.jsInput.getLineOfOffset(caret);
					int start = console.jsInput.getLineStartOffset(lineNumber);
					int end = console.jsInput.getLineEndOffset(lineNumber);
					jsCode = console.jsInput.getText(start, end - start);
					JsEvent jsEventConsole = new JsEvent(jsCode);
					console.stat.jsEvent.put(jsEventConsole);
				}
				catch (Exception ex)
				{
					// A failure to find the line goes to standard error, not to the console's
					// Error tab.
					System.err.println("BadLocationException" + ex.getMessage());
				}
			}
		}
	}
}
