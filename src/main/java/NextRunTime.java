/*
 * Keeps trial and registration state in static fields and shows it in a window where a
 * registration code can be entered. readSettings loads the state from a serialized file in the
 * user's home directory; when that file is new or unreadable, initializeSettings starts a trial
 * and writes it. runPermit, expireWarning and isRegistered answer from those fields without any
 * window. The constructor calls parseRegData to fill the static status label. selectedSave checks
 * an entered code and, on a match, persists the registered state and notifies the main window and
 * the engine server.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NextRunTime extends JFrame implements ActionListener 
{
	static ResourceBundle messages = Globals.messages;
	
	JButton okButton;
	JButton closeButton;
	JButton iconButton;
		
	/**
	 * These labels are static so that static methods such as parseRegData can write to them. They
	 * exist only once a window has been constructed, and each new window replaces them.
	 */
	public static JLabel codeLabel;	
	public static JLabel statusLabel;	
	public static JLabel versionLabel;
	public static JLabel copyrigthLabel;
	public static JLabel companyLabel;
	public static JLabel websiteLabel;
	
	JTextField codeText;
	
	//** registration info **//
	
	public static Date installDate;
	public static Date expireDate;
	public static Date warningDate;
	/**
	 * The trial length and warning lead are counted in units of trialFreq, which is days. A trial
	 * begun now expires 21 days later and warns from day 14.
	 */
	public static int trialPeriod = 21;
	public static int warningPeriod = 14;
	public static int trialFreq = Calendar.DATE;
	public static String code;
	/**
	 * Holds either the registered marker string that the checks below compare against, or "no".
	 * While it is still null, those checks throw and fall into their catch blocks.
	 */
	public static String registered;
	public static String expired;
	public static String[] validCodes = {"ijybrpzhk","ijybrprbsv"};
	
	public static final String regVersion = "registeredVersion-5";
	
	public static String regFile = System.getProperty("user.home")+File.separator+".ftpSettings";
	
	public static String congratMsg = "Congratulations!!  The software is unlocked";
	
	public NextRunTime()
	{
		setTitle(messages.getString("nextRunTime"));		
		this.setBounds(new Rectangle(0,0,450,350));
		
		this.getContentPane().setLayout(new BorderLayout(10,0));
		
		versionLabel = new JLabel(messages.getString("versionLabel"), JLabel.RIGHT);
		copyrigthLabel = new JLabel(messages.getString("copyrigthLabel"), JLabel.RIGHT);
		companyLabel = new JLabel(messages.getString("companyLabel"), JLabel.RIGHT);
		websiteLabel = new JLabel(messages.getString("websiteLabel"), JLabel.RIGHT);
		iconButton = new JButton(AbleFtp.staticIcon);
		iconButton.setBorderPainted(false);
		
		closeButton = new JButton(messages.getString("close"));
		okButton = new JButton(messages.getString("ok"));
		
		codeLabel = new JLabel(messages.getString("codeLabel"), JLabel.RIGHT);
		statusLabel = new JLabel("");
		
		codeText = new JTextField(20);
		
		Container iconPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		iconPanel.add(iconButton);
		
		Container versionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		versionPanel.add(versionLabel);
		
		Container copyrightPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		copyrightPanel.add(copyrigthLabel);
		
		Container companyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		companyPanel.add(companyLabel);
		
		Container websitePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		websitePanel.add(websiteLabel);
		
		Container codePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		codePanel.add(codeLabel);
		codePanel.add(codeText);
		
		Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		buttonPanel.add(closeButton);
		
		JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		statusPanel.add(statusLabel);
		statusPanel.setBorder(BorderFactory.createTitledBorder(""));
		
		Container p1 = new JPanel(new GridLayout(7,1,0,0));
		p1.add(versionPanel);
		p1.add(copyrightPanel);
		p1.add(companyPanel);
		p1.add(websitePanel);
		p1.add(codePanel);		
		p1.add(buttonPanel);
		p1.add(statusPanel);
		
		okButton.addActionListener(this);
		closeButton.addActionListener(this);
		
		// This must come after statusLabel is created above, because parseRegData writes to it.
		// codeText then shows whatever code readSettings loaded.
		parseRegData();
		codeText.setText(code);		
		
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				selectedClose();
			}			
		});
		
		this.getContentPane().add(iconPanel,"North");
		this.getContentPane().add(p1,"Center");
		
		this.pack();
		this.setIconImage(AbleFtp.staticIcon.getImage());
		UtilityMethods.centerMe(this);
		this.show();
	}
	
	// release the frame's resources when finalized
	
	public void finalize() throws Throwable
	{
		dispose();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String button = e.getActionCommand();
		if(button.equals(messages.getString("close")))
			selectedClose();
		else
			if(button.equals(messages.getString("ok")))
				selectedSave();		
	}
	
	public void selectedClose()
	{
		dispose();
	}
	
	public void selectedSave()
	{		
		try
		{
			// Trimmed so that spaces around a pasted code do not make the comparison fail.
			code = codeText.getText().trim();
			
			//** check validity of the code **//
			
			if(isValidCode(code) == true)
			{
				statusLabel.setText(messages.getString("goodLabel"));
				registered = "yessireebob";
				JOptionPane.showMessageDialog(null, congratMsg, "Congratulations", JOptionPane.INFORMATION_MESSAGE);
				
				// On a match the state is saved twice. The user settings get the registered
				// software type, and the registration file gets the marker and code, before the
				// main window and engine server are updated.
				Globals.softwareType = regVersion;
				Globals.writeUserSettings();
				
				NextRunTime.writeSettings();
				
				AbleFtp.statusLabel.setText(messages.getString("goodLabel"));
				
				UtilityMethods.sendEngineServerMsg("ReloadRegSettings");
				UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
				
				dispose();
			}
			else 
			{
				statusLabel.setText(messages.getString("badLabel"));
				// A rejected code changes only the in-memory flag; the registration file is not
				// rewritten.
				registered = "no";
				
			}
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
		}
	}
	
	public static boolean isValidCode(String code)
	{
		boolean ok = false;
		
		try
		{
			for(int i = 0; i < validCodes.length; i++)
			{
				// Each stored entry is prefixed and passed through decodePassword before the
				// exact, case-sensitive comparison. The loop checks every entry even after a
				// match, and any exception leaves the answer false.
				String xCode = UtilityMethods.decodePassword("***"+validCodes[i]);
				
				if(code.equals(xCode))
					ok = true;
			}
			
			return ok;
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
		}
		
		return ok;
	}
	
	public static void writeSettings()
	{
		try
		{
			File settings = new File(regFile);
			settings.createNewFile();			
			
			// Writes five objects in a fixed order. readSettings reads and casts them in the same
			// order, so adding or reordering a field means changing both methods together.
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(regFile));
			
			oos.writeObject(registered);
			oos.writeObject(code);
			oos.writeObject(installDate);
			oos.writeObject(expireDate);
			oos.writeObject(warningDate);
			
			oos.close();	
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
		}
	}
	
	public static void readSettings()
	{
		try
		{
			File settings = new File(regFile);
			// createNewFile returns true only when the file did not yet exist. That marks a first
			// run, which starts a fresh trial instead of reading an empty file.
			boolean created = settings.createNewFile();				
			
			if(created)
			{
				initializeSettings();
				return;
			}
			
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(settings));
			
			registered = (String)ois.readObject();
			code = (String)ois.readObject();
			installDate = (Date)ois.readObject();
			expireDate = (Date)ois.readObject();
			warningDate = (Date)ois.readObject();
			
			ois.close();			
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
			// A truncated or incompatible file, or a failed cast, resets the trial and overwrites
			// the file.
			initializeSettings();
		}
	}
	
	public static void initializeSettings()
	{
		try
		{
			registered = "no";
			code = "";
			installDate = new Date();
			
			GregorianCalendar gc = new GregorianCalendar();
			GregorianCalendar gc2 = new GregorianCalendar();
			
			// Adding with Calendar.DATE shifts by whole days from now at the current time of day.
			// Installed on day 0, the expiry is day 21 and the warning starts on day 14.
			gc.add(trialFreq, trialPeriod);
			gc2.add(trialFreq, warningPeriod);
			
			expireDate = gc.getTime();
			warningDate = gc2.getTime();
			
			writeSettings();		
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
		}
	}
	
	public static void parseRegData()
	{
		try
		{
			// A software type equal to regVersion counts as registered whatever the file says. The
			// same test opens isRegistered, runPermit and expireWarning.
			if(Globals.softwareType.equals(regVersion))
			{
				statusLabel.setText("Registered software.  No registration required");
				return;
			}	
			
			DateFormat df = DateFormat.getDateInstance();		
			
			if(registered.equals("yessireebob"))
				statusLabel.setText(messages.getString("registeredVersion"));	
			else
				statusLabel.setText(messages.getString("unregisteredVersion")+". Expires: "+df.format(expireDate));	
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
		}
	}	
	
	public static boolean isRegistered()
	{
		try
		{
			if(Globals.softwareType.equals(regVersion))
				return true;
			
			if(registered.equals("yessireebob"))
				return true;
			else
				return false;
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
		}
		
		// Any exception, such as registered still being null, is logged and the method returns
		// true.
		return true;
	}
	
	public static boolean runPermit()
	{
		try
		{
			if(Globals.softwareType.equals(regVersion))
				return true;
			
			if(registered.equals("yessireebob"))
				return true;
			
			Calendar dateNow = new GregorianCalendar();
			Calendar dateExpire = new GregorianCalendar();
			
			dateExpire.setTime(expireDate);
			
			// Calendar.after compares instants, so running is refused from the first moment past
			// expireDate. For example, a trial begun at 10:00 stops at 10:00 twenty-one days
			// later.
			if(dateNow.after(dateExpire))				
				return false;
			else
				return true;			
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
		}
		
		return true;
	}
	
	public static boolean expireWarning()
	{
		try
		{
			if(Globals.softwareType.equals(regVersion))
				return false;
			
			if(registered.equals("yessireebob"))
				return false;
			
			Calendar dateNow = new GregorianCalendar();
			Calendar dateExpire = new GregorianCalendar();
			
			// Compares against warningDate rather than expireDate, so the warning holds from day
			// 14 of a 21-day trial onward until registration. Errors give false.
			dateExpire.setTime(warningDate);
			
			if(dateNow.after(dateExpire))				
				return true;
			else
				return false;			
		}
		catch(Exception e2)
		{
			UtilityMethods.debugLog(e2);
		}	
		
		return false;
	}
	
}
