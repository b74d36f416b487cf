/*
 * Shows a log file in a scrollable text area in its own window and keeps it current. The
 * constructor builds a toolbar of icon buttons and a refresh-interval combo box. It loads the file
 * once, then starts a Swing timer that reloads it on every tick. Each button press goes through
 * actionPerformed, which reloads, saves, copies, or points the shared filepath field at another
 * log and reloads. Every reload goes through doRefresh, which reads whatever filepath holds at
 * that moment.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.Timer;

public class LogViewer extends JFrame implements ActionListener, ClipboardOwner, ItemListener
{		
	
	JTextArea ta;
	/**
	 * The log currently shown. The log buttons and showTaskLog reassign it, while doRefresh, the
	 * Save action and the window title read it.
	 */
	File filepath;
	JComboBox timerBox;
	Timer timer;					// periodically calls doRefresh
	
	LogViewer(File filepath, String title)
	{
		super(title);		
		
		this.filepath = filepath;
				
		JButton refreshButton = new JButton(new ImageIcon("images"+ File.separator + "refresh.gif"));
		refreshButton.setActionCommand("Refresh");
		refreshButton.setToolTipText("Refresh Log");
		refreshButton.setBorderPainted(false);
		
		JButton saveButton = new JButton(new ImageIcon("images"+ File.separator + "save.gif"));
		saveButton.setActionCommand("Save");
		saveButton.setToolTipText("Save to File");
		saveButton.setBorderPainted(false);
		
		JButton copyButton = new JButton(new ImageIcon("images"+ File.separator + "copy.gif"));
		copyButton.setActionCommand("Copy");
		copyButton.setToolTipText("Copy to Clipboard");
		copyButton.setBorderPainted(false);
		
		JButton aButton = new JButton(new ImageIcon("images"+ File.separator + "activity.gif"));
		aButton.setActionCommand("Activity");
		aButton.setToolTipText("Activity Log");
		aButton.setBorderPainted(false);
		
		JButton oButton = new JButton(new ImageIcon("images"+ File.separator + "output.gif"));
		oButton.setActionCommand("Output");
		oButton.setToolTipText("Output Log");
		oButton.setBorderPainted(false);
		
		JButton tButton = new JButton(new ImageIcon("images"+ File.separator + "tasks.gif"));
		tButton.setActionCommand("Tasks");
		tButton.setToolTipText("Task Logs");
		tButton.setBorderPainted(false);
		
		JButton xButton = new JButton(new ImageIcon("images"+ File.separator + "debug.gif"));
		xButton.setActionCommand("Debug");
		xButton.setToolTipText("Debug Log");
		xButton.setBorderPainted(false);
		
		// ComboBox
		timerBox = new JComboBox();
		timerBox.addItem("15");
		timerBox.addItem("30");
		timerBox.addItem("60");
		timerBox.addItem("120");
		timerBox.addItem("300");
		timerBox.addItem("3600");
		// This runs before the item listener is attached near the end of the constructor, so
		// preselecting the saved interval does not call itemStateChanged while timer is still
		// null. If the saved value is not one of the six items, the first item stays selected.
		timerBox.setSelectedItem(Integer.toString(Globals.refreshLogTime));
		timerBox.setToolTipText("Automatically refreshes the log.  Time changes take effect after 1 cycle");
		
		JLabel tLabel = new JLabel(" Auto Refresh (s)");
		
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(copyButton);
		toolBar.add(saveButton);
		toolBar.add(refreshButton);
		toolBar.add(aButton);
		toolBar.add(oButton);
		toolBar.add(tButton);
		toolBar.add(xButton);
		
		Container timerPanel = new JPanel();
		timerPanel.add(tLabel);
		timerPanel.add(timerBox);		
		
		Container northPanel = new JPanel(new BorderLayout());
		northPanel.add(toolBar,"West");
		northPanel.add(timerPanel,"East");
		
		ta = new JTextArea();
		ta.setFont(new Font(Globals.fontType, Font.PLAIN, Globals.fontSize));
		JScrollPane jsp = new JScrollPane(ta);	
		
		getContentPane().add(northPanel,"North");		
		getContentPane().add(jsp,"Center");
		
		refreshButton.addActionListener(this);
		saveButton.addActionListener(this);
		copyButton.addActionListener(this);	
		aButton.addActionListener(this);
		oButton.addActionListener(this);
		xButton.addActionListener(this);	
		tButton.addActionListener(this);		
		timerBox.addItemListener(this);	
				
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				timer.stop();
				dispose();
			}			
		});
		
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Sizes the window to 17/20 of the screen in each direction. For example, a 1920x1080
		// screen gives 1632x918.
		setSize(((d.width * 17)/20), ((d.height * 17)/20));	
		this.setIconImage(AbleFtp.staticIcon.getImage());

		UtilityMethods.centerMe(this);
		show();		
		
		// Loads the file right away, because the timer's first tick only comes after a full
		// interval.
		doRefresh();
		
		// refresh the log every Globals.refreshLogTime seconds
		timer = new Timer(Globals.refreshLogTime * 1000, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doRefresh();
			}
		});
		timer.start();		
	}
		
	// Methods implementing ClipboardOwner interface
	public void lostOwnership( Clipboard clip, Transferable trf)
	{}
	
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			int num = Integer.parseInt(timerBox.getSelectedItem().toString());
			Globals.refreshLogTime = num;
			
			// start() schedules the first tick with the initial delay fixed when the timer was
			// built. setDelay only governs the ticks after that, which is why a new interval takes
			// effect after one cycle, as the tooltip says.
			timer.stop();
			timer.start();
			timer.setDelay(Globals.refreshLogTime * 1000);
			
			Globals.writeUserSettings();			
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			String button = e.getActionCommand();
			
			// Dispatches on the action commands set in the constructor. Activity, Output, Debug
			// and Tasks replace filepath, so a later Save copies whichever log is showing.
			if(button.equals("Refresh"))
				doRefresh();
			else if(button.equals("Save"))
				selectedSave(filepath);
			else if(button.equals("Copy"))
				selectedCopy();
			else if(button.equals("Activity"))
			{
				filepath = Globals.activityLogFile;
				doRefresh();
				this.setTitle(filepath.getPath());
			}
			else if(button.equals("Output"))
			{
				filepath = Globals.outputLogFile;
				doRefresh();
				this.setTitle(filepath.getPath());
			}
			else if(button.equals("Debug"))
			{
				filepath = Globals.debugLogFile;
				doRefresh();
				this.setTitle(filepath.getPath());
			}
			else
				if(button.equals("Tasks"))
					showTaskLog();
			
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
		}
	}
	
	public void doRefresh()
	{
		// Globals.line is appended after every line read. The file's own line endings are
		// therefore replaced by it, and the text always ends with one, even if the file's last
		// line had none.
		String line = Globals.line;
	
		String inputLine = "";
		StringBuffer sb = new StringBuffer("");
		
		try
		{			
			// The whole file is read into memory on each refresh. A missing or unreadable file
			// goes to the catch, which logs it and shows the exception message in place of the
			// log.
			BufferedReader br = new BufferedReader(new FileReader(filepath));
			
			while((inputLine = br.readLine()) != null)
			{				
				sb = sb.append(inputLine).append(line);
			}
			
			br.close();
			String total = sb.toString();	
			ta.setText(total);
			
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
			ta.setText(e2.getLocalizedMessage());
		}
	}
		
	/**
	 * The parameter, not the field, names the file copied. Nothing happens if the chooser is
	 * cancelled; otherwise the boolean from CopyFile.copyFile picks the success or error dialog.
	 */
	public void selectedSave(File filepath)
	{
		JFileChooser chooser = new JFileChooser();
	
		int returnVal = chooser.showSaveDialog(this);
		
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			String savedFile = chooser.getSelectedFile().getPath();		
			
			if(CopyFile.copyFile(filepath.getPath(), savedFile) == true)
				JOptionPane.showMessageDialog(null, "File Saved", "Saved", JOptionPane.INFORMATION_MESSAGE);
			else
				JOptionPane.showMessageDialog(null, "Failed to save file","Error",JOptionPane.ERROR_MESSAGE);				
		}
	}	
	
	public void showTaskLog()
	{
		try
		{
			File logDir = new File("TaskLogs");
			// list() gives null when TaskLogs, resolved against the working directory, does not
			// exist or is not a directory. Null and empty both lead to the same message.
			String[] list = logDir.list();
			
			if(list == null || list.length == 0)
			{
				JOptionPane.showMessageDialog(null,"No task log files exist", "No logfiles", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// The directory's entry names become the choices, with the first one preselected.
			// Cancelling returns null, which leaves the current log showing.
			Object log = JOptionPane.showInputDialog(null, "Select Log", "Select Log", JOptionPane.PLAIN_MESSAGE, null, list, list[0]);
			
			if(log == null)
				return;
			
			filepath = new File("TaskLogs"+File.separator+log.toString());
			
			doRefresh();			
			this.setTitle(filepath.getPath());
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
		}
	}	
	
	public void selectedCopy()
	{
		// copy the selected text to the clipboard
				
		String data = ta.getSelectedText();		
		if(data == null)
		{
			JOptionPane.showMessageDialog(null, "Nothing selected", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		StringSelection ss = new StringSelection(data);
		// This window is passed as clipboard owner, which is why the class implements
		// ClipboardOwner with an empty lostOwnership.
		getToolkit().getSystemClipboard().setContents(ss, this);		
	}
}
