/*
 * Shows a non-modal form that creates or edits one row of the shared task table model, holding a
 * directory, a file filter, several file checks, a task choice and a profile choice. The
 * constructor builds and lays out the widgets, fills the profile list from the host properties
 * file, and then copies an existing row back into the widgets when the row index is zero or more.
 * Saving validates the input and packs each check into a comma-joined string. It then appends a
 * new row or replaces the edited row in place, writes the task data and asks the engine to reload
 * it. Every stored column is found by looking up its localized column name, so the row layout
 * follows the message bundle.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The dialog is its own listener for the three buttons, and it tells them apart by their localized
 * labels.
 */
public class RemoteMonitor extends JDialog implements ActionListener {
   ResourceBundle messages = Globals.messages;

   JButton cancelButton;
   JButton applyButton;
   JButton helpButton;
   JLabel titleLabel;
   JLabel dirLabel;
   JLabel fileFilterLabel;
   JLabel taskLabel;
   JLabel profileLabel;

   JTextField titleText;
   JTextField dirText;
   JTextField fileFilterText;
   JTextField fileLengthText;
   JTextField fileDateText;
   JTextField fileTotalsText;

   JCheckBox dirChangeCheck;
   JCheckBox fileExistsCheck;
   JCheckBox fileLengthCheck;
   JCheckBox fileDateCheck;
   JCheckBox fileTotalsCheck;

   JComboBox profileCombo;
   JComboBox taskCombo;
   JComboBox fileLengthCombo;
   JComboBox fileDateCombo1;
   JComboBox fileDateCombo2;
   JComboBox fileTotalsCombo;

   /**
    * Sized to the task table's column count and refilled on every save, so columns this form does
    * not set are stored as empty strings.
    */
   Object dataRow[] = new Object[Globals.taskColumnNames.length];

   /**
    * The same two items back both the length combo and the totals combo, so both serialize to the
    * same pair of values.
    */
   Object fileLengthItems[] = {messages.getString("fileLengthsItem1"),
      messages.getString("fileLengthsItem2")};
   Object fileDateItems1[] = {messages.getString("fileDateItem1"),
      messages.getString("fileDateItem2")};
   Object fileDateItems2[] = {messages.getString("minute"),
      messages.getString("hour"), messages.getString("day")};

   /**
    * The task type is used three times: as the dialog title, to pick the row's icon, and as the
    * stored type column.
    */
   String type;
   /**
    * A value of -1 means a new task. Any other value is the model row being edited, and that row
    * is replaced on save.
    */
   int taskNum;

   //init frame
   public RemoteMonitor(Frame parentFrame, int taskNum, String type) {
      // The final false makes the dialog non-modal, so the constructor returns while the dialog is
      // still open.
      super(parentFrame, type, false);
      this.type = type;

      try {
         setBounds(new Rectangle(0, 0, 550, 450));
         getContentPane().setLayout(new BorderLayout(10, 10));

         helpButton = new JButton(messages.getString("help"));
         cancelButton = new JButton(messages.getString("cancel"));
         applyButton = new JButton(messages.getString("save"));
         titleLabel = new JLabel(messages.getString("taskTitle"),
            SwingConstants.RIGHT);
         dirLabel = new JLabel(messages.getString("dirLabel"),
            SwingConstants.RIGHT);
         taskLabel = new JLabel(messages.getString("taskLabel"),
            SwingConstants.RIGHT);
         profileLabel = new JLabel(messages.getString("profileLabel"),
            SwingConstants.RIGHT);
         titleText = new JTextField(10);
         dirText = new JTextField(30);
         // A mouse helper is attached only to the directory field.
         dirText.addMouseListener(new CopyPasteDude(dirText));
         fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"),
            SwingConstants.RIGHT);
         fileFilterText = new JTextField(15);
         dirChangeCheck = new JCheckBox(messages.getString("dirChange"), false);
         fileExistsCheck = new JCheckBox(messages.getString("fileExists"),
            false);
         fileLengthCheck = new JCheckBox(messages.getString("fileLengths"),
            false);
         fileDateCheck = new JCheckBox(messages.getString("fileDates"),
            false);
         fileTotalsCheck = new JCheckBox(messages.getString("fileTotals"),
            false);
         profileCombo = new JComboBox();
         taskCombo = UtilityMethods.createComboBox();
         fileDateCombo1 = new JComboBox(fileDateItems1);
         fileDateCombo2 = new JComboBox(fileDateItems2);
         fileLengthCombo = new JComboBox(fileLengthItems);
         fileTotalsCombo = new JComboBox(fileLengthItems);
         fileLengthText = new JTextField(7);
         // The three number fields get their own document, so what they accept is governed by that
         // document, not by the text field.
         fileLengthText.setDocument(new IntegerDocument());
         fileDateText = new JTextField(3);
         fileDateText.setDocument(new IntegerDocument());
         fileTotalsText = new JTextField(3);
         fileTotalsText.setDocument(new IntegerDocument());

         //Set up Panels
         JPanel topControlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
         topControlPanel.add(applyButton);
         topControlPanel.add(cancelButton);
         topControlPanel.add(helpButton);
         // Each label plus its strut adds up to 5 plus the widest label's width, which lines up
         // the fields after the labels. For example, with a widest label of 80 and a title label
         // of 50, the strut is 5 - 50 + 80 = 35, and 50 + 35 = 85.
         int maxLabelWidth = 5;
         int compAlignmentWidth = Math.max(Math.max(Math.max(Math.max(
            dirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width),
            fileFilterLabel.getPreferredSize().width), taskLabel.getPreferredSize().width),
            profileLabel.getPreferredSize().width);

         JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         titlePanel.add(titleLabel);
         titlePanel.add(Box.createHorizontalStrut(
            maxLabelWidth - titleLabel.getPreferredSize().width + compAlignmentWidth));
         titlePanel.add(titleText);
         // The buttons sit above the title row at the top, and the nine detail rows fill the
         // center.
         JPanel northPanel = new JPanel(new GridLayout(2, 1, 0, 0));
         northPanel.add(topControlPanel);
         northPanel.add(titlePanel);
         getContentPane().add(northPanel, BorderLayout.NORTH);

         JPanel row3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         row3.add(profileLabel);
         row3.add(Box.createHorizontalStrut(maxLabelWidth -
            profileLabel.getPreferredSize().width + compAlignmentWidth));
         row3.add(profileCombo);

         JPanel row4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         row4.add(dirLabel);
         row4.add(Box.createHorizontalStrut(maxLabelWidth -
            dirLabel.getPreferredSize().width + compAlignmentWidth));
         row4.add(dirText);

         JPanel row5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         row5.add(fileFilterLabel);
         row5.add(Box.createHorizontalStrut(maxLabelWidth -
            fileFilterLabel.getPreferredSize().width + compAlignmentWidth));
         row5.add(fileFilterText);
         row5.add(UtilityMethods.getVariableLabel());

         JPanel row6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         row6.add(taskLabel);
         row6.add(Box.createHorizontalStrut(maxLabelWidth -
            taskLabel.getPreferredSize().width + compAlignmentWidth));
         row6.add(taskCombo);

         JPanel row7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         row7.add(dirChangeCheck);

         JPanel row8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         row8.add(fileExistsCheck);

         JPanel row9 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         row9.add(fileLengthCheck);
         row9.add(fileLengthCombo);
         row9.add(fileLengthText);

         JPanel row10 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         row10.add(fileDateCheck);
         row10.add(fileDateCombo1);
         row10.add(fileDateText);
         row10.add(fileDateCombo2);

         JPanel row11 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         row11.add(fileTotalsCheck);
         row11.add(fileTotalsCombo);
         row11.add(fileTotalsText);

         //main detail panel
         JPanel detailPanel = new JPanel(new GridLayout(9, 1, 0, 0));
         detailPanel.add(row3);
         detailPanel.add(row4);
         detailPanel.add(row5);
         detailPanel.add(row6);
         detailPanel.add(row7);
         detailPanel.add(row8);
         detailPanel.add(row9);
         detailPanel.add(row10);
         detailPanel.add(row11);
         getContentPane().add(detailPanel, BorderLayout.CENTER);

         //add listeners
         helpButton.addActionListener(this);
         applyButton.addActionListener(this);
         cancelButton.addActionListener(this);

         //do misc.
         this.taskNum = taskNum;
         // Profiles must be loaded before parseEditParms runs. A non-editable JComboBox ignores
         // setSelectedItem for a value that is not already in its list, so the stored profile
         // would otherwise not be shown.
         loadProfileList();
         parseEditParms();
         pack();
         // The dialog is packed before centering so that centering uses its final size.
         UtilityMethods.centerMe(this);

         //show me
         show();
      } catch (Exception e) {
         // Any exception during construction is only logged, so the dialog may be left partly
         // built or never shown.
         UtilityMethods.debugLog(e);
      }
   }

   /**
    * Runs only for an existing row. Each check column is split on commas, and the extra tokens are
    * read only when the first token is "true". A stored value of "false,..." therefore leaves the
    * combo and number widgets at their defaults.
    */
   public void parseEditParms() {
      try {
         if (taskNum > -1) {
            titleText.setText(Globals.taskModel.getValueAt(taskNum,
               UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            dirText.setText(Globals.taskModel.getValueAt(taskNum,
               UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            fileFilterText.setText(Globals.taskModel.getValueAt(taskNum,
               UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

            String bTempData = Globals.taskModel.getValueAt(taskNum,
               UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
            // The exists column, like the directory-change column, holds just "true" or "false".
            StringTokenizer tempTokens = new StringTokenizer(bTempData, ",");
            if (tempTokens.nextToken().equals("true"))
               fileExistsCheck.setSelected(true);

            bTempData =
               Globals.taskModel.getValueAt(taskNum,
                  UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
            tempTokens = new StringTokenizer(bTempData, ",");
            // The length column holds flag,comboItem,number, for example "true,<item>,100". The
            // combo is selected by the item's text, so that text has to match the current bundle's
            // item exactly.
            if (tempTokens.nextToken().equals("true")) {
               fileLengthCheck.setSelected(true);
               fileLengthCombo.setSelectedItem(tempTokens.nextToken());
               fileLengthText.setText(tempTokens.nextToken());
            }

            bTempData =
               Globals.taskModel.getValueAt(taskNum,
                  UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
            tempTokens = new StringTokenizer(bTempData, ",");
            // The date column holds four tokens: flag, first combo item, number, and time-unit
            // item.
            if (tempTokens.nextToken().equals("true")) {
               fileDateCheck.setSelected(true);
               fileDateCombo1.setSelectedItem(tempTokens.nextToken());
               fileDateText.setText(tempTokens.nextToken());
               fileDateCombo2.setSelectedItem(tempTokens.nextToken());
            }

            bTempData =
               Globals.taskModel.getValueAt(taskNum,
                  UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
            tempTokens = new StringTokenizer(bTempData, ",");
            // The totals column uses the same three-token layout as the length column.
            if (tempTokens.nextToken().equals("true")) {
               fileTotalsCheck.setSelected(true);
               fileTotalsCombo.setSelectedItem(tempTokens.nextToken());
               fileTotalsText.setText(tempTokens.nextToken());
            }

            bTempData =
               Globals.taskModel.getValueAt(taskNum,
                  UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
            tempTokens = new StringTokenizer(bTempData, ",");
            if (tempTokens.nextToken().equals("true"))
               dirChangeCheck.setSelected(true);

            bTempData =
               Globals.taskModel.getValueAt(taskNum,
                  UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();
            // The task and profile columns hold the plain selected text, with no flag.
            taskCombo.setSelectedItem(bTempData);

            bTempData =
               Globals.taskModel.getValueAt(taskNum,
                  UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();
            profileCombo.setSelectedItem(bTempData);
         }
      } catch (Exception e) {
         // StringTokenizer skips empty tokens, so a short value makes nextToken throw. The
         // exception lands here and leaves the remaining widgets unfilled.
         UtilityMethods.debugLog(e);
      }
   }

   public void finalize()
      throws java.lang.Throwable {
      // Disposing the dialog again when it is garbage-collected releases its native window
      // resources if they were not released already.
      this.dispose();
   }

   //if user takes action on a button
   public void actionPerformed(ActionEvent ae) {
      try {
         // A JButton's action command defaults to its label text, so these comparisons rely on the
         // buttons keeping their localized labels.
         String command = ae.getActionCommand();
         if (command.equals(messages.getString("cancel"))) {
            selectedCancel();
         } else if (command.equals(messages.getString("save"))) {
            selectedSave();
         } else if (command.equals(messages.getString("help"))) {
            HelpFile.helpFile(messages.getString("remoteMonitorTask"));
         }
      } catch (Exception e) {
         UtilityMethods.debugLog(e);
      }
   }

   public void selectedCancel() {
      this.dispose();
   }

   /**
    * Checks are made in this order: a non-empty title, then a directory and a selected profile,
    * then a title that checkUniqueness accepts for this row index. Only when all of them pass is
    * anything stored, and the dialog closes only after a successful store.
    */
   public void selectedSave() {
      try {
         //init row to empty strings
         for (int ii = 0; ii < dataRow.length; ii++)
            dataRow[ii] = new String("");

         String tempTitle = titleText.getText();
         if (tempTitle.equals(""))
            JOptionPane.showMessageDialog(null,
               messages.getString("pleaseEnterTitle"),
               messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
         else if (dirText.getText().equals("") || profileCombo.getSelectedItem() == null)
            JOptionPane.showMessageDialog(null,
               messages.getString("requiredFields"),
               messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
         else if (UtilityMethods.checkValidTitle(tempTitle, taskNum)) {
            // Passing taskNum to checkValidTitle lets an edited row keep its own title.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = tempTitle;

            //fix these fields
            if (fileLengthText.getText().equals(""))
               fileLengthText.setText("0");
            if (fileDateText.getText().equals(""))
               fileDateText.setText("0");
            if (fileTotalsText.getText().equals(""))
               fileTotalsText.setText("0");

            //set values into row datastructure
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(type);
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(type);
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(dirText.getText());
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(fileFilterText.getText());

            String valString;
            if (fileExistsCheck.isSelected())
               valString = "true";
            else
               valString = "false";
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = valString;

            if (fileLengthCheck.isSelected())
               valString = "true";
            else
               valString = "false";
            // The combo and number values are saved even when the check is off, so turning the
            // check back on later keeps them.
            valString =
               valString + "," + fileLengthCombo.getSelectedItem().toString() + "," + fileLengthText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = valString;

            if (fileDateCheck.isSelected())
               valString = "true";
            else
               valString = "false";
            // For example, checked, first item, 5 and the hour item give "true,<item1>,5,<hour>".
            // parseEditParms reads these four tokens back in the same order.
            valString =
               valString + "," + fileDateCombo1.getSelectedItem().toString() + "," +
                  fileDateText.getText() + "," + fileDateCombo2.getSelectedItem().toString();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = valString;

            if (fileTotalsCheck.isSelected())
               valString = "true";
            else
               valString = "false";
            valString =
               valString + "," + fileTotalsCombo.getSelectedItem().toString() + "," +
                  fileTotalsText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = valString;

            if (dirChangeCheck.isSelected())
               valString = "true";
            else
               valString = "false";
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = valString;
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = taskCombo.getSelectedItem().toString();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = profileCombo.getSelectedItem().toString();

            //handle edits or new records
            if (taskNum == -1) {
               Globals.taskModel.addRow(dataRow);
               AbleFtp.taskTable.repaint();
            } else {
               int rowNum = taskNum;
               // Removing and then inserting at the same index keeps the edited task in its table
               // position.
               Globals.taskModel.removeRow(rowNum);
               Globals.taskModel.insertRow(rowNum, dataRow);
               AbleFtp.taskTable.repaint();
            }

            //do writes
            WriteData.writeTaskData();
            //have engine reload data
            UtilityMethods.sendEngineServerMsg("ReloadTaskData");
            this.dispose();
         } else {
            JOptionPane.showMessageDialog(null,
               messages.getString("selectUniqueTitle"),
               messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
         }
      } catch (Exception e) {
         UtilityMethods.debugLog(e);
      }
   }

   /**
    * The properties are read once up front. If createNewFile reports that the file already
    * existed, the properties are read again and every value whose key begins with "profile_"
    * becomes a profile choice. Their order follows the properties enumeration, not the file.
    */
   private void loadProfileList() {
      try {
         Properties prop = UtilityMethods.loadProperties(Globals.hostFilePath, null);
         if (!Globals.hostFile.createNewFile()) {
            prop = UtilityMethods.loadProperties(Globals.hostFilePath, null);
            Enumeration enumm = prop.propertyNames();
            while (enumm.hasMoreElements()) {
               String proKey = (String) enumm.nextElement();
               if (proKey.startsWith("profile_"))
                  profileCombo.addItem(prop.getProperty(proKey));
            }
         } else {
            // The file was only just created here, so the properties loaded earlier are saved into
            // it with the "Host_Data" header, and the profile list stays empty.
            UtilityMethods.saveProperties(prop, Globals.hostFilePath, "Host_Data");
         }
      } catch (Exception e) {
         UtilityMethods.debugLog(e);
      }
   }
}
