/*
 * Turns Rhino warnings and errors into single lines on the console's error output; JsThread
 * installs it on its context in run(). runtimeError also returns an exception that holds only the
 * message.
 */
package org.fendetec.bluejscript;

import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

public class JsErrorReporter
implements ErrorReporter
{
	JsConsole jsConsole;
	
	JsErrorReporter(JsConsole jsConsole) {
		this.jsConsole = jsConsole;
	}
	
	public void warning(String msg, String src, int line,
						String lineSrc, int offset) {
		// The text of the offending line, lineSrc, is not printed.
		jsConsole.errorPrint("WARNING: msg=" + msg +
		" src=" + src +
		" line=" + line +
		" offset=" + offset +
		"\n");
	}
	
	public void error (String msg, String src, int line,
						String lineSrc, int offset)
	{
		jsConsole.errorPrint("ERROR: msg=" + msg +
		" src=" + src +
		" line=" + line +
		" offset=" + offset +
		"\n");
	}
	
	public void error (String msg)
	{
		jsConsole.errorPrint("ERROR: msg=" + msg + "\n");
	}
	
	public EvaluatorException runtimeError(String msg, String src, int line,
	String lineSrc, int offset)
	{
		jsConsole.errorPrint("RUNTIME ERROR: msg=" + msg +
		" src=" + src +
		" line=" + line +
		" offset=" + offset +
		"\n");
		// Rhino throws the returned exception, so src, line and offset appear only in the printed
		// line.
		return new EvaluatorException(msg);
	}
}
