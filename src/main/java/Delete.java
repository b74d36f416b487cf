import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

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
import javax.swing.JTextField;

public class Delete extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;

    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    JButton directoryButton;

    JLabel titleLabel;
    JLabel dirLabel;
    JLabel fileFilterLabel;

    JComboBox comparisonBox;
    JComboBox periodTypeBox;

    JCheckBox dateCheck;


    JTextField titleText;
    JTextField dirText;
    JTextField fileFilterText;
    JTextField timeValueText;

    int taskNum;

    Object dataRow[] = new Object[Globals.taskColumnNames.length];

    Object comparisonItems[] = {messages.getString("olderThan"),messages.getString("newerThan")};
    Object periodTypeItems[] = {messages.getString("minute"),messages.getString("hour"),messages.getString("day")};


    /*************************************************************************
       *
       * Method: Delete(Frame f,int callingTaskNum)
       * Description: create a delete task interface
       **************************************************************************/
      public Delete(Frame f,int callingTaskNum) {

         super (f,messages.getString("deleteFileTask"),false);

         Dimension d = Toolkit.getDefaultToolkit().getScreenSize();     // get desktop size

         int width = (d.width*17)/20;
         int height = (d.height*8)/10;

         setBounds(new Rectangle(0,0,width,height));

         JPanel northPanel;
         JPanel labelPanel;

         // set up borderlayout
         Container c = getContentPane();
         c.setLayout(new BorderLayout(10,5)); // parms: horiz gap 10, vertical gap 5

         helpButton = new JButton(messages.getString("help"));
         cancelButton = new JButton(messages.getString("cancel"));
         applyButton = new JButton(messages.getString("save"));

         directoryButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));  // select on-disk directory
         directoryButton.setActionCommand("browse");
         directoryButton.setBorderPainted(false);

         titleLabel = new JLabel(messages.getString("taskTitle"),JLabel.RIGHT);
         dirLabel = new JLabel(messages.getString("deleteDirLabel"),JLabel.RIGHT);
         fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"),JLabel.RIGHT);

         titleText = new JTextField(10);
         titleText.setToolTipText(messages.getString("taskTitleToolTip"));
         dirText = new JTextField(25);
         dirText.addMouseListener(new CopyPasteDude(dirText));
         fileFilterText = new JTextField(15);
         timeValueText = new JTextField(5);
         timeValueText.setDocument(new IntegerDocument());  // prevents input of non-numeric characters
         timeValueText.setText("1");

         comparisonBox = new JComboBox(comparisonItems);
         periodTypeBox = new JComboBox(periodTypeItems);

         dateCheck = new JCheckBox(messages.getString("deleteDateCheck"),false);

         // Add the buttons
         JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
         buttonPanel.add(applyButton);
         buttonPanel.add(cancelButton);
         buttonPanel.add(helpButton);

         // determine label width for stacking labels correctly
         int filterLabelWidth = 5;
         int labelX1 = dirLabel.getPreferredSize().width;
         int labelX2 = titleLabel.getPreferredSize().width;
         int labelX3 = fileFilterLabel.getPreferredSize().width;

         int maxWidth = Math.max(labelX1,labelX2);
         maxWidth = Math.max(maxWidth,labelX3);

         //********************************************************************
         // Add the first label/text pairs
         //********************************************************************
         JPanel filterPanel = new JPanel(new BorderLayout());

         JPanel filterPanel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
         filterPanel1.add(titleLabel);
         filterPanel1.add(Box.createHorizontalStrut(filterLabelWidth-titleLabel.getPreferredSize().width+maxWidth));
         filterPanel1.add(titleText);
         filterPanel.add(filterPanel1,"West");

         northPanel = new JPanel(new GridLayout(2,1,5,0));
         northPanel.add(buttonPanel);
         northPanel.add(filterPanel);
         c.add(northPanel, "North"); // add created north panels

         //********************************************************************
         // Add the second label/text/checkbox pairs
         //********************************************************************
         JPanel labelPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         labelPanel1.add(dirLabel);
         labelPanel1.add(Box.createHorizontalStrut(filterLabelWidth-dirLabel.getPreferredSize().width+maxWidth));
         labelPanel1.add(dirText);
         labelPanel1.add(directoryButton);        // Add the file dialog/browse button

         JPanel labelPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         labelPanel2.add(fileFilterLabel);
         labelPanel2.add(Box.createHorizontalStrut(filterLabelWidth-fileFilterLabel.getPreferredSize().width+maxWidth));
         labelPanel2.add(fileFilterText);
         labelPanel2.add(UtilityMethods.getVariableLabel());

         JPanel checkBoxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         checkBoxPanel.add(dateCheck);
         checkBoxPanel.add(comparisonBox);
         checkBoxPanel.add(timeValueText);
         checkBoxPanel.add(periodTypeBox);


         labelPanel = new JPanel(new GridLayout(3,1,5,0));
         labelPanel.add(labelPanel1);
         labelPanel.add(labelPanel2);
         labelPanel.add(checkBoxPanel);

         c.add(labelPanel, "Center"); // add created center panels

         // Set up activation for all buttons
         helpButton.addActionListener(this);
         applyButton.addActionListener(this);
         cancelButton.addActionListener(this);
         directoryButton.addActionListener(this);

         taskNum = callingTaskNum;

         // insert current data values for editing task
         parseEditParms();


         pack();

         UtilityMethods.centerMe(this);

         show();

         addWindowListener(
            new WindowAdapter() {
               public void windowClosing(WindowEvent event) {selectedExit();}
         });
      }




      /*************************************************************************
      *
      * Method: public void parseEditParms()
      *
      * Description: breaks parms into appropriate data
      *
      **************************************************************************/
         public void parseEditParms(){
            try {

               if (taskNum > -1) {

                  titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
                  dirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
                  fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

                  String theData = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
                  StringTokenizer st = new StringTokenizer(theData,",");  // break up the CSV criteria
                  if (st.hasMoreTokens()) {
                    if (st.nextToken().equals("true")) {   // see if date checking is enabled
                       dateCheck.setSelected(true);        // check the date checkbox
                    }
                    comparisonBox.setSelectedItem(st.nextToken());  // which older or newer value?
                    timeValueText.setText(st.nextToken());          // text value for older/newer check
                    periodTypeBox.setSelectedItem(st.nextToken());  // period type (minute, hour, day)
                  }

               }
            } catch (Exception e1) {
               UtilityMethods.debugLog(e1);
            }
         }



      /*************************************************************************
       *
       * Method: finalize
       *
       * Description: disposes of the current window
       *
       **************************************************************************/
      public void finalize() throws Throwable {

         dispose();
      }



      /*************************************************************************
       *
       * Method: actionPerformed
       *
       * Description: responds to button clicks
       *
       **************************************************************************/
      public void actionPerformed(ActionEvent event) {

         try {
            String event_tag = event.getActionCommand();

            if (event_tag.equals(messages.getString("cancel"))) {selectedCancel();
            } else if (event_tag.equals(messages.getString("save"))) {selectedSave();
            } else if (event_tag.equals(messages.getString("help"))) {HelpFile.helpFile(messages.getString("deleteFileTask"));
            } else if (event_tag.equals("browse")) {selectedBrowse();
            }
         } catch (Exception e) {UtilityMethods.debugLog(e);}

      }

      public void selectedCancel(){dispose();}


      /*************************************************************************
       *
       * Method: selectedExit
       *
       * Description: writes the task data, tells the engine to reload it and exits
       *
       **************************************************************************/
      public void selectedExit() {

         WriteData.writeTaskData();
         UtilityMethods.sendEngineServerMsg("ReloadTaskData");
         dispose();

      }



      /*************************************************************************
      *
      * Method: selectedBrowse
      *
      * Description: file browser
      *
      **************************************************************************/
         public void selectedBrowse() {

            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            if (chooser.showOpenDialog(this)== JFileChooser.APPROVE_OPTION) {
               File f = chooser.getSelectedFile();

               String dirname = f.getPath();
               dirText.setText(dirname);
            }
         }




     /*************************************************************************
       *
       * Method: selectedSave
       *
       * Description: saves selections made from this display
       *
       **************************************************************************/
      public void selectedSave() {

         try {

            // clear out dataRow array
            for (int i=0; i<dataRow.length; i++) {
                dataRow[i] = new String("");
            }

            String checkTitle = titleText.getText();

            if (checkTitle.equals("")) {
                JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // If valid task title, allow add/save, otherwise - ABORT!
            if (UtilityMethods.checkValidTitle(checkTitle,taskNum)){
               dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = checkTitle;
            } else {
                JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Check for local directory existence
            File localDirectory = new File(dirText.getText());
            if (!localDirectory.isDirectory()) {
                JOptionPane.showMessageDialog(null,messages.getString("notValidLocalDir"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // TASK DATA, DO NOT EDIT THIS !!!!!!!!!
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("deleteFileTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("deleteFileTask");

            // TASK DATA, EDIT THESE
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = dirText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = fileFilterText.getText();


            String dateCheckText;
            if (dateCheck.isSelected()) {
              dateCheckText = "true";
            } else  {
              dateCheckText = "false";
            }
            if (timeValueText.getText().equals("")) timeValueText.setText("1");   // make sure default value is at least "1" for period

            String colon = ",";
            String dateCheckValue = dateCheckText+colon+comparisonBox.getSelectedItem().toString()+colon+timeValueText.getText()+colon+periodTypeBox.getSelectedItem().toString();

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = dateCheckValue;

            UtilityMethods.updateTaskTable(dataRow,taskNum);

            // close out after an add/edit operation
            selectedExit();

         } catch (Exception e) {
            UtilityMethods.debugLog(e);
         }
      }


}
