package org.fendetec.bluejscript;

import bluej.extensions.BPackage;
import bluej.extensions.MenuGenerator;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/***************************************************************
 * This class implements a separate JsMenu class handling the 
 * adding and removing of Menu items to the Package Menu under 
 * the menu title BlueJscript. This is done by getting an 
 * object which implements the MenuGenerator interface. 
 * -since BlueJscript wants to add a menu to the Tools menu in   
 * the main BlueJ window, the method in MenuGenerator is 
 * overridden).
 * 
 *
 * @see JsThread
 */


public class JsMenu extends MenuGenerator
{
	private Stat stat;
	private ArrayList actionList;

	/***************************************************************
	 * Creates a BlueJscript menu block.
	 * 
	 * @param stat
	 */
	public JsMenu(Stat stat) {
		this.stat = stat;
		actionList = new ArrayList();
	}

	/***************************************************************
	 * Creates the BlueJscript menu, whose items are filled in 
	 * from the registered actions each time it pops up.
	 */
	public synchronized JMenuItem getMenuItem() {
		// Each call builds a fresh menu with its own listener; the items are not stored here but
		// rebuilt from actionList every time it opens.
		JMenu menu = new JMenu("BlueJscript");
		menu.getPopupMenu().addPopupMenuListener(new PopupManager());
		return menu;
	}

	public JMenuItem getToolsMenuItem(BPackage bPackage)
	{
		return getMenuItem();
	}

	/***************************************************************
	 * Adds a menu action running the given command. Returns null 
	 * if the title or command is empty.
	 * 
	 * @param title
	 * @param command
	 */
	public synchronized MenuAction addAction(String title, String command) {
		// Empty or null titles and commands are rejected with null, so every listed action has
		// both.
		if ((title == null) || (title.length() < 1))
			return null;
		if ((command == null) || (command.length() < 1))
			return null;
		MenuAction action = new MenuAction(this,title,command);
		actionList.add(action);
		return action;
	}

	/***************************************************************
	 * Removes a previously added menu action.
	 * 
	 * @param action
	 */
	public synchronized void  removeAction(MenuAction action) {
		if (action == null)
			return;
		// Removal takes effect the next time the menu opens; an open popup keeps its items until
		// it closes.
		actionList.remove(action);
	}

	/***************************************************************
	 * Returns the registered menu actions.
	 * 
	 */
	public synchronized MenuAction[] getActions() {
		// Returns a copy, so callers can iterate while actions are added or removed.
		MenuAction[] actions = new MenuAction[actionList.size()];
		int counter = 0;
		for (Iterator it = actionList.iterator(); it.hasNext(); counter++)
			actions[counter] = (MenuAction)it.next();
		return actions;
	}

	/***************************************************************
	 * Defines a class which manages how the popup menu looks 
	 * when it is selected from the BlueJ 'Tools'.
	 * 
	 *
	 */
	private class PopupManager implements PopupMenuListener {

		/**
		 * Remembers exactly the items this listener inserted, so only those are removed on close.
		 */
		private LinkedList menuItems = new LinkedList();

		/***************************************************************
		 * add all items to the menu when the popup menu becomes visible
		 * 
		 * @param e
		 */
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			JPopupMenu popupMenu = (JPopupMenu)e.getSource();
			// Cleared here rather than on close, so the list always matches the current popup
			// contents.
			menuItems.clear();

			JMenuItem menuItem;
			// Walks a copy, since the script thread may add or remove actions meanwhile.
			for (Iterator i = Arrays.asList(getActions()).iterator(); i.hasNext();) {
				// Items share the action objects, so a title change shows up without rebuilding
				// the action.
				menuItem = new JMenuItem((AbstractAction)i.next());
				menuItems.add(menuItem);
				popupMenu.add(menuItem);
			}
		}

		/***************************************************************
		 * clear all items from the menu when the popup menu 
		 * becomes invisible
		 * 
		 * @param e
		 */
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			JPopupMenu popupMenu = (JPopupMenu)e.getSource();

			// Removes only the generated items and leaves any other entries of the popup alone.
			for (Iterator i = menuItems.iterator(); i.hasNext();) {
				popupMenu.remove((JMenuItem)i.next());
			}
		}

		public void popupMenuCanceled(PopupMenuEvent e) {
		}
	}

	/***************************************************************
	 * A menu action that queues its command as a JsEvent when 
	 * selected.
	 * 
	 *
	 */
	private static class MenuAction extends AbstractAction {

		private String aCommand;

    /**
     * Kept explicitly because a static nested class has no enclosing instance.
     */
    private final JsMenu menu;

		/***************************************************************
		 * Creates an action with the given title and command.
		 * 
		 * @param title
		 * @param command
		 */
		public MenuAction(JsMenu menu, String title, String command) {
      this.menu=menu;
			putValue(Action.NAME, title);
			aCommand = command;
		}

		/***************************************************************
		 * Queues the command for the script thread.
		 * 
		 */
		public void actionPerformed(ActionEvent event) {
			// Only queues the command; the script runs later on the script thread, not on the
			// Swing event thread.
			menu.stat.jsEvent.put(new JsEvent(aCommand));
		}

		/***************************************************************
		 * Returns the action title.
		 * 
		 */
		public String toString() {
			return (String)getValue(Action.NAME);
		}
	}
}
