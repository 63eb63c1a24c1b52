package org.fendetec.bluejscript;

/***************************************************************
 * This class handles event sourced from the Bluej user, as a 
 * result of entering a command at the console.
 * 
 *
 * @see JsFun
 * @see JsThread
 */


public class JsEvent
{
	/**
	 * Fixed at construction; may be null, which the script thread skips.
	 */
	private String codeLine;
	
	/**
	 * Constructor
	 * 
	 * @param	codeLine the javascript statement to be executed
	 */
	public JsEvent(String codeLine) {
		// Built by the console, the menu actions and the startup profile alike.
		this.codeLine = codeLine;
	}
	
	/**
	 * Extracts the javascript statement
	 * 
	 * @return	the extracted javascript statement
	 */
	public String getText() {
		return codeLine;
	}
	
	/**
	 * Returns a string describing the java script to be executed.
	 */
	public String toString() {
		return "JsEvent: codeLine=" + codeLine;
	}
}
