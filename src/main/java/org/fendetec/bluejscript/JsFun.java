package org.fendetec.bluejscript;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.PropertyException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/***************************************************************
 * This class handles javascript functions that are intrinsic 
 * to BlueJscript, and is created by the JsThread constructor. 
 * It handles the print(), version(), load() and jsleep() 
 * functions.
 * 
 *
 * @see JsThread
 * @see JsConsole
 * @see ScriptableObject#defineFunctionProperties
 */


public class JsFun
	extends ScriptableObject
{
	// Variables used by static methods
	private Stat stat;
    
	/***************************************************************
	 * Initializes javas script functions by adding names of the 
	 * functions to the JsFun class.
	 * 
	 * @param stat contains references to other BlueJscript objects
	 */
	JsFun(Stat stat) {
		// Each name must match a public static method of this class, because
		// defineFunctionProperties looks them up by name.
		String[] names = {
			"print",
			"version",
			"load",
			"jsleep"
		};
		this.stat = stat;
		try {
			// DONTENUM keeps these functions out of for..in enumeration of the global scope.
			defineFunctionProperties(names, JsFun.class,
				ScriptableObject.DONTENUM);
		}
		catch (PropertyException e) {
			// Raised as an Error, so a missing or misnamed function stops construction instead of
			// leaving a partial scope.
			throw new Error(e.getMessage());
		}
	}
	
	public String getClassName() {
		return "JsFun";
	}
	
	/**
	 * Returns the time actually slept: jsleep(100) gives about 100, less if interrupted. A
	 * negative value makes sleep throw, which is swallowed, so the result is about 0.
	 */
	public static int jsleep(int msec) {    	
		Date before = new Date();
		try { Thread.sleep(msec); } catch (Exception e) {}
		Date after  = new Date();
		return (int)(after.getTime() - before.getTime());
	}

	/***************************************************************
	 * Send the message to the jsConsole.
	 * 
	 * @param cx 
	 * @param thisObj 
	 * @param args the list of strings to be printed.
	 * @param funObj 
	 */
	public static void print(Context cx, Scriptable thisObj,
					Object[] args, Function funObj) {
		// Works only when this object is the scope, which holds while these functions are called
		// as globals.
		JsFun jsFun = (JsFun)thisObj;
		JsConsole jsConsole = jsFun.stat.jsConsole;
		// Arguments are printed back to back, with no separator or newline added.
		for (int i = 0; i < args.length; i++) {
			jsConsole.outputPrint(cx.toString(args[i]));
		}
	}
    
	/***************************************************************
	 * Returns the JavaScript language version of the context.
	 * 
	 * @param cx 
	 * @param thisObj 
	 * @param args 
	 * @param funObj 
	 */
	public static double version(Context cx, Scriptable thisObj,
				     Object[] args, Function funObj) {
		return cx.getLanguageVersion();
	}

	/***************************************************************
	 * Loads and evaluates a JavaScript source file.
	 * 
	 * @param cx Context
	 * @param thisObj Scriptable
	 * @param args Object[]
	 * @param funObj Function
	 */
	public static void load(Context cx, Scriptable thisObj,
				Object[] args, Function funObj) {
		JsFun jsFun = (JsFun)thisObj;
		// Each argument is converted to a URL and loaded in order; processSource reports its own
		// failures, so one bad file does not stop the rest.
		for (int i = 0; i < args.length; i++) {
			URL url = (URL)cx.toType(args[i], URL.class);
			jsFun.processSource(cx, url);
		}
	}

	/***************************************************************
	 * Evaluates the JavaScript source. This sources the resource 
	 * and executes it.
	 * 
	 * @param cx Context
	 * @param url URL
	 */
	private void processSource(Context cx, URL url) {
		InputStream in = new Utils().inputStreamGet(url); // see if we can find it

		if (in == null) {
			stat.jsConsole.errorPrint("Couldn't open '" + url + "'\n");
			return;
		}
		// Recorded before evaluation so the loaded script can read its own location.
		stat.constants.setLoadUrl(url);
		InputStreamReader reader = new InputStreamReader(in);
		try {
			// Evaluated in this scope, so top-level definitions in the file become globals.
			cx.evaluateReader(this, reader, url.toString(), 1, null);
		}
		catch (Exception e) {
			stat.jsConsole.errorPrint(e.toString() + "\n");
			e.printStackTrace();
		}
		finally {
			new Utils().inputStreamClose(in);
		}
	}
}
