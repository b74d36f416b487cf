/*
 * A simple HTML viewer window: a JTextPane with an HTMLEditorKit shows pages, a toolbar offers
 * back, forward, home, print and save, and clicked links load on worker threads. Navigation goes
 * through showPageAdd, which records the page being left in undoEditor before calling showPage;
 * the back and forward threads swap the shown URL into that history and move its cursor, then call
 * updateButtons. currentUrl is the state all these paths read and write, while homePage and
 * startupMode are static and so shared by every window. The constructor must finish building the
 * toolbar and pane before run or any action touches them.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

/******************************************************************************************************************
* This class creates a generic HTML browser.  Although it does not support javascript, 
* it is still useful in that it can show in a neat frame program documentation which is usually provided as html.
*******************************************************************************************************************/
							 
public class Online extends JFrame
	implements HyperlinkListener, Runnable
	{
	/**
	 * Built in the constructor from the working directory and Globals.language; being static, each
	 * new window overwrites it for all windows.
	 */
	public static String homePage;
	/**
	 * URL last passed to showPage, or the start URL until the first load; the history records it
	 * when leaving a page and swaps it in on back and forward.
	 */
	protected String currentUrl;
	protected JTextPane htmlPane;
	protected JToolBar toolBar;
	protected JButton homeButton;
    protected JButton backButton;
    protected JButton forwardButton;
    protected JButton reloadButton;
    protected JButton printButton;
    protected JButton saveButton;
	/**
	 * Back and forward history; its cursor separates pages behind from pages ahead.
	 */
	protected MyCompoundEditor undoEditor = new MyCompoundEditor(this); 
	/**
	 * Set to "external" only by main, which makes closing the window end the JVM; windows opened
	 * elsewhere keep "internal" and closing them does not exit.
	 */
	public static String startupMode = "internal" ;

	/**
	 * Standalone entry: argv[0] is the start URL, and a missing argument or a failure loading
	 * startup data is logged with no window opened. The constructor builds and shows the frame on
	 * this thread, and the first page then loads on a separate thread through run.
	 */
	public static void main(String argv[])
		{
		try
			{
			Globals.loadStartupData("admin");
			startupMode = "external" ;
			Thread t = new Thread(new Online(argv[0]));
			t.start();
			}
		catch(Exception e)
			{
			UtilityMethods.debugLog(e);
			}
		}

	public void run()
		{
		try
			{
			// Loads the start URL without adding a history entry, so back stays disabled on the
			// first page.
			showPage(currentUrl);
			setVisible(true);
			}
		catch(Exception e)
			{
			UtilityMethods.debugLog(e);
			}
		}
	
	Online(String startUrl)
		{
		// The title starts as the start URL; showPage replaces it with each URL that loads.
		super(startUrl);
		// Must be set before createToolBar, which copies it into the home button's tooltip.
		homePage = "file:" + System.getProperty("user.dir") + File.separator + "Help" + File.separator+Globals.language+File.separator + "Index.htm" ;
		currentUrl = startUrl;
		
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		// Screens 640 wide or less get a full-screen window; otherwise 90% of each dimension,
		// centred: on 1920x1080 that is 1728x972 at (96, 54).
		if(scr.width <= 640)
			setSize(scr.width, scr.height);
		else
			{
			int w= scr.width - scr.width/10;
			int h= scr.height - scr.height/10;
			setSize(w, h);
			setLocation(scr.width/2 - w/2,scr.height/2 - h/2);
			}
		
		createToolBar();
		getContentPane().add(toolBar,BorderLayout.NORTH);
		htmlPane = new JTextPane();
		htmlPane.setEditorKit(new HTMLEditorKit());
	
		// Read-only, which is what lets the HTML pane deliver hyperlink events to this listener.
		htmlPane.setEditable(false);
		htmlPane.addHyperlinkListener(this);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(htmlPane);
		getContentPane().add(scrollPane,BorderLayout.CENTER);  

		// Installed for the whole JVM, so every connection in the process that needs
		// authentication consults onlineAuth.
		Authenticator.setDefault(new onlineAuth(this));
		// When enabled, the proxy flag, host and port are written into JVM-wide system properties.
		if(Globals.httpProxyEnable.equals("true"))
			{
			System.getProperties().put("proxySet", Globals.httpProxyEnable);
			System.getProperties().put("proxyHost", Globals.httpProxyServer);
			System.getProperties().put("proxyPort", Globals.httpProxyPort);
			}
		
		// Placeholder shown until run loads the first page.
		htmlPane.setText("please wait...");
		setIconImage(AbleFtp.staticIcon.getImage());
		addWindowListener(new ExitOnCloseListener()) ;
		// Shows the frame on the constructing thread; run calls setVisible again after the first
		// load.
		show();
		}
		
	/**
	 * Builds one button per action; all share the same flat style with no border, no focus taken
	 * on click, and a hover listener.
	 */
	protected void createToolBar()
		{
		AbstractAction backAction = new BackAction(this,"Back");
		AbstractAction forwardAction = new ForwardAction(this,"Forward");
   	
		AbstractAction homeAction = new HomeAction(this,"Home");
		AbstractAction printAction = new PrintAction(this,"Print");
		AbstractAction saveAction = new SaveAction(this,"Save");
		
		toolBar = new JToolBar();
		
		{ // back
		backButton = toolBar.add(backAction);
		// Back and forward start disabled because the history is empty; updateButtons enables them
		// later.
		backButton.setEnabled(false);
		backButton.setBorderPainted(false);
		backButton.setRequestFocusEnabled(false);
		backButton.addMouseListener(new HoverButtonListener());
		toolBar.addSeparator();
		} 
		
		{ // forward
		forwardButton = toolBar.add(forwardAction);
		forwardButton.setEnabled(false);
		forwardButton.setBorderPainted(false);
		forwardButton.setRequestFocusEnabled(false);
		forwardButton.addMouseListener(new HoverButtonListener());
		toolBar.addSeparator();
		}
    
		{ // home
		homeButton = toolBar.add(homeAction);
		homeButton.setToolTipText(homePage);
		homeButton.setBorderPainted(false);
		homeButton.setRequestFocusEnabled(false);
		homeButton.addMouseListener(new HoverButtonListener());
		toolBar.addSeparator();
		}
		
		{ // print
		printButton = toolBar.add(printAction);
		printButton.setBorderPainted(false);
		printButton.setRequestFocusEnabled(false);
		printButton.addMouseListener(new HoverButtonListener());
		toolBar.addSeparator();
		}
		
		{ // save
		saveButton = toolBar.add(saveAction);
		saveButton.setBorderPainted(false);
		saveButton.setRequestFocusEnabled(false);
		saveButton.addMouseListener(new HoverButtonListener());
		toolBar.addSeparator();
		}
		
		toolBar.setFloatable(false);
		}

	/**
	 * Only link activations (clicks) navigate; hover enter and exit events are ignored. Loading
	 * runs on a UrlThread through showPageAdd so the page being left goes into history.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e)
		{
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
			{
			String url= e.getURL().toString() ;
			UrlThread t = new UrlThread(this,url);
			t.start();
			}
		}
	
	/**
	 * Asks for a destination file and passes the path part of currentUrl to CopyFile as the
	 * source; for file:/opt/app/Help/Index.htm that path is /opt/app/Help/Index.htm. A cancelled
	 * dialog does nothing and errors are only logged.
	 */
	public void savePage()
		{
		JFileChooser fc = new JFileChooser();
		if( fc.showDialog( this , "Save") == JFileChooser.APPROVE_OPTION )
			{
			try
				{
				// save the current page to disk
				String fileCopy = fc.getSelectedFile().getPath();
				URL tempUrl = new URL(currentUrl);
				if(tempUrl == null)
					tempUrl = new URL(homePage);
				CopyFile.copyFile(tempUrl.getPath(),fileCopy);
				}
			catch (MalformedURLException me)
				{
				UtilityMethods.debugLog(me);
				}
			catch (Exception e)
				{
				UtilityMethods.debugLog(e);
				}
			}
		}
	
	
	/**
	 * Prints the pane's painted contents scaled to the page width and split into as many pages as
	 * needed. With verbose, a print dialog is shown and cancelling it prints nothing but still
	 * returns true; without it, printing starts at once and a failure returns false.
	 */
	public static boolean printPage(final JTextPane pane, boolean verbose)
		{
		try 
			{
			pane.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) ) ;
			PrinterJob pj = PrinterJob.getPrinterJob();
			pj.setPrintable( new Printable()
				{
				public
				int print( Graphics g , PageFormat pf , int page ) throws
														PrinterException
            {
				// Called by the printer job for each page index until it returns NO_SUCH_PAGE.
				Graphics2D g2 = (Graphics2D) g;
				g2.setColor( Color.black );
				Dimension dim = pane.getSize();
				double baseW = dim.width;
				double baseH = dim.height;
				double imgH = pf.getImageableHeight();
				double imgW = pf.getImageableWidth();
				// Scale fits the pane's width to the printable width; the page count is the scaled
				// height over the printable height, rounded up. An 800x2000 pane on a 400x600
				// printable area gives scale 0.5, scaled height 1000, so 2 pages.
				double scale = imgW/baseW;
				int  pages = (int)Math.ceil(scale*baseH/imgH);
				if(page >= pages)
					return NO_SUCH_PAGE;
				// Order matters: move to the printable origin, shift up by whole printable heights
				// for this page before scaling, so in page units, then scale. Page 1 of the
				// example shows scaled rows 600 to 1200.
				g2.translate( pf.getImageableX(),pf.getImageableY());
				g2.translate( 0 , -page*imgH );
				g2.scale( scale , scale );
				pane.paint( g2 );
				return PAGE_EXISTS;
				}
            } );
			if(verbose)
				{
				if ( pj.printDialog() )
					{
					try { pj.print(); }
					catch (Exception e) { UtilityMethods.debugLog(e); }
					}
				}
			else
				{
				try { pj.print(); }
				catch (Exception e) { UtilityMethods.debugLog(e); return false; }
				} 
			pane.setCursor( Cursor.getDefaultCursor() );
			}
		catch ( Exception e ) { UtilityMethods.debugLog(e);return false; }
		return true; // all went OK
		}
    
	/**
	 * Syncs back and forward with the history: each is enabled only if a step that way exists, and
	 * its tooltip names the URL it would show, or is cleared. Called after every navigation,
	 * including a refused undo or redo.
	 */
	public void updateButtons()
      {
		boolean prev = undoEditor.canUndo();
		backButton.setEnabled(prev);
		if(prev)
			backButton.setToolTipText(undoEditor.getUndoPresentationName());
		else
			backButton.setToolTipText(null);
		prev = undoEditor.canRedo();
		forwardButton.setEnabled(prev);
		if(prev)
			forwardButton.setToolTipText(undoEditor.getRedoPresentationName());
		else
			forwardButton.setToolTipText(null);
      }
	
	/**
	 * Hover effect: draws a button's border while the mouse is over it and hides it on exit; the
	 * event source must be a JButton or the cast fails.
	 */
	static class PopButtonListener extends MouseAdapter
		{
		private final Online owner ;
		
		PopButtonListener(Online owner)
			{
			this.owner = owner ;
			}
			
		public void mouseEntered(MouseEvent e)
		    {
			((JButton)e.getSource()).setBorderPainted(true);
			}

		  public void mouseExited(MouseEvent e)
		    {
		    ((JButton)e.getSource()).setBorderPainted(false);
		    }
		}

	/**
	 * History entry holding one URL, returned as its presentation name; done and undone state
	 * comes from AbstractUndoableEdit, which starts an entry as done.
	 */
	static class UndoableURL extends  AbstractUndoableEdit
		{
		private String m_URL ;
		private final Online owner ;

		public UndoableURL(Online owner, String url)
		{
			this.owner = owner ;
			m_URL=url;
		}


		public String getPresentationName()
		{
			return m_URL;
		}
	}

	/**
	 * Navigates to u and records the page being left. Interning u lets the identity test match
	 * when currentUrl came from an earlier interned URL, so reopening the page already shown adds
	 * no entry. The history and buttons are updated before the page loads.
	 */
	public void showPageAdd(String u){
		u=u.intern();
		if(currentUrl==u)return;
		undoEditor.addURL(currentUrl);
		updateButtons();
		showPage(u);
	}

	/**
	 * Same cursor-based history as MyCompoundEditor, holding UndoableURL entries: m_IdxAdd counts
	 * entries behind the current page, and entries at or above it are pages ahead.
	 */
	static class URLundoManager extends CompoundEdit{
			int m_IdxAdd;
			private final Online owner ;

			URLundoManager(Online owner)
				{
				this.owner = owner ;
				m_IdxAdd=0;
				}

			public String getUndoPresentationName(){
				UndoableURL l = (UndoableURL) edits.elementAt(m_IdxAdd-1);
				return l.getPresentationName();
			}

			public String getRedoPresentationName(){

				UndoableURL l = (UndoableURL)edits.elementAt(m_IdxAdd);
				return l.getPresentationName();
			}

			public void addURL(String u){
				int i;

				if(edits.size() > m_IdxAdd){
					edits.setElementAt(new UndoableURL(owner,u),m_IdxAdd++);
					// drop the entries that could have been redone
					for(i=edits.size()-1; i>=m_IdxAdd; i--){
						edits.removeElementAt(i);
					}
				}else{
					edits.addElement(new UndoableURL(owner,u));
					m_IdxAdd++;
				}
			}

			public String swapURL(String u){
				String old = getUndoPresentationName();

				edits.setElementAt(new UndoableURL(owner,u),m_IdxAdd-1);
				return old;
			}

			public synchronized boolean canUndo() {
				if(m_IdxAdd > 0){
					UndoableURL l = (UndoableURL) edits.elementAt(m_IdxAdd-1);
					return l != null && l.canUndo();
				}else
					return false;
			 }

			public synchronized boolean canRedo() {
				if(edits.size() > m_IdxAdd){
					UndoableURL l = (UndoableURL)edits.elementAt(m_IdxAdd);
					return l != null && l.canRedo();
				}else
					return false;
			}

			public synchronized void undo() throws CannotUndoException {
				UndoableURL l = (UndoableURL)edits.elementAt(--m_IdxAdd);
				l.undo();
			}

			public synchronized void redo() throws CannotRedoException {
				UndoableURL l = (UndoableURL)edits.elementAt(m_IdxAdd++);
				l.redo();
			}
		}

	/**
	 * Sets currentUrl before loading, so even a failed load leaves it naming the requested URL. On
	 * failure the exception text replaces the page content and the title keeps its previous value;
	 * the cursor is reset in every case.
	 */
	public void showPage(String u){
		currentUrl = u;
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			htmlPane.setPage(u);
			setTitle(u);
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
			htmlPane.setText(e.toString());

		}finally{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
		
	/**
	 * Supplies the configured proxy credentials only when the JVM asks on behalf of a proxy whose
	 * host matches Globals.httpProxyServer, case ignored; any other request, such as a web server
	 * asking for a login, gets null and so no credentials.
	 */
	static class onlineAuth extends Authenticator
		{
		private final Online owner ;
		onlineAuth(Online owner)
			{
			this.owner = owner ;
			}
			
		protected PasswordAuthentication getPasswordAuthentication() 
			{
			// Only the proxy server is given the proxy's username and password
			if (getRequestorType() != RequestorType.PROXY || !getRequestingHost().equalsIgnoreCase(Globals.httpProxyServer))
				return null;
			return new PasswordAuthentication(Globals.httpProxyUsername,Globals.httpProxyPassword.toCharArray());
			}
		}
		
	/**
	 * The history entry type held by undoEditor; it behaves like UndoableURL.
	 */
	static class MyUndoableEditor extends  AbstractUndoableEdit
		{
		private String url ;
		private final Online owner ;

		public MyUndoableEditor(Online owner, String url)
			{
			this.owner = owner ;
			this.url=url;
			}

		public String getPresentationName()
			{
			return url;
			}
		}
		
	/**
	 * Browsing history kept in CompoundEdit's edits vector with numUrlsInMemory as a cursor:
	 * entries 0..n-1 are pages behind, entries n and up are pages ahead. Example: start on A,
	 * click B then C gives [A,B] with n=2; back from C swaps in C and undoes, giving [A,C], n=1
	 * and showing B; forward redoes and swaps B back, giving [A,B], n=2 and showing C.
	 */
	static class MyCompoundEditor extends CompoundEdit
		{
		int numUrlsInMemory;
		private final Online owner ;

		MyCompoundEditor(Online owner)
			{
			this.owner = owner ;
			numUrlsInMemory=0;
			}

		/**
		 * Precondition n > 0; returns the URL that back would show.
		 */
		public String getUndoPresentationName()
			{
			MyUndoableEditor l = (MyUndoableEditor) edits.elementAt(numUrlsInMemory-1);
			return l.getPresentationName();
			}
		
		/**
		 * Precondition: an entry exists at n; returns the URL that forward would show.
		 */
		public String getRedoPresentationName()
			{
			MyUndoableEditor l = (MyUndoableEditor)edits.elementAt(numUrlsInMemory);
			return l.getPresentationName();
			}
		
		/**
		 * Records the page being left. If forward entries exist, the entry at the cursor is
		 * overwritten and every entry above the new cursor removed, so following a link discards
		 * forward history: [A,C], n=1 plus B gives [A,B], n=2. Otherwise the URL is appended.
		 */
		public void addURL(String urlToAdd)
			{
			int i; 
			if(edits.size() > numUrlsInMemory)
				{
				edits.setElementAt(new MyUndoableEditor(owner,urlToAdd),numUrlsInMemory++);
				// drop the entries that could have been redone
				for(i=edits.size()-1; i>=numUrlsInMemory; i--)
					{
					edits.removeElementAt(i);
					}
				}
			else
				{
				edits.addElement(new MyUndoableEditor(owner,urlToAdd));
				numUrlsInMemory++;
				}
			}

		/**
		 * Replaces the entry just behind the cursor and returns the URL it held; back calls it
		 * before undo so the page being left becomes the forward entry, and forward calls it after
		 * redo so it becomes the back entry. Precondition n > 0.
		 */
		public String swapURL(String urlToAdd)
			{
			String old = getUndoPresentationName();
			edits.setElementAt(new MyUndoableEditor(owner,urlToAdd),numUrlsInMemory-1);
			return old;
			}

		/**
		 * Also requires that entry to be in the done state, which a fresh entry is.
		 */
		public synchronized boolean canUndo() 
			{
			if(numUrlsInMemory > 0)
				{
				MyUndoableEditor l = (MyUndoableEditor) edits.elementAt(numUrlsInMemory-1);
				return l != null && l.canUndo();
				}
			else
				return false;
			 }

		/**
		 * Also requires the entry ahead to be in the undone state.
		 */
		public synchronized boolean canRedo() 
			{
			if(edits.size() > numUrlsInMemory)
				{
				MyUndoableEditor l = (MyUndoableEditor)edits.elementAt(numUrlsInMemory);
				return l != null && l.canRedo();
				}
			else
				return false;
			}
		
		/**
		 * Moves the cursor back one and marks that entry undone, so canRedo then finds it.
		 */
		public synchronized void undo() throws CannotUndoException
			{
			MyUndoableEditor l = (MyUndoableEditor)edits.elementAt(--numUrlsInMemory);
			l.undo();
			}

		/**
		 * Marks the entry at the cursor redone and moves the cursor past it.
		 */
		public synchronized void redo() throws CannotRedoException
			{
			MyUndoableEditor l = (MyUndoableEditor)edits.elementAt(numUrlsInMemory++);
			l.redo();
			}
		}
	}
