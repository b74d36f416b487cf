/*
 * Shows a non-modal dialog for picking a scheduled task's run period, frequency, start time and
 * its day, hour, month or date choices, then stores them as one row of the shared schedule table
 * model. The constructor builds the north, center and south areas, starts a one-second clock timer
 * and, in edit mode, reads the selected table row to preset the controls. Choosing a run period
 * rebuilds the south panel through the period combo's listener. The panel builders read the fields
 * editFlag, selSchedule and details to decide which boxes start checked. On save, the controls are
 * flattened into a comma-terminated details string and the next run time is computed; the row then
 * replaces the edited one or is appended, the schedule data is written and a reload message is
 * sent before the dialog closes.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
* SchedulerBox will provide interface for configuring task schedules.  
* It will build all objects in java Swing and also handle events made on its Components.
*/
public class SchedulerBox extends JDialog implements ActionListener
{
    /**
     * Localized strings for button labels, period names, day names and month names; the same
     * strings are later matched against action commands and stored schedule text, so both sides
     * depend on this one bundle.
     */
    static ResourceBundle messages = Globals.messages;
    
    String taskTypeString;
    String taskTitleString;
    /**
     * Save replaces the edited row only when this equals "yes"; with any other value it appends a
     * new row.
     */
    String editFlag;
    /**
     * Period text of the row being edited, compared with the localized period names to choose the
     * combo index and which saved choices each panel builder restores.
     */
    String selSchedule = "";    
    
    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;

    JLabel Clock;
    JLabel startTimeLabel;   
    JLabel runFrequencyLabel;
    JLabel taskType;
    JLabel taskTitle;
    JLabel titleLabel;
    JLabel typeLabel;

    JList duringList;
    JList duringHourList;    
    
    /**
     * Static, so one timer reference is shared by all instances; each constructor replaces it with
     * a new one-second timer.
     */
    static Timer secTimer;    
    
    /**
     * Arrays indexed from zero: days use bundle keys day1 to day7, hours the numbers 0 to 23,
     * months the keys month1 to month12. The panel builders refill them on each rebuild, and
     * parseDetails reads whichever boxes were built last.
     */
    JCheckBox[] dayBox = new JCheckBox[7];
    JCheckBox[] hourBox = new JCheckBox[24];
    JCheckBox[] monthBox = new JCheckBox[12];
    JComboBox dateBox;
    JComboBox startHour;
    JComboBox startMinute;
    JComboBox startAmPm;
        
    /**
     * Container placed in the SOUTH region; each south-panel method removes it, empties it and
     * refills it, so one set of choice panels is on screen at a time.
     */
    JPanel p7;
    JPanel dayPanel;
    JPanel hourPanel;
    JPanel monthPanel;
                
    public JComboBox runPeriod;
    public JTextField runFrequency;
    
    /**
     * Index last picked in the period combo: 0 second, 1 minute, 2 hour, 3 day, 4 week, 5 month.
     * It stays 0 until the combo's listener runs, so the constructor's first SouthPanelDefault
     * call hides the start-time controls.
     */
    public int sel;
    public int year;
    public int month;
    public int date;
    /**
     * Start time in 24-hour form after saveData converts it; ampm holds the combo index, 0 for the
     * first item and 1 for the second.
     */
    public int hour;
    public int minute;
    public int ampm;
    
    /**
     * Comma-terminated list of chosen day labels, hour numbers, month labels and date.
     * parseDetails builds it on save; in edit mode it is loaded from the row so the panel builders
     * can restore checks by substring search.
     */
    public String details = "";
    int editRow;    // the schedule row being edited
    
    /**
     * One slot per schedule column; saveData finds each slot by looking the column up by its
     * localized name, so slot order follows the column name list, not the order of the
     * assignments.
     */
    public Object dataRow[] = new Object[Globals.scheduleColumnNames.length];
    
        /**
        * This Constructor will construct new objects.      
        */           
    public SchedulerBox(Frame f, String taskTypeString, String taskTitleString, String editFlag)
    {   
        // Non-modal, so the main window stays usable while the dialog is open.
        super(f, "Schedule Options", false);  
        
        try                              
        {                 
            System.currentTimeMillis();        
                     
            // This size is replaced by pack below, which sizes the dialog to its components.
            setBounds( new Rectangle (0,0,800,600) );                                                               
            (getContentPane()).setLayout(new BorderLayout(10, 10));
            
            this.taskTitleString = taskTitleString;
            this.taskTypeString = taskTypeString;
            this.editFlag = editFlag;
            
            if (this.editFlag.equals("yes")) // We are editing existing schedule
            {
                // The row index is kept now because save replaces this row, and the table
                // selection can change while the non-modal dialog is open.
                editRow = AbleFtp.scheduleTable.getSelectedRow();
                selSchedule = Globals.scheduleModel.getValueAt(AbleFtp.scheduleTable.getSelectedRow(),
                                                                     UtilityMethods.getScheduleColumn
                                                                                (messages.getString("period"))).toString();                              
            }
                               
            // Order matters: CenterPanel creates the time combos and runPeriod that
            // SouthPanelDefault hides or shows. SouthPanelDefault creates p7, which the daily,
            // weekly and monthly builders remove without a null check.
            NorthPanel();            
            CenterPanel();
            SouthPanelDefault();
            
            // Swing timers fire on the event thread, so displayClock can set the label text
            // directly.
            secTimer = new javax.swing.Timer (1000, new ActionListener()
            {                
                public void actionPerformed(ActionEvent evt)
                {
                    displayClock();                        
                }                                     
            });
            secTimer.start();             
            
            // Covers closing from the window frame; the cancel and save paths stop the timer
            // themselves.
            addWindowListener( new WindowAdapter()
            {
               public void windowClosing(WindowEvent e)
               {         
                 secTimer.stop();      
               }
            });             
                                                                                             
            pack();                                                                  
            UtilityMethods.centerMe(this);
            
            // Selecting index 3 fires the period listener, which sets sel to 3 and swaps in the
            // daily panel with all seven days checked.
            if (editFlag == "No")
            {           
                runPeriod.setSelectedIndex(3);   
            }
            
            else // we are editing an existing schedule
            {        
                // Presets frequency, hour, minute and AM/PM from the selected row before the
                // period is chosen.
                parseCommonEditParms();
                // details has to be loaded before the rebuilds below, because the panel builders
                // read it to decide which boxes start checked; the earlier SouthPanelDefault call
                // ran while details was still empty.
                details = Globals.scheduleModel.getValueAt(AbleFtp.scheduleTable.getSelectedRow(),
                                                     UtilityMethods.getScheduleColumn
                                                                (messages.getString("details"))).toString();
                
                // Each setSelectedIndex also fires the period listener, which updates sel before
                // the explicit builder call; SouthPanelDefault uses that sel to choose which time
                // controls to show. A period text that matches none of the six leaves the panel as
                // built earlier.
                if (selSchedule.equals(messages.getString("second")))  
                {
                    runPeriod.setSelectedIndex(0);                          
                    SouthPanelDefault();
                }                                                                           
                
                if (selSchedule.equals(messages.getString("minute")))
                {
                    runPeriod.setSelectedIndex(1);                          
                    SouthPanelDefault();
                }
                
                if (selSchedule.equals(messages.getString("hour")))    
                {
                    runPeriod.setSelectedIndex(2);                          
                    SouthPanelDefault();
                }                                             
                
                if (selSchedule.equals(messages.getString("day")))
                {
                    runPeriod.setSelectedIndex(3);                          
                    SouthPanelDaily();
                }
                
                if (selSchedule.equals(messages.getString("week")))
                {
                    runPeriod.setSelectedIndex(4);                          
                    SouthPanelWeekly();
                }                                                                                                               
                
                if (selSchedule.equals(messages.getString("month")))
                {
                    runPeriod.setSelectedIndex(5);                          
                    SouthPanelMonthly();
                }                                             
            }
                                    
            // Because the dialog is not modal, the constructor returns as soon as it appears, and
            // all later work happens in event handlers.
            show(); 
            
        } catch (Exception e) {UtilityMethods.debugLog(e);}                                 
    }            
        
    /**
    * Builds Components, Button, labels and text boxes for NorthPanel.
    */
    public void NorthPanel()
    {
        // Top row holds the save, cancel and help buttons plus the clock; bottom row pairs
        // captions with the task type and title passed to the constructor.
        try
        {
            cancelButton = new JButton(messages.getString("cancel"));
            applyButton = new JButton(messages.getString("save"));
            helpButton = new JButton(messages.getString("help"));
            
            // Starts empty; the first timer tick fills it about one second after opening.
            Clock = new JLabel("", SwingConstants.CENTER);                                    
            
            typeLabel = new JLabel(
                messages.getString("taskType")+" = ", SwingConstants.RIGHT);
            titleLabel = new JLabel(
                messages.getString("taskTitle")+" = ", SwingConstants.RIGHT);
            taskTitle = new JLabel(this.taskTitleString);
            taskType = new JLabel(this.taskTypeString);                
            
            JPanel tempTop = new JPanel();
            tempTop.add(applyButton);
            tempTop.add(cancelButton);
            tempTop.add(helpButton);
            tempTop.add(Clock);                        
                        
            JPanel tempBottom = new JPanel(new GridLayout(1, 4, 5, 5));                          
            tempBottom.add(typeLabel);
            tempBottom.add(taskType);
            tempBottom.add(titleLabel);
            tempBottom.add(taskTitle);
            
            JPanel tempAll = new JPanel(new GridLayout(2, 1, 10, 5)); 
            tempAll.add(tempTop);
            tempAll.add(tempBottom);                         
                                                           
            (getContentPane()).add(tempAll, BorderLayout.NORTH);
             
            // No action command is set, so each button reports its label text, which is what
            // actionPerformed compares against the bundle strings.
            applyButton.addActionListener(this);
            cancelButton.addActionListener(this);                
            helpButton.addActionListener(this);                                               
            
        } catch (Exception e) {UtilityMethods.debugLog(e);}                       
    }
                    
    /**
    * Builds Components, Button, labels and text boxes for CenterPanel.
    */
    public void CenterPanel()
    {
        try
        {       
            startTimeLabel = new JLabel(
                messages.getString("time"), SwingConstants.RIGHT);
                        
            startHour = new JComboBox();
            startMinute = new JComboBox();
            startAmPm = new JComboBox();
            // The current local time presets the start-time combos for a new schedule; in edit
            // mode parseCommonEditParms overwrites them.
            GregorianCalendar cal = new GregorianCalendar();
            
            // Hour items run from 0 through 12, so an item's index equals its value; Calendar.HOUR
            // yields 0 to 11, so item 12 is never the preset.
            for(int i=0;i<13;i++)
                startHour.addItem(Integer.toString(i));            
                startHour.setSelectedItem(Integer.toString(cal.get(Calendar.HOUR)));
                
            // Minutes 0 through 59, again with index equal to value, which parseCommonEditParms
            // relies on when it selects by index.
            for(int i=0;i<60;i++)
                startMinute.addItem(Integer.toString(i));                                
                startMinute.setSelectedItem(Integer.toString(cal.get(Calendar.MINUTE)));
                
            startAmPm.addItem(messages.getString("am"));
            startAmPm.addItem(messages.getString("pm"));                            
            // AM_PM is 0 before noon and 1 after, matching the order the two items were added.
            startAmPm.setSelectedIndex(cal.get(Calendar.AM_PM));
            
            runFrequencyLabel = new JLabel(
                messages.getString("runEvery"), SwingConstants.RIGHT);
            
            // The order of these six names fixes the indexes 0 to 5 that the period listener,
            // parseDetails and the constructor's edit branch switch on.
            String[] period = new String[]{messages.getString("second"), messages.getString("minute"),
                                                    messages.getString("hour"), messages.getString("day"), 
                                                    messages.getString("week"), messages.getString("month")
                                                };
            runPeriod = new JComboBox(period);
            
            runPeriod.addActionListener(  new ActionListener() 
            { 
                public void actionPerformed(ActionEvent e) 
                { 
                    // Indexes 0 to 2 share the day-and-hour panel; 3, 4 and 5 each get their own
                    // builder.
                    sel = runPeriod.getSelectedIndex(); 
                    if (sel < 3)   SouthPanelDefault();                                             
                    if (sel == 3)  SouthPanelDaily();
                    if (sel == 4)  SouthPanelWeekly();
                    if (sel == 5)  SouthPanelMonthly();
                    // The dialog is already showing when the user changes the period, so the
                    // swapped panel needs validate and repaint to appear.
                    getContentPane().validate();
                    getContentPane().repaint();
                }        
            });
                                                
            // Defaults to 1; selectedSave rejects values below 1, and saveData passes the text
            // unchanged to the next-run calculation and the frequency column.
            runFrequency = new JTextField(3); 
            runFrequency.setDocument(new IntegerDocument());
            runFrequency.setText("1");
                    
            JPanel tempA = new JPanel(new GridLayout(1, 2, 10, 0));
            JPanel frequencyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            frequencyPanel.add(runFrequencyLabel);
            frequencyPanel.add(runFrequency);
            frequencyPanel.add(runPeriod);
            JPanel startTimePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            startTimePanel.add(startTimeLabel);
            startTimePanel.add(startHour);
            startTimePanel.add(startMinute);
            startTimePanel.add(startAmPm);
            
            tempA.add(frequencyPanel);
            tempA.add(startTimePanel);
                                                            
            tempA.setBorder( BorderFactory.createEtchedBorder());
            
            (getContentPane()).add(tempA, BorderLayout.CENTER);   
            
        } catch (Exception e) {UtilityMethods.debugLog(e);}
    }    
    
    /**
    * Builds Components, Button, labels and text boxes for SouthPanelDefault.
    */
    public void SouthPanelDefault()
    {
        try
        {
           // Per-second schedules need no start time, so the label and all three time combos are
           // hidden.
           if ( sel == 0)
           {              
                startTimeLabel.setVisible(false);
                startHour.setVisible(false);
                startMinute.setVisible(false);
                startAmPm.setVisible(false); 
           }
                   
           // Per-minute and per-hour schedules show the label and the minute combo only;
           // per-minute also resets the minute to 0.
           if (sel == 1 || sel == 2) 
           {                
                startTimeLabel.setVisible(true);
                startHour.setVisible(false);
                startMinute.setVisible(true);
                startAmPm.setVisible(false);
                if ( sel == 1) startMinute.setSelectedIndex(0);                    
           }                               
            
           // p7 is null only on the first call from the constructor; later calls detach the old
           // panel and drop its children before a fresh one is built.
           if( p7 != null )
           {
                (getContentPane()).remove(p7);
                p7.removeAll();
           }   
                
           p7 = new JPanel(new GridLayout(1, 2, 10, 20));
           
           // Both builders create new panels and new checkboxes, replacing the array entries, so
           // earlier check states are lost unless edit mode restores them from details.
           DayPanel();
           p7.add(dayPanel);
           
           HourPanel();
           p7.add(hourPanel);           
                                                     
           p7.setBorder( BorderFactory.createTitledBorder(""));                
            
           (getContentPane()).add(p7, BorderLayout.SOUTH);                    
           
        } catch (Exception e) {UtilityMethods.debugLog(e);}   
    }    
                  
    /**
    * Builds Components, Button, labels and text boxes for SouthPanelDaily.
    */
    public void SouthPanelDaily()
    {
        try
        {
            // Daily, weekly and monthly schedules show the full start time. p7 must already exist
            // here, which holds after the constructor's SouthPanelDefault call.
            startTimeLabel.setVisible(true);
            startHour.setVisible(true);
            startMinute.setVisible(true);
            startAmPm.setVisible(true);                              
            
           (getContentPane()).remove(p7);
            // The same p7 object is emptied and refilled, so one south container is kept across
            // period changes.
            p7.removeAll();
            
            DayPanel();                    
            p7.add(dayPanel);
            
            p7.setBorder(BorderFactory.createTitledBorder(""));                
            (getContentPane()).add(p7, BorderLayout.SOUTH);   
            
        } catch (Exception e) {UtilityMethods.debugLog(e);}                    
    }    

    /**
    * Builds Components, Button, labels and text boxes for SouthPanelWeekly.
    */
    public void SouthPanelWeekly()
    {
        try
        {
            startTimeLabel.setVisible(true);
            startHour.setVisible(true);
            startMinute.setVisible(true);
            startAmPm.setVisible(true);    
            
           (getContentPane()).remove(p7);
            p7.removeAll();
            
            // WeekPanel assigns its grid to dayPanel, so the same field is added here as in the
            // daily case.
            WeekPanel();                    
            p7.add(dayPanel);
            
            p7.setBorder( BorderFactory.createTitledBorder(""));                
            (getContentPane()).add(p7, BorderLayout.SOUTH);   
            
        } catch (Exception e) {UtilityMethods.debugLog(e);}                    
    }        
            
    /**
    * Builds Components, Button, labels and text boxes for SouthPanelMonthly
    */
    public void SouthPanelMonthly()
    {        
        try
        {
            startTimeLabel.setVisible(true);
            startHour.setVisible(true);
            startMinute.setVisible(true);
            startAmPm.setVisible(true);    
            
           (getContentPane()).remove(p7);
            p7.removeAll();
            
            // MonthPanel leaves the month grid and the date chooser side by side in monthPanel.
            MonthPanel();                    
            p7.add(monthPanel);  
            
            p7.setBorder( BorderFactory.createTitledBorder(""));                
            (getContentPane()).add(p7, BorderLayout.SOUTH);   
            
        } catch (Exception e) {UtilityMethods.debugLog(e);}                    
    }         
    
    /**
    * Builds Components, Button, labels and text boxes for HourPanel.
    */
    public void HourPanel()
    {    
        try
        {
                // Four rows of six boxes for hours 0 to 23, each checked by default.
                hourPanel = new JPanel(new GridLayout(4, 6, 5, 5));
               
                for (int i = 0; i < 24; i++)
                {
                    hourBox[i] = new JCheckBox(Integer.toString(i), true);
                    hourPanel.add(hourBox[i]);
                                       
                    // Checks are restored only for an edited row whose stored period is second,
                    // minute or hour, the periods whose details include hour numbers.
                    if ( editFlag.equals("yes") && ( selSchedule.equals(messages.getString("second"))     || 
                                                     selSchedule.equals(messages.getString("minute"))  ||
                                                     selSchedule.equals(messages.getString("hour"))       ) )                                                                                                            
                    {     
                        // The number is wrapped in commas so it matches a whole entry: in details
                        // "D,3,13," the search for ",3," finds hour 3, while a bare "3," would
                        // also match inside "13,". Hours not found are cleared.
                        if (details.indexOf( "," + Integer.toString(i) + ",") == -1) hourBox[i].setSelected( false );  
                        else hourBox[i].setSelected( true ); 
                    }                     
                }                
                    
                    hourPanel.setBorder( BorderFactory.createTitledBorder(                                                                                                  
                                         messages.getString("hourTitle") ));                                             
        } 
        
        catch (Exception e) {UtilityMethods.debugLog(e);}                    
    }     
       
    /**
    * Builds Components, Button, labels and text boxes for DayPanel.
    */    
    public void DayPanel()
    {
        try
        {        
            // Seven boxes labeled from bundle keys day1 to day7, all checked by default.
            dayPanel = new JPanel(new GridLayout(4, 2, 5, 5));

            for (int i = 0; i < 7; i++) 
            {
                dayBox[i] = new JCheckBox(messages.getString("day" + Integer.toString(i+1)), true);
                dayPanel.add(dayBox[i]);
                
                // Day checks are restored for an edited row with any period except month, since
                // monthly details hold month labels and a date instead of days.
                if ( editFlag.equals("yes") && ( selSchedule.equals(messages.getString("second"))     || 
                                                 selSchedule.equals(messages.getString("minute"))  ||
                                                 selSchedule.equals(messages.getString("hour"))    ||
                                                 selSchedule.equals(messages.getString("day"))     ||
                                                 selSchedule.equals(messages.getString("week"))       ) )                                                                                                            
                {     
                    // A day counts as chosen when its label occurs anywhere in details, found by
                    // plain substring search.
                    if (details.indexOf( messages.getString("day" + Integer.toString(i+1)))  == -1) dayBox[i].setSelected( false );                     
                    else dayBox[i].setSelected( true ); 
                }
            }
            
            dayPanel.setBorder( BorderFactory.createTitledBorder(                                                                                                                         
                                messages.getString("dayTitle") ));                  
                                           
        }  catch (Exception e) {UtilityMethods.debugLog(e);} 
    }
    
    /**
    * Builds the weekly day choice; the boxes share one group so only one day stays selected.
    */
    public void WeekPanel()
    {
        try
        {    
                    
            // Same day grid as DayPanel, but the boxes join one ButtonGroup.
            dayPanel = new JPanel(new GridLayout(4, 2, 5, 5));
            
            ButtonGroup radioGroup = new ButtonGroup();            

            for (int i = 0; i < 7; i++) 
            {
                dayBox[i] = new JCheckBox(messages.getString("day" + Integer.toString(i+1)), true);
                dayPanel.add(dayBox[i]);
                // A ButtonGroup keeps one selected member: adding a box that is already checked
                // while another is selected unchecks the new one, so after the loop only the first
                // day stays checked.
                radioGroup.add(dayBox[i]);     
                
                // Restores from details for rows stored as daily or weekly. Checking a later day
                // moves the group's single selection to it, so when several days match, the last
                // one in the loop ends up selected.
                if ( editFlag.equals("yes") && ( selSchedule.equals(messages.getString("day"))     || 
                                                 selSchedule.equals(messages.getString("week"))       ) )                                                                                                                             
                {     
                    if (details.indexOf( messages.getString("day" + Integer.toString(i+1)))  == -1) dayBox[i].setSelected( false );
                                         
                    else dayBox[i].setSelected( true ); 
                }
            }
            
            dayPanel.setBorder( BorderFactory.createTitledBorder(                                                                                                          
                                messages.getString("weekTitle") ));                                                    
            
        }  catch (Exception e) {UtilityMethods.debugLog(e);} 
    }    
        
    /**
    * Builds Components, Button, labels and text boxes for MonthPanel.
    */
    public void MonthPanel()
    {
        try
        {       
            // Holds the date chooser above the lastDay caption; it becomes the right half of
            // monthPanel.
            JPanel tempA = new JPanel(new GridLayout(2, 1, 5, 5));
                              
            dateBox = new JComboBox();
            
            // Items are the strings 1 through 32, each at index value minus one; the first item
            // added is selected by default.
            for (int i = 1; i < 33; i++)
            {
                dateBox.addItem(Integer.toString(i));
                
                // For a monthly row, each date found as a comma-wrapped entry is selected in turn,
                // so when several match the highest wins; with no match the first item stays
                // selected.
                if (editFlag.equals("yes") && selSchedule.equals(messages.getString("month")) )                                                                                                            
                {     
                    if (details.indexOf("," + Integer.toString(i) + ",")  > -1 )                                                      
                    {
                        dateBox.setSelectedIndex(i - 1); 
                    }
                }                                
            }                                                                                  
                                                           
            JPanel tempB = new JPanel(new FlowLayout(FlowLayout.CENTER));               
            JLabel lastDay = new JLabel(messages.getString("lastDay"), SwingConstants.CENTER);
            
            tempB.add(dateBox);
            tempA.add(tempB);
            tempA.add(lastDay);
                   
            tempA.setBorder( BorderFactory.createTitledBorder( messages.getString("dateTitle") ));                                             
    
            JPanel tempC = new JPanel(new GridLayout(4, 3, 5, 5));
    
            for (int i = 0; i < 12; i++)
            {
                monthBox[i] = new JCheckBox(messages.getString("month" + Integer.toString(i + 1) ), true);                    
                tempC.add(monthBox[i]);
                
                if ( editFlag.equals("yes") && selSchedule.equals(messages.getString("month"))  )                                                                                                            
                {     
                    // Month checks are restored by plain substring search for the month label in
                    // details.
                    if (details.indexOf(messages.getString("month" + Integer.toString(i+1) ) )  == -1) monthBox[i].setSelected( false );                     
                    else monthBox[i].setSelected( true ); 
                }                                       
            }
    
            tempC.setBorder( BorderFactory.createTitledBorder( messages.getString("monthTitle") ));                                             

            // Month grid on the left, date chooser on the right.
            monthPanel = new JPanel(new GridLayout(1, 2, 10, 5));
            monthPanel.add(tempC);
            monthPanel.add(tempA);                            
        }
                    
        catch (Exception e) {UtilityMethods.debugLog(e);}            
    }        
    
    public void finalize() throws Throwable 
    {
        // Runs only when the dialog is garbage collected; it stops whichever timer the static
        // field holds at that moment and disposes the window.
        secTimer.stop();
        this.dispose();   
    }
    
    /**
    * Implements actionPerformed and looks for user Actions. Takes corresponding 
    * action based on the command.
    */    
    public void actionPerformed(ActionEvent e)
    {                
        // Commands are the buttons' label texts from the same bundle keys, so the comparisons
        // below keep matching whatever the locale.
        String command = e.getActionCommand();
                            
        if (command.equals(messages.getString("cancel")))
        {
            selectedCancel();
        } 
        
        else if (command.equals(messages.getString("save")))
        {
            selectedSave();      
        }
        
        else if (command.equals(messages.getString("help"))) HelpFile.helpFile("SchedulerBox");           
    }
    
    
    public void selectedCancel() 
    {                                       
        // Closes without changing the table model or writing any data.
        secTimer.stop();                                               
        this.dispose();       
    }                            
    
    public void selectedExit() 
    {          
        // Reached only after the row is in the model, so the written data includes the change; the
        // reload message follows the write so the receiver reads updated data.
        WriteData.writeScheduleData(); 
        UtilityMethods.sendEngineServerMsg("ReloadScheduleData"); 
                
        secTimer.stop();                
        this.dispose();                    
    }          
    
    public void selectedSave() 
    {                      
        try
        {   
            // An empty or non-numeric frequency makes parseInt throw; the catch below logs it and
            // the dialog stays open without saving.
            if ( Integer.parseInt(runFrequency.getText()) < 1)
            {
                JOptionPane.showMessageDialog( null, "Frequency should be greater than 0", 
                                            messages.getString("error"), JOptionPane.ERROR_MESSAGE);                                														  
            }
            
            else
            {                                
                // Fills dataRow from the controls before the row is placed in the model.
                saveData();
                
                if (this.editFlag.equals("yes")) // Editing existing schedule
                {                    
                    // Removing and reinserting at the index saved in the constructor replaces the
                    // row in place, keeping its position in the table.
                    int selRow = editRow;
                                                
                    Globals.scheduleModel.removeRow(selRow);
                    
                    Globals.scheduleModel.insertRow(selRow,dataRow);                    
                    
                    AbleFtp.scheduleTable.repaint();
                }
                
                else // Adding new schedule
                {                    
                    // A new schedule goes to the end of the model.
                    Globals.scheduleModel.addRow(dataRow);
                    AbleFtp.scheduleTable.repaint();
                    AbleFtp.scheduleTable.getRowCount();
                }
                selectedExit();
            }                          
            
        } catch (Exception e) {UtilityMethods.debugLog(e);}    
                                       
    }            
    
    public void saveData() 
    {                      
        try
        {                       
            // Hour and minute come from the combo text, 0 to 12 and 0 to 59.
            hour = Integer.parseInt(startHour.getSelectedItem().toString());
            minute = Integer.parseInt(startMinute.getSelectedItem().toString());
            ampm = startAmPm.getSelectedIndex();
            
            // Twelve-hour to 24-hour: 3 PM gives 15, 12 AM gives 0, 12 PM stays 12, and 0 PM gives
            // 12.
            if (ampm == 1 && hour < 12) hour = hour + 12; 
            if (ampm == 0 && hour == 12) hour = 0;
            
            // Has to run before the next-run calculation, which takes the freshly built details.
            parseDetails(); 
            
            // The next run is computed from the frequency text, the localized period name, the
            // 24-hour start time and details.
            Date nextRun = SetNextRun.setNextRun(
                                                        runFrequency.getText(), 
                                                        runPeriod.getSelectedItem().toString(), 
                                                        hour, minute, details
                                                        );
            
            // Default date-time style of the default locale; the nextRun column stores this
            // formatted text.
            DateFormat formatter = DateFormat.getDateTimeInstance();                           
                                                    
            dataRow[UtilityMethods.getScheduleColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(taskTypeString);
            dataRow[UtilityMethods.getScheduleColumn(messages.getString("stopRun"))] = new Boolean(true);
            dataRow[UtilityMethods.getScheduleColumn(messages.getString("taskType"))] = new String(taskTypeString);
            dataRow[UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))] = new String(taskTitleString);            
            dataRow[UtilityMethods.getScheduleColumn(messages.getString("nextRun"))] = formatter.format(nextRun);            
            dataRow[UtilityMethods.getScheduleColumn(messages.getString("frequency"))] = new String(runFrequency.getText());            
            // The period is stored as its localized name, the text the constructor compares
            // selSchedule against when the row is edited later.
            dataRow[UtilityMethods.getScheduleColumn(messages.getString("period"))] = new String(runPeriod.getSelectedItem().toString());            
            // Stored in 24-hour form; parseCommonEditParms converts it back to the 12-hour combos.
            dataRow[UtilityMethods.getScheduleColumn(messages.getString("hour"))] = Integer.toString(hour);            
            dataRow[UtilityMethods.getScheduleColumn(messages.getString("minute"))] = Integer.toString(minute);            
            dataRow[UtilityMethods.getScheduleColumn(messages.getString("details"))] = details;            
                                        
        } catch (Exception e) {UtilityMethods.debugLog(e);}                       
    }
    
    public void parseDetails() 
    {    
        try
        {            
            // Reset on each call so a save after a period change carries only the current panel's
            // choices.
            details = "";        
            int runMode = runPeriod.getSelectedIndex(); 
        
            // Second, minute and hour periods: checked day labels, then checked hour numbers, each
            // followed by a comma. With the first two days and hours 9 and 10 checked, details
            // becomes the two day labels then "9,10,", each entry comma-terminated.
            if (runMode < 3) 
            {
                for (int i = 0; i < 7; i++)
                {
                    if ( dayBox[i].isSelected() )                             
                        details = details + dayBox[i].getText() + ",";
                }
                
                for (int i = 0; i < 24; i++)
                {
                    if (hourBox[i].isSelected()) 
                        details = details + hourBox[i].getText() + ",";
                }
            }       
        
            // For weekly the ButtonGroup allows at most one checked day, so one label is stored.
            if (runMode == 3 || runMode == 4) // Daily or Weekly
            {
                for (int i = 0; i < 7; i++)
                {
                    if ( dayBox[i].isSelected() ) details = details + dayBox[i].getText() + ",";
                }            
            }            
        
            // Checked month labels, then the chosen date; with the first two months and date 15,
            // details is the two month labels followed by "15,".
            if (runMode == 5) // Monthly
            {
                for (int i = 0; i < 12; i++)
                {
                    if ( monthBox[i].isSelected() ) details = details + monthBox[i].getText() + ",";
                }
                details = details + dateBox.getSelectedItem().toString() + ",";  // day of month
            }            
        } catch (Exception e) {UtilityMethods.debugLog(e);}
    }
    
    public void parseCommonEditParms() 
    {    
        try
        {
            // Reads frequency, hour and minute of the selected table row as text.
            String freq = Globals.scheduleModel.getValueAt(AbleFtp.scheduleTable.getSelectedRow(), 
                                                     UtilityMethods.getScheduleColumn
                                                                (messages.getString("frequency"))).toString();
                                           
            String sHour = Globals.scheduleModel.getValueAt(AbleFtp.scheduleTable.getSelectedRow(), 
                                                     UtilityMethods.getScheduleColumn
                                                                (messages.getString("hour"))).toString();
                                           
            String sMinute = Globals.scheduleModel.getValueAt(AbleFtp.scheduleTable.getSelectedRow(), 
                                                     UtilityMethods.getScheduleColumn
                                                                (messages.getString("minute"))).toString();
                        
            runFrequency.setText(freq);    
            // Minute items start at 0, so the stored minute is also its index.
            startMinute.setSelectedIndex(Integer.parseInt(sMinute));            
            
            // The stored hour is 24-hour: 15 becomes 3 with PM, 12 stays 12 with PM, and 0 to 11
            // keep their value with AM.
            int temp = Integer.parseInt(sHour);
            
            startAmPm.setSelectedIndex(0);            
            
            if ( temp > 12 ) 
            {
                temp -= 12;
                startAmPm.setSelectedIndex(1);
            }
            
            if (temp == 12) startAmPm.setSelectedIndex(1);
            
            // Hour items are 0 to 12, so the converted value is also its index.
            startHour.setSelectedIndex(temp);
                                                                    
        } catch (Exception e) {UtilityMethods.debugLog(e);} 
    }               
           
    /**
    * Shows the current date and time in the clock label.
    */
    public void displayClock() 
    { 
        try
        {
            // Medium date and medium time in the default locale, created anew on every tick.
            DateFormat formatter = DateFormat.getDateTimeInstance(
                                                            DateFormat.MEDIUM, 
                                                            DateFormat.MEDIUM);
                                                                    
            String currentTime = formatter.format(new Date());           
            Clock.setText(currentTime);              
        }  catch (Exception e) {UtilityMethods.debugLog(e);}                
    }
}
