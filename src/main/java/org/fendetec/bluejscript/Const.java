/*
 * Holds the status codes returned to scripts (0 done, -1 failed) and a set of fixed name strings.
 * It also keeps a load URL whose getter, setter and parent lookup all lock on the instance.
 */
package org.fendetec.bluejscript;

/**
 * Javascript BlueJ Object Constants.
 * 
 */
public class Const
{
	public static final int JSE_done = 0;

	public static final int JSE_failed = -1;

	public static final String JSE_bluejscript = "BlueJscript";

	public static final String JSE_jsConsole = "jsConsole";

	public static final String JSE_bluej = "bluej";

	public static final String JSE_html = "html";

	public static final String JSE_audio = "audio";

	public static final String JSE_utils = "utils";

	public static final String JSE_jsEvent = "jsEvent";

	public static final String JSE_soapEvent = "soapEvent";

	public static final String JSE_jsMenu = "jsMenu";

	public static final String JSE_constants = "constants";

	public static final String JSE_codeLine = "codeLine";

	public static final String JSE_soapDebug = "soapDebug";

	private java.net.URL loadUrl;

	public synchronized java.net.URL getLoadUrl()
	{
		return loadUrl;
	}

	/**
	 * The URL is cut at its last slash, so "file:/p/a/x.js" gives "file:/p/a". A URL with no slash
	 * is returned whole, and no URL gives "".
	 */
	public synchronized String getParentUrl()
	{
		if (loadUrl == null)
		{
			return "";
		}
		else
		{
			String url = loadUrl.toString();
			int last_slash_index = url.lastIndexOf("/");
			if (last_slash_index < 0)
				return url;
			else
				return url.substring(0, last_slash_index);
		}
	}

	/**
	 * Only code in this package can change the URL, while scripts can read it.
	 */
	synchronized void setLoadUrl(java.net.URL url)
	{
		loadUrl = url;
	}
}
