/*
 * Shows a non-modal dialog for editing the engine port and the maximum launch wait time, filled in
 * from the current Globals values. Save checks the port range, asks a running engine to shut down,
 * stores both values in Globals, writes the user settings and then exits the program so the new
 * values take effect on restart. Cancel only closes the dialog, and Help opens the help entry
 * named after this dialog's title.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//this class displays the Scheduler Settings dialog box

public class SchedulerSettings extends JDialog implements ActionListener
{
    //set resources
    static ResourceBundle messages=Globals.messages;

    //set objects

    JButton cancelButton;      //cancel button
    JButton applyButton;       //apply button
    JButton helpButton;        //help button
    JLabel enginePortLabel;
    JLabel maxWaitLabel;
    JTextField enginePortText;
    JTextField maxWaitText;

    public SchedulerSettings (Frame schedule)
    {
        super(schedule,messages.getString("schedulerSettings"),false);
        setBounds(new Rectangle(0,0,350,250));
        getContentPane().setLayout(new BorderLayout(10,10));

        cancelButton=new JButton (messages.getString ("cancel"));
        applyButton=new JButton (messages.getString ("save"));
        helpButton=new JButton (messages.getString ("help"));
        enginePortLabel=new JLabel(messages.getString ("enginePort"),SwingConstants.RIGHT);
        enginePortText=new JTextField (4);
        enginePortText.setDocument (new IntegerDocument ());
        maxWaitLabel=new JLabel(messages.getString ("maxLaunchWaitTime"),SwingConstants.RIGHT);
        maxWaitText=new JTextField(4);
        maxWaitText.setDocument (new IntegerDocument ());

        JPanel buttonPanel=new JPanel (new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add (applyButton);
        buttonPanel.add (cancelButton);
        buttonPanel.add (helpButton);
        getContentPane().add (buttonPanel,BorderLayout.NORTH);

        JPanel textPanel;

        int strutWidth=5;
        int strutWidthNeeded=0;
        // Each strut is strutWidth plus the wider label's width minus its own label's width, so
        // both text fields start at the same x; with labels of 80 and 120 pixels the struts are 45
        // and 5.
        int location=Math.max(enginePortLabel.getPreferredSize().width,maxWaitLabel.getPreferredSize().width);

        textPanel=new JPanel (new FlowLayout (FlowLayout.LEFT));
        textPanel.add (enginePortLabel);
        textPanel.add (Box.createHorizontalStrut (strutWidth+strutWidthNeeded-enginePortLabel.getPreferredSize ().width+location));
        textPanel.add (enginePortText);

        JPanel textPanel2=new JPanel(new FlowLayout(FlowLayout.LEFT));
        textPanel2.add (maxWaitLabel);
        textPanel2.add (Box.createHorizontalStrut(strutWidth+strutWidthNeeded-maxWaitLabel.getPreferredSize().width+location));
        textPanel2.add(maxWaitText);

        JPanel panel=new JPanel (new GridLayout (2,1,5,5));
        panel.add (textPanel);
        panel.add (textPanel2);

        getContentPane().add(panel,BorderLayout.CENTER);

        applyButton.addActionListener (this);
        cancelButton.addActionListener (this);
        helpButton.addActionListener (this);

        // Runs after both text fields exist and before pack, so the dialog opens showing the
        // values currently held in Globals.
        parseEditParms();

        pack();
        UtilityMethods.centerMe (this);
        show();
    } //ends SchedulerSettings constructor

    void parseEditParms()
    {
        enginePortText.setText(Integer.toString(Globals.enginePort));

        maxWaitText.setText(Integer.toString(Globals.maxLaunchWaitTime));
    }

    public void actionPerformed(ActionEvent evt)
    {
        String command=evt.getActionCommand ();

        // A JButton's action command defaults to its text, so commands are matched against the
        // same localized strings used for the button labels; renaming a button without changing
        // these checks stops it from working.
        if(command.equals (messages.getString ("cancel")))
        {
            selectedCancel ();
        }

        else if(command.equals (messages.getString ("save")))
        {
            selectedSave ();
        }

        else if(command.equals (messages.getString ("help")))
        {
            HelpFile.helpFile (messages.getString("schedulerSettings"));
        } //ends help section if block

    } //ends actionPerformed method

    //methods

    void selectedCancel()
    {
        dispose ();
    }

    void selectedSave()
    {
        try
        {
            int newPort=Integer.parseInt (enginePortText.getText ());

            // Both limits are inclusive: 1100 and 3000 pass, while 3001 shows the message and
            // returns with nothing saved and the dialog still open.
            if(newPort>3000||newPort<1100)
            {
                JOptionPane.showMessageDialog(null,"enter port value between 1100 and 3000",messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // A negative wait is stored as its absolute value, so -30 becomes 30.
            int maxWait=Math.abs(Integer.parseInt (maxWaitText.getText ()));

            // This runs before Globals.enginePort is changed, so the old port is still in Globals
            // when the shutdown message is sent.
            if(EngineLauncher.isEngineRunning ())
            {
                UtilityMethods.sendEngineServerMsg ("ShutdownEngine");
            }

            Globals.enginePort=newPort;
            Globals.maxLaunchWaitTime=maxWait;

            Globals.writeUserSettings ();

            JOptionPane.showMessageDialog(null,"AbleFtp will now shut down.  New settings will be activated on restart",messages.getString("information"),JOptionPane.INFORMATION_MESSAGE);
            // Settings must already be written before this point, because exit ends the whole
            // program as soon as the message is dismissed.
            System.exit(0);
        }
        catch(Exception e)
        {
            // A blank or non-numeric entry in either field throws here, before anything is stored;
            // the error is only logged, so the user sees no message.
            UtilityMethods.debugLog (e);
        }
    }
}
