package org.fendetec.bluejscript;

import java.io.File;
import java.net.URL;

import org.mozilla.javascript.Context;

/***************************************************************
 * This class creates a thread to process user commands from the 
 * javascript console window. It will remain active as long as 
 * the thread is running. A call to the method stopThread will 
 * end the thread.
 * 
 *
 * @see Stat
 * @see JsEvent
 * @see JsConsole
 * @see JsFun
 * @see JsErrorReporter
 */

public class JsThread
	extends Thread
{
	// Set by thread caller (constructor)
	private Stat       stat;	// vars of common to all objects

	// Set by thread while running
	private Thread thisThread;		// pointer to this thread object
	/**
	 * Volatile because stopThread is called from another thread than the one polling this flag in
	 * run.
	 */
	private volatile boolean shouldRun = true; 
									// controls the run loop

	/***************************************************************
	 * Creates the script thread. Sets up the event queue, queues 
	 * the user profile command if any, and builds the script 
	 * scope with the BlueJscript objects exposed to javascript.
	 * 
	 * @param stat 
	 */
	public JsThread(Stat stat)
	{
		this.stat   = stat;
		// The queue must exist before the profile command is queued and before it is exposed to
		// scripts as jsEvent.
		stat.jsEvent = new EventQueue();

		String profileCmd = getProfileCmd();
		// A profile command of zero or one character is treated as none.
		if (profileCmd.length() > 1)  stat.jsEvent.put(new JsEvent(profileCmd));

		Context ctx = Context.enter();
		// The scope is a JsFun, so print, version, load and jsleep are globals alongside the
		// standard objects.
		stat.jsScope = new JsFun(stat);
		ctx.setLanguageVersion(Context.VERSION_1_2);
		ctx.initStandardObjects(stat.jsScope);
		// Each host object is wrapped and published under a fixed global name; scripts depend on
		// these exact names.
		Object wrappedOut = Context.toObject(stat.html,      stat.jsScope);
		stat.jsScope.put("html", stat.jsScope, wrappedOut);
		wrappedOut        = Context.toObject(stat.audio,	    stat.jsScope);
		stat.jsScope.put("audio", stat.jsScope, wrappedOut);
		wrappedOut        = Context.toObject(stat.bluej,     stat.jsScope);
		stat.jsScope.put("bluej",  stat.jsScope, wrappedOut);
		wrappedOut        = Context.toObject(stat.jsConsole, stat.jsScope);
		stat.jsScope.put("jsConsole", stat.jsScope, wrappedOut);
		wrappedOut        = Context.toObject(stat.jsEvent,   stat.jsScope);
		stat.jsScope.put("jsEvent", stat.jsScope, wrappedOut);
		wrappedOut        = Context.toObject(stat.constants,    stat.jsScope);
		stat.jsScope.put("constants", stat.jsScope, wrappedOut);
		wrappedOut        = Context.toObject(stat.jsMenu,   stat.jsScope);
		stat.jsScope.put("jsMenu", stat.jsScope, wrappedOut);
		wrappedOut        = Context.toObject(stat.utils,   stat.jsScope);
        stat.jsScope.put("utils", stat.jsScope, wrappedOut);
		// Gives scripts run on this thread the extension's class loader for class lookups.
		setContextClassLoader(JsThread.class.getClassLoader());
		// The context entered here only builds the scope; run enters its own context on the script
		// thread.
		ctx.exit();
	}
	
	/***************************************************************
	 * Gets the command to load the user profile, if any.
	 * 
	 * This method looks for a profile as follows:
	 *  - if the system property bluejscript.profile is set, then 
	 *	  take its value to be a statement that should be executed 
	 *	  at start time.
	 *  - else if the BlueJ user config directory contains a file 
	 *    called profile.js, then load that file.
	 *  - otherwise report no load commnad
	 * 
	 * @return a string containing the command to load the user 
	 *         profile
	 */
	private String getProfileCmd() {
		// A set property wins even when it is empty, in which case nothing is queued.
		String initialCmd = System.getProperty("bluejscript.profile");
		if (initialCmd != null)
			return initialCmd;
		// not defined as property, see if in config dir
		try {
			File fileReference = stat.bluej.getUserConfigDir();
			File startupFile = new File(fileReference, "profile.js");
			if (! startupFile.canRead()) {
				return "";
			}
			URL url = startupFile.toURI().toURL();
			// Uses the script load function, so the profile runs through the same path as user
			// loads.
			// A quote in the folder's path is escaped, so it can't end the script's string.
			initialCmd = "load(new java.net.URL('" + url.toExternalForm().replaceAll("'", "\\\\'") + "'));";
			return initialCmd;
		}
		catch (Exception e) {
			stat.jsConsole.errorPrint("getProfileCmd: Exception=" + e);
			// Any failure while locating the profile is reported and treated as no profile.
			return "";
		}
	}
	
	/***************************************************************
	 * Terminates the thread running JsThread.
	 * 
	 *
	 */
	public void stopThread() {
		shouldRun = false;
		thisThread.interrupt();
	}
	
	/***************************************************************
	 * Records the running thread, enters a javascript context 
	 * reporting errors to the console, and executes queued events 
	 * until the thread is stopped.
	 * 
	 *
	 */
	public void run() {
		// Recorded so stopThread can interrupt this thread.
		thisThread = Thread.currentThread();
		Context ctx = Context.enter();
		ctx.setErrorReporter(new JsErrorReporter(stat.jsConsole));
		
		while (shouldRun) {
			stat.jsConsole.statusSet("Waiting for user input");
			Object object = stat.jsEvent.get();
			// Null entries and objects that are not JsEvent are skipped without any message.
			if (object != null && (object instanceof JsEvent)) processLine(ctx,((JsEvent)object).getText());
		}
		// Reached only after shouldRun is cleared; the context is then released on the thread that
		// entered it.
		System.out.println("BlueJscript terminated");
		Context.exit();
	}

	/***************************************************************
	 * Executes the users command based on the current context. If 
	 * an error occurs, a message is sent to the console error 
	 * panel.
	 * 
	 * @param ctx the current context from which the command is 
	 *        executed.
	 * @param  line string containing the command to execute.
	 *
	 */
	private void processLine (Context ctx, String line)	{
		if (line == null) return;   // ignore null lines

		// An incomplete statement is reported and dropped; it is not buffered for joining with the
		// next line.
		if (! ctx.stringIsCompilableUnit(line)) {
				stat.jsConsole.errorPrint("Statement Incomplete: " + line + "\n");
			return;
		}
        try {
			// Each command counts its lines from 1 under the source name "<cmd>".
			ctx.evaluateString(stat.jsScope, line, "<cmd>", 1, null);
		}
		catch (Exception e) {
			// Evaluation errors are printed and the loop keeps running, so one bad command does
			// not end the thread.
			stat.jsConsole.errorPrint("ERROR: " + e.toString() + "\n");
		}
	}
}
