/*
 * Builds a non-modal Swing dialog that creates or edits a task which downloads a URL into a local
 * directory, with optional proxy settings. The constructor lays out the fields and loads the
 * global proxy settings. When taskNum is above -1 it then overwrites the fields from that
 * task-table row, and finally shows the window. Clicks reach actionPerformed, which dispatches on
 * the action command text. Save validates the title and directory, fills dataRow with this task's
 * columns and writes it through UtilityMethods.updateTaskTable. It then copies the proxy settings
 * into Globals, writes the user settings and messages the engine before disposing.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
* Ftp or URL task window.<br>
*/

public class FtpUrl extends JDialog implements ActionListener {
    /**
     * Every label, button text and dialog message comes from this bundle, and actionPerformed
     * compares action commands against the same keys, so a button label and its dispatch check
     * must use one key.
     */
    static ResourceBundle messages = Globals.messages;             // language support
    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    JButton dirButton;
    JLabel titleLabel;
    JLabel UrlLabel;
    JLabel localDirLabel;
    JLabel localfileLabel;
    JLabel appendLabel;
    JLabel serverLabel;
    JLabel portLabel;
    JLabel authenticateLabel;
    JLabel userLabel;
    JLabel passwordLabel;
    JTextField titleText;
    JTextField UrlText;
    JTextField localDirText;
    JTextField localfileText;
    JTextField serverText;
    JTextField portText;
    JTextField userText;
    public JPasswordField passwordText;
    JComboBox appendBox;
    JCheckBox proxyCheck;

    /**
     * Row of Globals.taskModel being edited. Any value of -1 or less means a new task, since
     * parseEditParms only loads fields when taskNum > -1. It is also passed to checkValidTitle and
     * updateTaskTable.
     */
    public int taskNum;
    /**
     * One cell per task-table column, sized from Globals.taskColumnNames. selectedSave resets
     * every cell before filling only the columns this task uses.
     */
    public Object[] dataRow = new Object[Globals.taskColumnNames.length];
    // the 3 choices for the append combo box.
    public static Object[] appendItems = {messages.getString("appendNone"),
            messages.getString("appendDate"),
            messages.getString("appendDateTime")};

    /**
     * The false passed to super makes the dialog non-modal, so show() at the end returns at once
     * and the owner frame stays usable.
     */
    public FtpUrl( Frame frame, int passedTaskNum ) {
	super(frame, messages.getString("ftpUrlTask"), false );
        // Only a starting value; pack() below resizes the window to its contents and centerMe then
        // moves it.
        setBounds( new Rectangle( 0, 0, 350, 250 ) );
        getContentPane().setLayout( new BorderLayout(10,5) );

        helpButton = new JButton( messages.getString("help") );
        cancelButton = new JButton( messages.getString("cancel") );
        applyButton = new JButton( messages.getString("save") );
        titleLabel = new JLabel( messages.getString("taskTitle"), JLabel.RIGHT );
        UrlLabel = new JLabel( messages.getString("urlLabel"), JLabel.RIGHT );
        localDirLabel = new JLabel( messages.getString("localDirLabel"), JLabel.RIGHT );
        // The icon path is relative, so it is resolved against the process's working directory.
        dirButton = new JButton(
                new ImageIcon( "images" + File.separator + "folder.gif" ) );
        // This button has no text, so it gets a fixed command that actionPerformed matches
        // literally instead of a localized string.
        dirButton.setActionCommand("browse");
        dirButton.setBorderPainted(false);
        localfileLabel = new JLabel( messages.getString("fileFilterLabel"), JLabel.RIGHT );
        appendLabel = new JLabel( messages.getString("appendLabel"), JLabel.RIGHT );
        serverLabel = new JLabel( messages.getString("proxyServerLabel"), JLabel.RIGHT );
        portLabel = new JLabel( messages.getString("portLabel"), JLabel.RIGHT );
        userLabel = new JLabel( messages.getString("userLabel"), JLabel.RIGHT );
        passwordLabel = new JLabel( messages.getString("passwordLabel"), JLabel.RIGHT );
        authenticateLabel = new JLabel( messages.getString("authenticateLabel"), JLabel.LEFT );
        titleText = new JTextField(10);
        titleText.setToolTipText( messages.getString("taskTitleToolTip"));
        UrlText = new JTextField(30);
        UrlText.addMouseListener(new CopyPasteDude( UrlText )); // add right-click cut copy paste
        localDirText = new JTextField(30);
        localDirText.addMouseListener(new CopyPasteDude( localDirText ));
        localfileText = new JTextField(15);
        localfileText.addMouseListener(new CopyPasteDude( localfileText ));
        appendBox = new JComboBox(appendItems);
        // Editable, so the user can type a value other than the three choices; getSelectedItem
        // then returns the typed text, which selectedSave stores in par4.
        appendBox.setEditable(true);
        appendBox.setToolTipText( messages.getString("appendToolTip") );
        proxyCheck = new JCheckBox( messages.getString("useProxy") );
        serverText = new JTextField(25);
        serverText.addMouseListener(new CopyPasteDude( serverText ));
        portText = new JTextField(5);
        userText = new JTextField(15);
        userText.addMouseListener(new CopyPasteDude( userText ));
        passwordText = new JPasswordField(15);

        // top buttons at top of dialog
        Container buttonPanel = new JPanel(new FlowLayout( FlowLayout.CENTER ) );
        buttonPanel.add( applyButton );  // put the preferred action far left
        buttonPanel.add( cancelButton );
        buttonPanel.add( helpButton );

        // labelWidth is the widest of the labels that start a row. Each row then adds a strut of
        // gapSize + labelWidth minus its own label's width, so the fields after the labels line
        // up. The port, password, append and authenticate labels are left out because they sit
        // after a field or alone.
        int labelWidth = Math.max(localfileLabel.getPreferredSize().width,
                                    titleLabel.getPreferredSize().width );
        labelWidth = Math.max(labelWidth, UrlLabel.getPreferredSize().width );
        labelWidth = Math.max(labelWidth, serverLabel.getPreferredSize().width );
        labelWidth = Math.max(labelWidth, userLabel.getPreferredSize().width );
        labelWidth = Math.max(labelWidth, localDirLabel.getPreferredSize().width );

        // title information
        Container titlePanel = new JPanel(new FlowLayout( FlowLayout.LEFT ));
        titlePanel.add( titleLabel );
        int gapSize = 5;
        // Example: labelWidth 80 and a title label 50 wide give a strut of (5 + 80) - 50 = 35, so
        // label plus strut spans 85 pixels, the same span as every other row.
        int strutSize = (gapSize + labelWidth) - titleLabel.getPreferredSize().width;
        titlePanel.add( Box.createHorizontalStrut( strutSize ));

        titlePanel.add( titleText );

        // now add panels above to toppanel
        Container topPanel = new JPanel( new GridLayout( 2, 1, 10, 5 ) );
        topPanel.add( buttonPanel );
        topPanel.add( titlePanel );
        getContentPane().add( topPanel, BorderLayout.NORTH);

        // build panel for Url
        Container UrlPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ));
        UrlPanel.add( UrlLabel );
        strutSize = (gapSize + labelWidth) - UrlLabel.getPreferredSize().width;
        UrlPanel.add( Box.createHorizontalStrut( strutSize ));
        UrlPanel.add( UrlText );
        UrlPanel.add( UtilityMethods.getVariableLabel() );

        // build panel for local directory
        Container localDirPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ));
        localDirPanel.add( localDirLabel );
        strutSize = (gapSize + labelWidth) - localfileLabel.getPreferredSize().width;
        localDirPanel.add( Box.createHorizontalStrut( strutSize ));
        localDirPanel.add( localDirText );
        localDirPanel.add( dirButton );

        // build panel for local filename and append stuff
        Container localFilePanel = new JPanel( new FlowLayout( FlowLayout.LEFT ));
        localFilePanel.add( localfileLabel );
        strutSize = (gapSize + labelWidth) - localfileLabel.getPreferredSize().width;
        localFilePanel.add( Box.createHorizontalStrut( strutSize ));
        localFilePanel.add( localfileText );
        localFilePanel.add( UtilityMethods.getVariableLabel() );
        localFilePanel.add( Box.createHorizontalStrut( gapSize ));
        localFilePanel.add( appendLabel );
        localFilePanel.add( Box.createHorizontalStrut( gapSize ));
        localFilePanel.add( appendBox );

        // now add the url and local panels to the center panel.
        Container theCenterPanel = new JPanel( new GridLayout(3, 1, 10, 5 ) );
        theCenterPanel.add( UrlPanel);
        theCenterPanel.add( localDirPanel );
        theCenterPanel.add( localFilePanel );
        getContentPane().add( theCenterPanel, BorderLayout.CENTER );

        // proxy panel
        Container serverPortPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ));
        Container userPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ));
        serverPortPanel.add( serverLabel);
        strutSize = (gapSize + labelWidth) - serverLabel.getPreferredSize().width;
        serverPortPanel.add( Box.createHorizontalStrut( strutSize ));
        serverPortPanel.add( serverText );
        serverPortPanel.add( Box.createHorizontalStrut( 5 ) );
        serverPortPanel.add( portLabel);
        serverPortPanel.add( Box.createHorizontalStrut( 5 ) );
        serverPortPanel.add( portText);
        userPanel.add( userLabel);
        strutSize = (gapSize + labelWidth) - userLabel.getPreferredSize().width;
        userPanel.add( Box.createHorizontalStrut( strutSize ));
        userPanel.add( userText );
        userPanel.add( Box.createHorizontalStrut( 5 ) );
        userPanel.add( passwordLabel);
        userPanel.add( Box.createHorizontalStrut( 5 ) );
        userPanel.add( passwordText);
        // Four equal rows: proxy checkbox, server and port, the authentication heading, then user
        // and password.
        JPanel bottom = new JPanel( new GridLayout( 4, 1, 5, 5 ) );
        bottom.add( proxyCheck );
        bottom.add( serverPortPanel );
        bottom.add( authenticateLabel );
        bottom.add( userPanel );
        bottom.setBorder ( BorderFactory.createEtchedBorder() );
        getContentPane().add( bottom, BorderLayout.SOUTH);

        // add listeners
        helpButton.addActionListener( this );
        applyButton.addActionListener( this );
        cancelButton.addActionListener( this );
        // A JCheckBox or JButton built with text uses that text as its default action command.
        // That is how actionPerformed recognizes this checkbox by the localized "useProxy" string
        // and the three top buttons by their labels.
        proxyCheck.addActionListener(this);
        dirButton.addActionListener( this );

        // Must be set before parseEditParms, which reads it to decide whether to load a row.
        taskNum = passedTaskNum;
        // The order matters: global proxy values go in first, parseEditParms then overwrites them
        // with the task's own values in edit mode, and selectedProxy finally enables or disables
        // server and port to match the resulting checkbox.
        loadProxySettings();   // grab current proxy settings and load'em up
        parseEditParms();      // when in edit mode, change UI to show parameters
        selectedProxy();
        pack();
        UtilityMethods.centerMe( this );
        show();
    }

    /**
     * Fills the fields from the task row, looking up each column by its localized name through
     * getTaskColumn: par1 URL, par2 directory, par3 filename, par4 append mode, par5 proxy flag,
     * par6 the comma-joined proxy details. Any exception is only logged, and fields already set
     * keep their new values.
     */
    public void parseEditParms() {
        // prepare UI to show parameters of this edit task
        try {
        if( taskNum > -1 ) {
            // we're in edit mode so change UI to show task
            titleText.setText( Globals.taskModel.getValueAt( taskNum,
                    UtilityMethods.getTaskColumn( messages.getString("taskTitle"))).toString());
            UrlText.setText( Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            localDirText.setText( Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            localfileText.setText( Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
            // The raw cell object is passed in; the editable combo box shows it even when it is
            // not one of the three listed choices.
            appendBox.setSelectedItem( Globals.taskModel.getValueAt( taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par4"))));
            // Compared against the localized "true" string, which is the value selectedSave writes
            // into par5.
            if ( Globals.taskModel.getValueAt( taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par5"))).toString()
                    .equals(messages.getString("true")) ) {
                proxyCheck.setSelected( true );
            } else {
                proxyCheck.setSelected( false );
            } // endif
            // If par6 yields fewer than four tokens, strs.get throws. The catch below logs it,
            // leaving the earlier fields already loaded.
            ArrayList strs = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par6"))).toString(),",");
            // strs: 0=server, 1=port, 2=username, 3=password
            serverText.setText( strs.get(0).toString());
            portText.setText( strs.get(1).toString());
            userText.setText( strs.get(2).toString());
            passwordText.setText( strs.get(3).toString());
        } // endif
        } catch ( Exception e ) {
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Runs only if the garbage collector finalizes the object; it releases the window's native
     * resources.
     */
    public void finalize() throws Throwable {
        dispose(); // assure that window is freed!
    } // --------------------------------------------------

     public void actionPerformed( ActionEvent e) {
        // these buttons match with the top buttons
        try {
        String command = e.getActionCommand();
        // Matches the localized label text, because the top buttons carry their labels as action
        // commands.
        if ( command.equals( messages.getString("cancel") ) ) {
            selectedCancel();
        } else if ( command.equals( messages.getString("save") ) ) {
            selectedSave();
        } else if ( command.equals( messages.getString("help") ) ) {
            // manage help window here
            HelpFile.helpFile( messages.getString("ftpUrlTask") );
        } else if ( command.equals( messages.getString("useProxy") ) ) {
            selectedProxy();
        } else if ( command.equals( "browse" ) ) {
            selectedBrowse();
        } // endif
        } catch( Exception f ) {
            UtilityMethods.debugLog(f);
        } // endtry
     } // --------------------------------------------------

     /**
      * Only server and port follow the checkbox; user and password stay editable either way.
      * Turning opacity off with the enabled state lets the panel background show through, so a
      * disabled field looks inactive.
      */
     public void selectedProxy() {
        // simply enable or disable proxy
        if ( proxyCheck.isSelected() ) {
            serverText.setEnabled( true );
            serverText.setOpaque( true );
            portText.setEnabled( true );
            portText.setOpaque(true );
        } else {
            serverText.setEnabled( false );
            serverText.setOpaque( false );
            portText.setEnabled( false );
            portText.setOpaque( false );
        } // endif
     } // --------------------------------------------------

     /**
      * A cancelled chooser leaves the directory text unchanged.
      */
     public void selectedBrowse() {
        // show file dialog and handle selection
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        int result = fc.showOpenDialog( this );
        if ( result == JFileChooser.APPROVE_OPTION ) {
            String dir = fc.getSelectedFile().getPath();
            localDirText.setText( dir );
        } // endif
     } // --------------------------------------------------

     /**
      * Compares Globals.httpProxyEnable with the literal "true", which is what selectedSave stores
      * there, not the localized string used for par5.
      */
     public void loadProxySettings() {
        // load task dialog with the global proxy settings.
        if( Globals.httpProxyEnable.equals("true") ) {
            proxyCheck.setSelected( true );
        } else {
            proxyCheck.setSelected( false );
        } // endif
        serverText.setText( Globals.httpProxyServer );
        portText.setText( Globals.httpProxyPort );
        userText.setText( Globals.httpProxyUsername );
        passwordText.setText( Globals.httpProxyPassword );
     } // --------------------------------------------------

     /**
      * Nothing is written to the task table or to Globals.
      */
     public void selectedCancel() {
         dispose(); // release window forever
     } // --------------------------------------------------

     /**
      * Validates in order: non-empty title, unique title, then an existing local directory. Any
      * failure shows a message and returns with the dialog still open so the user can correct it.
      */
     public void selectedSave() {
        // handle local save, global save
        // then release window.
        try {
        // initialize dataRow for tasks table
        for( int i=0; i<dataRow.length; ++i ) {
            // dataRow is reused across save attempts, so clearing it drops the title written by an
            // earlier attempt that failed validation. Unused columns end up as empty strings.
            dataRow[i] = new String("");
        } // endfor

        // if title blank scream and return
        String tempTaskTitle = titleText.getText();
        // Only an exactly empty title is rejected; a title of spaces passes.
        if( tempTaskTitle.equals(""))
        {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
                    messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }// endif ok to write to table

        // if title already in use, scream and return
        if( UtilityMethods.checkValidTitle( tempTaskTitle, taskNum ) == false)
        {
            JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
                    messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        } // endif ok to write to model
        dataRow[UtilityMethods.getTaskColumn( messages.getString("taskTitle"))] =
                tempTaskTitle;     // add the title to the data row

        // screen for valid local directory and report error
        File fCheck = new File( localDirText.getText() );
        // isDirectory is false both for a path that does not exist and for a path naming a regular
        // file.
        if( fCheck.isDirectory() == false )
        {
            JOptionPane.showMessageDialog(null, messages.getString("notValidLocalDir"),
                    messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        } // endif local directory is 'good'

        // ok, enough validation, save it all to the tasks table
        dataRow[UtilityMethods.getTaskColumn( messages.getString("task"))] =
                UtilityMethods.getImageIcon( messages.getString("ftpUrlTask"));
        dataRow[UtilityMethods.getTaskColumn( messages.getString("taskType"))] =
                new String( messages.getString("ftpUrlTask"));

        dataRow[UtilityMethods.getTaskColumn( messages.getString("par1") )] =
                new String( UrlText.getText());
        dataRow[UtilityMethods.getTaskColumn( messages.getString("par2") )] =
                new String( localDirText.getText());
        dataRow[UtilityMethods.getTaskColumn( messages.getString("par3") )] =
                new String( localfileText.getText());
        dataRow[UtilityMethods.getTaskColumn( messages.getString("par4") )] =
                new String( appendBox.getSelectedItem().toString());
        // Stored as the localized true/false string so parseEditParms can compare it back.
        if( proxyCheck.isSelected() ) {
            dataRow[UtilityMethods.getTaskColumn( messages.getString("par5") )] =
                    messages.getString("true");
        } else {
            dataRow[UtilityMethods.getTaskColumn( messages.getString("par5"))] =
                    messages.getString("false");
        } // endif
        String comma = new String(",");
        // getPassword returns a char array, turned into a String here. It is encrypted only when
        // Globals.encryptPasswords is "yes".
        String enCodedPassword = new String( passwordText.getPassword());
        if ( Globals.encryptPasswords.equals("yes") ) {
            //encrypt
            enCodedPassword = UtilityMethods.encryptPassword( enCodedPassword );
        }//endif
        // par6 format is server,port,user,password. For example, server h, port 8080, user u and
        // password p give "h,8080,u,p". Readers split on commas and map fields back by position.
        String proxyString = serverText.getText() + comma +
                portText.getText() + comma +
                userText.getText() + comma +
                enCodedPassword;
        dataRow[UtilityMethods.getTaskColumn( messages.getString("par6" ))] =
                proxyString;

        // Writes the row for taskNum; nothing in the table changes until every check above has
        // passed.
        UtilityMethods.updateTaskTable( dataRow, taskNum );
        // save global settings for proxy
        if( proxyCheck.isSelected()) {
            Globals.httpProxyEnable = "true";
            Globals.httpProxyServer = serverText.getText();
            Globals.httpProxyPort = portText.getText();
            Globals.httpProxyUsername = userText.getText();
            Globals.httpProxyPassword = new String (passwordText.getPassword());
        } else {
            Globals.httpProxyEnable = "false";
        } // endif

        // Settings are persisted first so the engine reloads the new values when it handles the
        // message below.
        Globals.writeUserSettings();
        // tell the engine to reload the user settings
        UtilityMethods.sendEngineServerMsg( "ReloadUserSettings" );

        // Reached only when every step succeeds; an exception skips it and the dialog stays open.
        dispose();
        } catch( Exception e ) {
            UtilityMethods.debugLog(e);
        }
     } // ------------------------------------------------

}   // ======================= end dialog =========================
