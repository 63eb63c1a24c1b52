package org.fendetec.bluejscript;

import bluej.extensions.BlueJ;

/***************************************************************
 * Stat is a conglomerate variable containing global variable 
 * names used by the BlueJscript extension. It is passed to 
 * every component; its fields are package-private and set by 
 * whichever part creates them.
 * 
 *
 * @see BlueJ
 * @see Html
 * @see Audio
 * @see JsConsole
 * @see JsThread
 * @see EventQueue
 * @see JsFun
 * @see Preferences
 */


public class Stat
{
	// Global variables
	BlueJ            bluej;        // Host BlueJ
	Html             html;         // Host HTML interface
	Audio            audio;        // Host Audio interface
	JsConsole        jsConsole;    // Java Script Console
	JsThread         jsThread;     // Java Script Thread
	/**
	 * Replaced with a new queue by the JsThread constructor.
	 */
	EventQueue       jsEvent;      // Java Script events
	/**
	 * Assigned in the JsThread constructor; null until that constructor runs.
	 */
	JsFun            jsScope;      // Java Script scope
	Preferences      preferences;  // BlueJscript Preferences
	JsMenu           jsMenu;	   // BlueJscript MenuGenerator
    Utils            utils;        // BlueJscript utilities
    Const            constants;    // BlueJscript load urls
}
