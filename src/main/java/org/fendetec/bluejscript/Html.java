package org.fendetec.bluejscript;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * HTML Display.
 * Normally it would be used as Html.load(); from Javascript.
 * 
 */

public class Html
{
	private Stat stat;

	private JEditorPane editorPane;

	private JScrollPane editorScroll;

	private Dimension editorSize;

	private Point editorOffset;

	private Point editorMove;

	private JFrame extFrame;

	private JInternalFrame intFrame;

	private JFrame parentFrame;

	private JComboBox urlCombo;

	private ChangeListen changeListen;

	private MouseMotion mouseMotion;

	Html(Stat stat)
	{
		this.stat = stat;
		editorSize = new Dimension(300, 200);
		editorOffset = new Point(19, 33);
		editorMove = new Point(0, 0);
		editorPane = new JEditorPane();
		HTMLEditorKit htmlKit = new HTMLEditorKit();
		editorPane.setEditorKit(htmlKit);
		editorPane.setEditable(false);
		editorPane.addHyperlinkListener(new HtmlHiperlisten());
		editorPane.setPreferredSize(editorSize);
		editorScroll = new JScrollPane(editorPane);
		urlCombo = new JComboBox();
		urlCombo.addItemListener(new SwingItemListener());
		changeListen = new ChangeListen(this);
		mouseMotion = new MouseMotion(this);
		showOutside(false);
	}

	/**
	 * Shows the Html Frame.
	 * 
	 * @return int 0 = Normal return, -1 = Failed.
	 */
	public int showInside(JFrame parent)
	{
		java.awt.EventQueue.invokeLater(new SwingShowFrame(parent));
		return Const.JSE_done;
	}

	/**
	 * Sets the display size.
	 * 
	 * @return int 0 = Normal return, -1 = Failed.
	 */
	public int setSize(int width, int height)
	{
		java.awt.EventQueue.invokeLater(new SwingSetSize(width, height));
		return Const.JSE_done;
	}

	/**
	 * Sets the displayed HTML.
	 * Keeps list of URLs in drop down list.
	 * 
	 * @return int 0 = Normal return, -1 = Failed.
	 */
	public int load(String name)
	{
		try
		{
			return load(new URL(name));
		}
		catch (Exception e)
		{
			stat.jsConsole.errorPrint("Html: Attempted load a bad URL=" + name + "\n");
			return Const.JSE_failed;
		}
	}

	/**
	 * Sets the displayed HTML.
	 * Keeps list of URLs in drop down list.
	 * 
	 * @return int 0 = Normal return, -1 = Failed.
	 */
	public int load(URL url)
	{
		java.awt.EventQueue.invokeLater(new SwingLoadUrl(url));
		return Const.JSE_done;
	}

	/**
	 * Removes any existing dynamic frames.
	 */
	void removeHtmlFrame()
	{
		if (parentFrame != null)
		{
			JLayeredPane layeredPane = parentFrame.getLayeredPane();
			layeredPane.remove(editorScroll);
			parentFrame.removeComponentListener(changeListen);
			editorScroll.removeMouseMotionListener(mouseMotion);
			layeredPane.repaint();
			parentFrame = null;
		}
		if (extFrame != null)
		{
			extFrame.dispose();
			extFrame = null;
		}
		return;
	}

	/**
	 * Creates a frame outside of BlueJ for the HTML component.
	 */
	private void showOutside(boolean visible)
	{
		removeHtmlFrame();
		extFrame = new JFrame("Html Display");
		ImageIcon icon = new ImageIcon(getClass().getResource("Html.gif"));
		extFrame.setIconImage(icon.getImage());
		Container cp = extFrame.getContentPane();
		cp.add(urlCombo, BorderLayout.NORTH);
		cp.add(editorScroll, BorderLayout.CENTER);
		extFrame.pack();
		extFrame.setLocation(60, 60);
		extFrame.setVisible(visible);
	}

	/**
	 * Creates HTML component inside of BlueJ.
	 */
	private void showInsideBluej(JFrame parent)
	{
		removeHtmlFrame();
		parentFrame = parent;
		editorPane.setOpaque(true);
		editorPane.setBackground(Color.white);
		editorPane.setForeground(Color.black);
		editorScroll.setBorder(BorderFactory.createLineBorder(Color.black));
		parentFrame.getLayeredPane().add(editorScroll, JLayeredPane.POPUP_LAYER);
		parent.addComponentListener(changeListen);
		editorScroll.addMouseMotionListener(mouseMotion);
		setEditorLocation();
	}

	/**
	 * Called by showinsideBluej, changeListen.
	 */
	private void setEditorLocation()
	{
		if (extFrame != null)
		{
			editorPane.setPreferredSize(editorSize);
			extFrame.pack();
			return;
		}
		if (parentFrame != null)
		{
			int x = parentFrame.getSize().width - (editorSize.width + editorOffset.x + editorMove.x);
			int y = editorOffset.y + editorMove.y;
			editorScroll.setBounds(x, y, editorSize.width, editorSize.height);
			return;
		}
	}

	private void setVisible(boolean visible)
	{
		if (extFrame == null)
			return;
		if (!extFrame.isVisible())
			extFrame.setVisible(visible);
	}

	/**
	 * Adds an Item to the combox box and moves to it.
	 * Used by hyperlinkUpdate and SwingLoadUrl.
	 */
	private void comboAddItem(URL url)
	{
		if (url == null)
			return;
		urlCombo.addItem(url);
		if (urlCombo.getItemCount() > 1)
			urlCombo.setSelectedItem(url); // will generate a new event
	}

	/**
	 * Sets the current text displayed as HTML.
	 */
	private void htmlSetPage(URL url)
	{
		if (url == null) return;
		if (safeSetPage(url) != Const.JSE_done)
		{
			stat.jsConsole.errorPrint("Html: Attempted to read a bad URL=" + url.toExternalForm()
					+ "\n");
			safeSetPage(this.getClass().getResource("Error.html"));
		}
		return;
	}

	/**
	 * Executes a catch for erros. Returns 0 is success.
	 */
	private int safeSetPage(URL url)
	{
		try
		{
			// Opens the URL in the foreground, so that a URL that can't be read throws here.
			((AbstractDocument) editorPane.getDocument()).setAsynchronousLoadPriority(-1);
			editorPane.setPage(url);
			setVisible(true);
		}
		catch (Exception e)
		{
			return Const.JSE_failed;
		}
		return Const.JSE_done;
	}

	/**
	 * Parses a Javascript Href.
	 */
	private void parseJavascript(String url)
	{
		if (url == null) return;
		if (url.length() <= 11) return; // "javascript:" is 11 characters.
		if (!url.startsWith("javascript:"))
		{
			stat.jsConsole.errorPrint("Html.parseJavascript: unknown url=" + url + "\n");
			return;
		}
		JsEvent jsEventMedia = new JsEvent(url.substring(11));
		stat.jsEvent.put(jsEventMedia);
	}

	/**
	 * For displaying .html files.
	 */
	private class HtmlHiperlisten implements HyperlinkListener
	{
		public void hyperlinkUpdate(HyperlinkEvent e)
		{
			if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
			JEditorPane textSource = (JEditorPane) e.getSource();
			HTMLDocument textDocument = (HTMLDocument) textSource.getDocument();
			URL hyperlinkUrl = e.getURL();
			if (e instanceof HTMLFrameHyperlinkEvent)
			{
				textDocument.processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent) e);
				return;
			}
			if (hyperlinkUrl == null)
			{
				parseJavascript(e.getDescription());
				return;
			}
			comboAddItem(hyperlinkUrl);
			return;
		}
	}

	/**
	 * Event from the combox box that loads the selected URL.
	 */
	private class SwingItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			Object source = e.getSource();
			if (source == null) return;
			if (!(source instanceof JComboBox)) return;
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			URL url = (URL) ((JComboBox) source).getSelectedItem();
			htmlSetPage(url);
		}
	}

	/**
	 * For loading an URL calls comboAddItem.
	 */
	private class SwingLoadUrl implements Runnable
	{
		private URL thisUrl;

		SwingLoadUrl(URL url)
		{
			thisUrl = url;
		}

		public void run()
		{
			comboAddItem(thisUrl);
			setVisible(true);
		}
	}

	/**
	 * For showing the Frame in or out of BlueJ.
	 */
	private class SwingShowFrame implements Runnable
	{
		private JFrame myParent;

		SwingShowFrame(JFrame parent)
		{
			myParent = parent;
		}

		public void run()
		{
			if (myParent == null)
				showOutside(true);
			else
				showInsideBluej(myParent);
		}
	}

	/**
	 * For resizing the HTML component.
	 */
	private class SwingSetSize implements Runnable
	{
		private int width;

		private int height;

		SwingSetSize(int width, int height)
		{
			this.width = width;
			this.height = height;
		}

		public void run()
		{
			if (width > 0) editorSize.width = width;
			if (height > 0) editorSize.height = height;
			setEditorLocation();
			editorScroll.revalidate();
		}
	}

	/**
	 * Pinned to the bluej frame.
	 */
	private static class ChangeListen extends ComponentAdapter
	{
		private final Html html;

		private ChangeListen(Html html)
		{
			this.html = html;
		}

		public void componentResized(ComponentEvent e)
		{
			html.setEditorLocation();
		}
	}

	/**
	 * To be able to move the component.
	 */
	static class MouseMotion extends MouseMotionAdapter
	{
		private final Html html;

		MouseMotion(Html html)
		{
			this.html = html;
		}

		public void mouseDragged(MouseEvent e)
		{
			if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == 0) return;
			Component c = (Component) e.getSource();
			Rectangle r = c.getBounds();
			int centerX = r.width / 2;
			int centerY = r.height / 2;
			int moveX = centerX - e.getX();
			int moveY = e.getY() - centerY;
			html.editorMove.translate(moveX, moveY);
			html.setEditorLocation();
		}
	}
}
