import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.CompoundBorder;

/**
 * The frame holds the logic, but the tips are shown in the separate undecorated window.
 */
public class Splash extends JFrame implements ActionListener
{
    //set resources
    static ResourceBundle messages=Globals.messages;

    Toolkit toolkit=Toolkit.getDefaultToolkit();
    JWindow window=new JWindow ();
    JLabel label=new JLabel(AbleFtp.dynamicIcon);
    JCheckBox startupBox=new JCheckBox(messages.getString("startupTipLabel"));
    JTextArea tipLabel;
    JButton nextTip=new JButton(messages.getString("nextTip"));
    JButton cancel=new JButton(messages.getString("close"));
    static String[] tips=new String[100];
    static int totalLines=0;

    /**
     * Tips load once per class load from inputs/tips.txt, relative to the working directory, one
     * tip per line. The array doubles when full (100 to 200). A missing file leaves totalLines at
     * 0.
     */
    static
    {
        //populate the tips array with text
        BufferedReader bufferedReader=null;
        try
        {
            bufferedReader=new BufferedReader( new FileReader("inputs"+File.separator+"tips.txt"));
            String tempLine="";

            while ((tempLine=bufferedReader.readLine())!=null)
            {
                if (totalLines==tips.length) tips=java.util.Arrays.copyOf(tips,totalLines*2);
                tips[totalLines]=tempLine;
                totalLines++;
            }
        }
        catch(FileNotFoundException e)
        {
            UtilityMethods.debugLog(e);
        }
        catch(IOException ioe)
        {
            UtilityMethods.debugLog(ioe);
        }
        finally
        {
            try
            {
                // Errors while closing are ignored, since every tip read has already been stored.
                if (bufferedReader!=null) bufferedReader.close();
            }
            catch(IOException ioe) {}
        }
    }

    public Splash ()
    {
        //create border for components
        CompoundBorder compoundBorder=BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),BorderFactory.createLoweredBevelBorder());
        tipLabel=new JTextArea(6,40);    //create tip label for tipLabel

        // A tip is set before the layout is built and the window is sized.
        showNextTip();   //show the next tip

        tipLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        tipLabel.setLineWrap(true);
        tipLabel.setWrapStyleWord(true);
        tipLabel.setFont(new Font("Dialog",Font.PLAIN,14));
        tipLabel.setAlignmentX(0.5f);
        tipLabel.setAlignmentY(0.5f);  //center tiplabel

        //add buttons and images
        JPanel tipPanel=new JPanel(new BorderLayout(0,0));
        Container buttonPanel=new JPanel(new FlowLayout());
        buttonPanel.add(startupBox);
        buttonPanel.add(nextTip);
        buttonPanel.add(cancel);
        buttonPanel.add(label);
        tipPanel.add(tipLabel,BorderLayout.CENTER);
        tipPanel.add(buttonPanel,BorderLayout.SOUTH);
        tipPanel.setBorder(compoundBorder);
        window.getContentPane().add(tipPanel,BorderLayout.CENTER);
        centerWindow();  //center the splash window
        window.pack();

        //set startup check box state
        startupBox.setSelected(Globals.startupTips);

        //listen for cancel event
        cancel.addActionListener(this);

        //listen for next tip event

         nextTip.addActionListener(this);

        window.show();
    }

    //save the startup tip setting and close the splash window

    public void dispose()
    {
        // The checkbox state is saved every time the window closes. Only the window is disposed,
        // not the frame.
        Globals.startupTips=startupBox.isSelected();  //get the state of the startupbox
        Globals.writeUserSettings();
        window.dispose();
    }

    public void actionPerformed(ActionEvent evt)
    {
        String command=evt.getActionCommand();

        // Commands are the localized button labels.
        if(command.equals(messages.getString("close")))
        {
            this.dispose();
        }

        if(command.equals(messages.getString("nextTip")))
        {
            showNextTip();
        }
    }

    private void showNextTip()
    {
        // Wraps back to the first tip after the last one. tipNum is global, so a later splash
        // continues from where this one stopped.
        if(Globals.tipNum>=totalLines) Globals.tipNum=0;
        tipLabel.setText(tips[Globals.tipNum]);
        Globals.tipNum++;
    }

    private void centerWindow()
    {
        Dimension size=toolkit.getScreenSize();
        Dimension sizeI=label.getPreferredSize();
        Dimension sizeT=tipLabel.getPreferredSize();

        int width=0,height=0;
        if(sizeI.width>sizeT.width) width=sizeI.width;   //if image is wider then window width then set window width to image width
        else
        {
            width=sizeT.width;  //else set it to the Text width
        }
        // Centers on the wider of image and text, with their heights added. On a 1280x1024 screen,
        // a 400x300 estimate places the window at 440,362.
        height=sizeI.height+sizeT.height;  //set window height to the image and text heights combined

        window.setLocation(size.width/2-(width/2),size.height/2-(height/2));
        window.pack();
    }
}
