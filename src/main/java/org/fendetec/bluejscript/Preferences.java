package org.fendetec.bluejscript;

import bluej.extensions.PreferenceGenerator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/***************************************************************
 * This class implements a user interface for BlueJscript 
 * preferences. The only user settable preference is "help.url". 
 * It tells you where you can locate the html anchor to the 
 * blueJscript help documentation.
 * 
 */


public class Preferences
    implements PreferenceGenerator, ActionListener
{

    // Constants available through bluej
	public static final String HELP_URL = "help.url";

    private final Stat stat;
    private JPanel        myPanel;
	private JButton showConsole;
    
	/***************************************************************
	 * Creates a default Preference object.
	 *
	 * @param	stat contains pointer to the BlueJscript class variables
	 * @see		javax.swing.JPanel
	 */
    public Preferences (Stat stat)
    {
		// Needed later to reach the console and the extension properties.
		this.stat = stat;
		myPanel         = new JPanel();
        myPanel.setLayout(new GridBagLayout());
        
        GridBagConstraints cons = new GridBagConstraints();
        
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.gridx  = 0;
        cons.gridy  = 0;
        
        cons.gridx  = 1;
        cons.gridy  = 1;
        
		// Only control on the panel; it reopens the console once it has been closed.
		showConsole = new JButton("Show Console");
		showConsole.addActionListener(this);

        // Add the components to my panel
        myPanel.add(showConsole, cons);
                
        // Load preference values from BlueJ
        loadValues();
    }
    
    // Part of the PreferenceGenerator interface.
    public JPanel getPanel()
	{
        return myPanel;
    }
    
	/***************************************************************
	 * Nothing to save.
	 *
	 */
    public void saveValues()
	{
    }
    
	/***************************************************************
	 * Sets the help.url extension property to the default 
	 * documentation address if it is not set.
	 *
	 */
    public void loadValues()
	{
		final String DefaultDoc =
			"http://www.fendetec.org/extensions/bluejscript/bluejscript.html";
		// Defaults to an empty string when the property has never been set.
		String helpUrl   = stat.bluej.getExtensionPropertyString(HELP_URL,"");
		// Values shorter than two characters, including unset, are replaced by the default
		// documentation address.
		if (helpUrl.length() < 2)
			stat.bluej.setExtensionPropertyString(HELP_URL,DefaultDoc);
    }
	
	/***************************************************************
	 * Enables or disables the Show Console button.
	 *
	 * @param enabled enables the button if true, else disables 
	 *                it
	 */
	void enableShowConsole(boolean enabled) {
		// Changes the button state only; the console stays visible or hidden as it was.
		showConsole.setEnabled(enabled);
	}

	/**
	 * Displays the console.
	 */
	public void actionPerformed(ActionEvent e) {
		// Called on the Swing event thread when the button is pressed.
		stat.jsConsole.setVisible(true);
	}
}
