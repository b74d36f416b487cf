/*
 * Builds a Swing window that collects a support request and SMTP settings, zips the local inputs
 * directory into support.zip, and either leaves that zip for the user or mails it along with the
 * request. Both buttons first run sysProperties, then send a GenerateSystemProperties message to
 * the engine server and wait three seconds before zipping. Sending runs through selectedEmail,
 * which checks the required fields, zips, saves the settings with writeEmailSettings and then
 * calls sendEmail. sendEmail opens a JavaMail session in one of four authentication modes. The
 * constructor fills the form from Globals through readEmailSettings, and writeEmailSettings writes
 * the form back to Globals, to disk and to the engine.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The frame is its own ActionListener for all three buttons, and actionPerformed tells them apart
 * by action command.
 */
public class EmailSupport extends JFrame implements ActionListener {

   /**
    * Resource bundle shared through Globals, whose keys supply most label texts and the four
    * authentication choices.
    */
   ResourceBundle messages = Globals.messages;
   
   JButton emailButton;
   JButton zipButton;
   JButton helpButton;
   JLabel infoLabel1;
   JLabel infoLabel2;
   JLabel subjectLabel;
   JLabel replyToLabel;
   JLabel hostLabel;
   JLabel portLabel;
   JLabel senderLabel;
   JLabel senderEmailLabel;
   JLabel messageLabel;
   JLabel usernameLabel;
   JLabel passwordLabel;
   JLabel authenticateLabel;
   JLabel popLabel;
   JTextField titleText;
   JTextField subjectText;
   JTextField replyToText;
   JTextField attachText;
   JTextField hostText;
   JTextField portText;
   JTextField senderText;
   JTextField senderEmailText;
   JTextField usernameText;
   JTextField popText;
   JTextArea messageArea;
   JPasswordField passwordText;
   JComboBox authenticateBox;
   JScrollPane messagePane;
   
   //  Email info
   static String username;
   /**
    * sendEmail sets these on each send from the username and password fields, with the password
    * decoded when needed. Because they are static, every instance of this class shares them.
    */
   static String password;

   /**
    * Display texts of the authentication modes. sendEmail compares the selected text against the
    * same resource keys, and readEmailSettings selects by stored text, so the text itself decides
    * the mode and the order only affects the drop-down.
    */
   Object [] authenticateItems = {
      messages.getString("authenticateNone"),
      messages.getString("authenticateSmtp"),
      messages.getString("authenticateJava"),
      messages.getString("authenticatePop"),
   };

   /**
    * Lays out buttons in the north, subject, reply-to and message in the center, and mail settings
    * in the south. It then wires the handlers, sets defaults, loads the stored settings and shows
    * the frame.
    */
   public EmailSupport() {
   
      setTitle("Northwind Labs - Automated Support Email Generator");
   
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Starts at 17/20 of the screen, for example 1632x918 on a 1920x1080 display, though pack()
      // later resizes the frame to the preferred size of its contents.
      int width = (screenSize.width * 17) / 20;
      int height = (screenSize.height * 17) / 20;
   
      setBounds(new Rectangle(0,0,width,height));
      getContentPane().setLayout(new BorderLayout(10,5));
   
      emailButton = new JButton("Send Email");
      zipButton = new JButton("Create Zip File");
      helpButton = new JButton(messages.getString("help"));
      
      //  Panel 1
      subjectLabel = new JLabel(messages.getString("subjectLabel"), SwingConstants.RIGHT);
      replyToLabel = new JLabel("Reply-To: Email", SwingConstants.RIGHT);

      //  Panel 4
      hostLabel = new JLabel(messages.getString("emailServerLabel"), SwingConstants.RIGHT);
      portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
      senderLabel = new JLabel(messages.getString("senderLabel"), SwingConstants.RIGHT);
      senderEmailLabel = new JLabel(messages.getString("senderEmailLabel"), SwingConstants.RIGHT);
      //  Panel 2
      messageLabel = new JLabel("Enter your support request below");
      //  Panel 3
      usernameLabel = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);
      passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
      authenticateLabel = new JLabel(messages.getString("authenticateLabelEmail"), SwingConstants.LEFT);
      popLabel = new JLabel(messages.getString("popLabel"), SwingConstants.LEFT);
   
      titleText = new JTextField(10);
      hostText = new JTextField(20);
      // A CopyPasteDude mouse listener is attached to each field that gets one here, and portText
      // and messageArea get none.
      hostText.addMouseListener(new CopyPasteDude(hostText));
      subjectText = new JTextField(35);
      subjectText.addMouseListener(new CopyPasteDude(subjectText));
      replyToText = new JTextField(30);
      replyToText.addMouseListener(new CopyPasteDude(replyToText));
      
      portText = new JTextField(15);
      senderText = new JTextField(15);
      senderText.addMouseListener(new CopyPasteDude(senderText));
      senderEmailText = new JTextField(20);
      senderEmailText.addMouseListener(new CopyPasteDude(senderEmailText));

      usernameText = new JTextField(20);
      usernameText.addMouseListener(new CopyPasteDude(usernameText));
      passwordText = new JPasswordField(15);
      passwordText.addMouseListener(new CopyPasteDude(passwordText));
      authenticateBox = new JComboBox(authenticateItems);
      popText = new JTextField(15);
      popText.addMouseListener(new CopyPasteDude(popText));
      
      messageArea = new JTextArea(5,22);
      messageArea.setLineWrap(true);
      messageArea.setWrapStyleWord(true);
      messagePane = new JScrollPane(messageArea);
      // Both scroll bars are always shown, even while the text fits.
      messagePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      messagePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      
      //  Button panel
      Container buttonPanel1a = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel1a.add(zipButton);
      buttonPanel1a.add(emailButton);
      buttonPanel1a.add(helpButton);
      // A one-cell grid wraps the centered flow panel so it fills the north area.
      Container buttonPanel1 = new JPanel(new GridLayout(1,1,5,0));
      buttonPanel1.add(buttonPanel1a);
      getContentPane().add(buttonPanel1, BorderLayout.NORTH);
      
      //  Panel 2
      int labelSize = 5;
      // Each label is followed by a strut of 5 minus its own width plus the widest label, so both
      // fields start at the same x. For example, labels of 60 and 90 get struts of 35 and 5, which
      // makes label plus strut 95 in both rows.
      int maxTopLabelWidth = Math.max(subjectLabel.getPreferredSize().width, replyToLabel.getPreferredSize().width);
      //  Reply-to
      Container replyToPanela = new JPanel(new FlowLayout(FlowLayout.LEFT));
      replyToPanela.add(replyToLabel);
      replyToPanela.add(Box.createHorizontalStrut(labelSize - replyToLabel.getPreferredSize().width + maxTopLabelWidth));
      replyToPanela.add(replyToText);
      //  Subject
      Container subjectPanela = new JPanel(new FlowLayout(FlowLayout.LEFT));
      subjectPanela.add(subjectLabel);
      subjectPanela.add(Box.createHorizontalStrut(labelSize - subjectLabel.getPreferredSize().width + maxTopLabelWidth));
      subjectPanela.add(subjectText);
      Container messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      messagePanel.add(messageLabel);

      // Three equal rows: subject, reply-to, then the prompt above the message area.
      Container emailPanel1 = new JPanel(new GridLayout(3,1,5,0));
      emailPanel1.add(subjectPanela);
      emailPanel1.add(replyToPanela);
      emailPanel1.add(messagePanel);
      
      // GridLayout gives equal cells, so the three header rows and the scrolled message area each
      // take half of the center region.
      Container emailPanel2 = new JPanel(new GridLayout(2,1,5,5));
      emailPanel2.add(emailPanel1);
      emailPanel2.add(messagePane);

      getContentPane().add(emailPanel2, BorderLayout.CENTER);
      
      //  Panel 4 & 3
      Container mailPanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      Container mailPanel3a = new JPanel(new FlowLayout(FlowLayout.LEFT));
      Container mailPanel2a = new JPanel(new FlowLayout(FlowLayout.LEFT));
      Container mailPanel1a = new JPanel(new FlowLayout(FlowLayout.LEFT));

      
      int labelSizeA = 5;
      // The same padding scheme as the top panel, but with two columns. maxLabelWidth1 aligns the
      // left-hand labels of all four rows, and maxLabelWidth2 aligns the right-hand labels.
      int maxLabelWidth1 = Math.max(Math.max(Math.max(senderEmailLabel.getPreferredSize().width, hostLabel.getPreferredSize().width), authenticateLabel.getPreferredSize().width), usernameLabel.getPreferredSize().width);
      int maxLabelWidth2 = Math.max(Math.max(Math.max(portLabel.getPreferredSize().width, senderLabel.getPreferredSize().width), popLabel.getPreferredSize().width), passwordLabel.getPreferredSize().width);
      
      mailPanel4.add(hostLabel);
      mailPanel4.add(Box.createHorizontalStrut(labelSizeA - hostLabel.getPreferredSize().width + maxLabelWidth1));
      mailPanel4.add(hostText);
      mailPanel4.add(Box.createHorizontalStrut(5));
      mailPanel4.add(portLabel);
      mailPanel4.add(Box.createHorizontalStrut(labelSizeA - portLabel.getPreferredSize().width + maxLabelWidth2));
      mailPanel4.add(portText);
      
      mailPanel3a.add(senderEmailLabel);
      mailPanel3a.add(Box.createHorizontalStrut(labelSizeA - senderEmailLabel.getPreferredSize().width + maxLabelWidth1));
      mailPanel3a.add(senderEmailText);
      mailPanel3a.add(Box.createHorizontalStrut(5));
      mailPanel3a.add(senderLabel);
      mailPanel3a.add(Box.createHorizontalStrut(labelSizeA - senderLabel.getPreferredSize().width + maxLabelWidth2));
      mailPanel3a.add(senderText);
      
      mailPanel2a.add(authenticateLabel);
      mailPanel2a.add(Box.createHorizontalStrut(labelSizeA - authenticateLabel.getPreferredSize().width + maxLabelWidth1));
      mailPanel2a.add(authenticateBox);
      mailPanel2a.add(Box.createHorizontalStrut(5));
      // The combo box is narrower or wider than the username field below it. This strut adds the
      // difference so that popLabel lines up with passwordLabel in the next row.
      mailPanel2a.add(Box.createHorizontalStrut(usernameText.getPreferredSize().width - authenticateBox.getPreferredSize().width));
      mailPanel2a.add(popLabel);
      mailPanel2a.add(Box.createHorizontalStrut(labelSizeA - popLabel.getPreferredSize().width + maxLabelWidth2));
      mailPanel2a.add(popText);
      
      mailPanel1a.add(usernameLabel);
      mailPanel1a.add(Box.createHorizontalStrut(labelSizeA - usernameLabel.getPreferredSize().width + maxLabelWidth1));
      mailPanel1a.add(usernameText);
      mailPanel1a.add(Box.createHorizontalStrut(5));
      mailPanel1a.add(passwordLabel);
      mailPanel1a.add(Box.createHorizontalStrut(labelSizeA - passwordLabel.getPreferredSize().width + maxLabelWidth2));
      mailPanel1a.add(passwordText);
      
      // Four rows, top to bottom: host and port, sender email and sender name, authentication and
      // POP host, username and password.
      JPanel mailPanel = new JPanel(new GridLayout(4,1,0,0));
      mailPanel.add(mailPanel4);
      mailPanel.add(mailPanel3a);
      mailPanel.add(mailPanel2a);
      mailPanel.add(mailPanel1a);
      mailPanel.setBorder(BorderFactory.createEtchedBorder());
      getContentPane().add(mailPanel, BorderLayout.SOUTH);
      
      //  Handlers
      zipButton.addActionListener(this);
      emailButton.addActionListener(this);
      helpButton.addActionListener(this);
      
      //  Defaults
      portText.setText("25");
      // Defaults are set before readEmailSettings, so a stored port replaces 25. The subject is
      // never read from settings and keeps this text.
      subjectText.setText("AbleFtp Automated Support Request");
      
      readEmailSettings();
      
      // Reply-To starts from the same Globals.emailAddress that readEmailSettings put in the
      // sender email field. writeEmailSettings later overwrites that global with the sender email
      // field.
      replyToText.setText(Globals.emailAddress);

      //  Display frame
      pack();
      UtilityMethods.centerMe(this);
      setIconImage(AbleFtp.staticIcon.getImage());
      show();
      toFront();
   
      // Closing the window only disposes this frame.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent event) {
            selectedExit();
         }
      });
   }

   //  ************************************************************************* 
   //  ************************************************************************* 
   public void actionPerformed(ActionEvent event) {
      try {
        // A JButton's default action command is its label, so these comparisons must change
        // whenever a button text changes.
        String command = event.getActionCommand();
      
         if (command.equals("Create Zip File")) {
            selectedZip();
         
         } else if (command.equals("Send Email")) {
            selectedEmail();
         
         } else if (command.equals(messages.getString("help"))) {
            HelpFile.helpFile("emailSupport");
         
         }
      
      } catch (Exception e) {
         // Any exception from a handler is only logged here, and the handlers show their own error
         // dialogs.
         UtilityMethods.debugLog(e);
      }
   }

   //  ************************************************************************* 
   //  ************************************************************************* 
   void selectedZip() {
      try {
         // The wait cursor is reset on both the success path and the exception path.
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      
         sysProperties();
         String systemPropertiesFile = System.getProperty("user.dir") + File.separator + "inputs" + File.separator + "systemPropsEngine.jsd";
      
         String command = "GenerateSystemProperties^" + systemPropertiesFile;
         // The engine builds its properties file asynchronously. The fixed three-second sleep,
         // rather than any reply, gives it time to finish before the inputs directory is zipped.
         UtilityMethods.sendEngineServerMsg(command);
      
         Thread.sleep(3000);
      
         // This zip goes to the user's home directory, unlike the one built in selectedEmail.
         String zipFile = System.getProperty("user.home") + File.separator + "support.zip";
         String logDir = System.getProperty("user.dir") + File.separator + "inputs";
         new ZipDirTree(logDir, zipFile, "", false, false, "", 1, "", null);
      
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      
         JOptionPane.showMessageDialog(null, "Zip file = " + zipFile + Globals.line + "Please email this file with support request.", "Zip file created in users home directory", JOptionPane.INFORMATION_MESSAGE);
      } catch (Exception e) {
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         UtilityMethods.debugLog(e);
         JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), "ERROR", JOptionPane.INFORMATION_MESSAGE);
      }
   }

   //  ************************************************************************* 
   //  ************************************************************************* 
   void selectedExit() {
      //  Close window
      dispose();
   }

   //  ************************************************************************* 
   //  ************************************************************************* 
   void selectedEmail() {
      try {
         // Fields are checked only for exact emptiness, so whitespace passes, and the sender email
         // field is not among those checked.
         if (messageArea.getText().equals("") || replyToText.getText().equals("") || hostText.getText().equals("") || portText.getText().equals("")) {

            JOptionPane.showMessageDialog(null, "Technical Support request, Reply-To email, Smtp Server, Sender email & Port are required fields", "ERROR", JOptionPane.INFORMATION_MESSAGE);
            return;
         }
      
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      
         sysProperties();
         String systemPropertiesFile = System.getProperty("user.dir") + File.separator + "inputs" + File.separator + "systemPropsEngine.jsd";
      
         String command = "GenerateSystemProperties^" + systemPropertiesFile;
         UtilityMethods.sendEngineServerMsg(command);
      
         Thread.sleep(3000);
      
      
         // The zip is written in user.dir. sendEmail attaches the relative path "support.zip",
         // which Java resolves against the same user.dir.
         String zipFile = System.getProperty("user.dir") + File.separator + "support.zip";
         String logDir = System.getProperty("user.dir") + File.separator + "inputs";
         new ZipDirTree(logDir, zipFile, "", false, false, "", 1, "", null);
      
         // Settings are saved before sending, so they persist even when the send fails.
         writeEmailSettings();
         sendEmail();
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      } catch (Exception e) {
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         UtilityMethods.debugLog(e);
         JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), "ERROR", JOptionPane.INFORMATION_MESSAGE);
      }
   }

   //  ************************************************************************* 
   //  ************************************************************************* 
   void writeEmailSettings() {
      try {
         Globals.smtpServer = hostText.getText();
         Globals.smtpPort = portText.getText();
         Globals.emailAddress = senderEmailText.getText();
         Globals.smtpSenderName = senderText.getText();
         // Stores the display text of the chosen mode, which readEmailSettings uses to reselect
         // it.
         Globals.smtpAuthenticate = authenticateBox.getSelectedItem().toString();
         Globals.smtpPopHost = popText.getText();
         Globals.smtpUsername = usernameText.getText();
         Globals.smtpPassword = new String(passwordText.getPassword());
      
         // The password is kept encrypted in Globals only when encryptPasswords is exactly "yes".
         if (Globals.encryptPasswords.equals("yes")) {
            Globals.smtpPassword = UtilityMethods.encryptPassword(Globals.smtpPassword);
         }
      
         //  Write back to disk so engine can use
         Globals.writeUserSettings();
         // Tells the running engine to reread the settings file just written.
         UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
      } catch (Exception e) {
         UtilityMethods.debugLog(e);
      }
   }

   //  ************************************************************************* 
   //  ************************************************************************* 
   void readEmailSettings() {
      try {
         hostText.setText(Globals.smtpServer);
         portText.setText(Globals.smtpPort);
         senderEmailText.setText(Globals.emailAddress);
         senderText.setText(Globals.smtpSenderName);
         // On a non-editable JComboBox, setSelectedItem ignores a value that is not in the list,
         // so an unknown stored mode leaves the first item selected.
         authenticateBox.setSelectedItem(Globals.smtpAuthenticate);
         popText.setText(Globals.smtpPopHost);
         usernameText.setText(Globals.smtpUsername);
         // The field receives the stored password, which may be the encrypted form, and sendEmail
         // decodes it before use.
         passwordText.setText(Globals.smtpPassword);
      
      } catch (Exception e) {
         UtilityMethods.debugLog(e);
      }
   }
 
   //  ************************************************************************* 
   //  ************************************************************************* 
   int sendEmail() {
      // Only the SMTP-authentication branch creates this explicit transport, and the other modes
      // send through the static Transport.send.
      Transport transport = null;
      try {
         String host = hostText.getText();
         String popHost = popText.getText();
         String port = portText.getText();
         String authenticate = authenticateBox.getSelectedItem().toString();
         username = usernameText.getText();
         password = new String(passwordText.getPassword());
         // A password beginning with "***" is passed through decodePassword, and any other value
         // is used as typed.
         if (password.startsWith("***")) {
            password = UtilityMethods.decodePassword(password);
         }
      
      
         // These are the JVM-wide system properties, so the host, port and auth values set here
         // remain visible to later sessions and other code.
         Properties props = System.getProperties();
         props.put("mail.smtp.host", host);
         props.put("mail.smtp.port", port);
         // With sendpartial set, JavaMail sends to the valid recipients instead of failing the
         // whole message when some addresses are rejected.
         props.put("mail.smtp.sendpartial", "true");
      
         Session session = null;
      
      
         if (authenticate.equals(messages.getString("authenticateNone"))) {
            //  No authentication
            props.put("mail.smtp.auth", "false");
            session = Session.getDefaultInstance(props, null);
         
         } else if (authenticate.equals(messages.getString("authenticateSmtp"))) {
            props.put("mail.smtp.auth", "true");
            session = Session.getDefaultInstance(props, null);
            session.setDebug(false);
            transport = session.getTransport("smtp");
            // The port text is parsed here. A non-numeric port throws, reaches the catch block,
            // shows the error and returns 1.
            transport.connect(host, Integer.parseInt(port), username, password);
         
         } else if (authenticate.equals(messages.getString("authenticateJava"))) {
            props.put("mail.smtp.auth", "true");
            // The credentials come from the Authenticator passed to the session, not from an
            // explicit connect.
            session = Session.getInstance(props, new supportAuthenticator());
         
         } else if (authenticate.equals(messages.getString("authenticatePop"))) {
            props.put("mail.smtp.auth", "false");
            session = Session.getDefaultInstance(props, null);
            session.setDebug(false);
            // POP-before-SMTP: a successful POP3 login is made and closed, and the message is then
            // sent unauthenticated.
            Store store = session.getStore("pop3");
            store.connect(popHost, username, password);
            store.close();
         
         }
      
      
         session.setDebug(false);
         MimeMessage msg = new MimeMessage(session);
         String fromText = senderEmailText.getText();
         // With name N and address A, the From header becomes "N <A>", and with an empty name it
         // is just A.
         if (!senderText.getText().equals("")) {
            fromText = senderText.getText() + " <" + fromText + ">";
         }
         msg.setFrom(new InternetAddress(fromText));
      
         // The recipient is fixed, and the user only controls From, Reply-To, subject and body.
         InternetAddress to = new InternetAddress("support@northwind.example");
         msg.addRecipient(Message.RecipientType.TO, to);
      
         // The replies go to the address the user entered, so the support side can answer the
         // requester.
         InternetAddress replyInternet = new InternetAddress(replyToText.getText());
         Address [] replyTo2 = new Address[1];
         replyTo2[0] = replyInternet;
      
         msg.setReplyTo(replyTo2);
      
         msg.setSubject(subjectText.getText());
      
         // The message is multipart: the request text first, then the zip as an attachment.
         BodyPart messageBodyPart = new MimeBodyPart();
         messageBodyPart.setText(messageArea.getText());
      
         //  Create a multi-part to combine the parts
         Multipart multipart = new MimeMultipart();
         multipart.addBodyPart(messageBodyPart);
      
         //  Create attachment
         messageBodyPart = new MimeBodyPart();
         DataSource source = new FileDataSource("support.zip");
         messageBodyPart.setDataHandler(new DataHandler(source));
         // Sets the attachment name the recipient sees, independent of the local path.
         messageBodyPart.setFileName("support.zip");
         multipart.addBodyPart(messageBodyPart);
      
         //  Put parts in message
         msg.setContent(multipart);
         msg.setSentDate(new Date());
         // saveChanges updates the MIME headers after the content is set and before sending.
         msg.saveChanges();
      
      
         // The authenticated SMTP mode reuses the connection opened above and closes it. The other
         // modes let Transport.send connect and close on its own.
         if (transport != null) {
            transport.sendMessage(msg, msg.getAllRecipients());
            transport.close();
         } else
            Transport.send(msg);
      
      } catch (Exception e) {
         UtilityMethods.debugLog(e);
         try {
            // Closes any connection left open by a failure, and errors from the close are ignored
            // so the original error is still reported.
            if (transport != null && transport.isConnected()) transport.close();
         } catch (Exception e2) {}
         JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), "ERROR", JOptionPane.INFORMATION_MESSAGE);
         // Returns 1 on failure and 0 after the success dialog.
         return 1;
      }
      JOptionPane.showMessageDialog(null, "Message sent to Northwind Labs", "Message Sent", JOptionPane.INFORMATION_MESSAGE);
      return 0;
   }

   //  ************************************************************************* 
   //  ************************************************************************* 
   static void sysProperties() {
      try {
         // Passes inputs/systemProps.jsd to utilSysProperties, and failures are only logged so
         // zipping still proceeds.
         String logFile = System.getProperty("user.dir") + File.separator + "inputs" + File.separator + "systemProps.jsd";
         UtilityMethods.utilSysProperties(new File(logFile));
      } catch (Exception e) {
         UtilityMethods.debugLog(e);
      }
   }

}
// EmailSupport
