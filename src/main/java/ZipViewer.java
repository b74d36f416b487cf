/*
 * A Swing window that opens a zip archive chosen with a file chooser, lists its entries sorted by
 * name, and shows a selected entry's bytes as text in a TextViewer. The list model and the entries
 * vector are kept parallel by index, so a selected list index picks the matching ZipEntry. The
 * save handler rewrites the archive from the names still listed, through a temporary file. The
 * zipfile field stays open after loading because View reads entries from it.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ZipViewer extends JFrame implements ActionListener {

  // Variable declarations
  ZipFile zipfile;

  /**
   * Holds ZipEntry objects in the same order as listModel; any removal must hit both at the same
   * index.
   */
  Vector entries = new Vector();

  JTextField zipPath = new JTextField(20);

  JButton browseBtn = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));

  DefaultListModel listModel = new DefaultListModel();

  JList entryList = new JList(listModel);

  JScrollPane listPane = new JScrollPane(entryList);

  JButton removeBtn = new JButton("Remove"), saveBtn = new JButton("Save and Exit"),
      openBtn = new JButton("View");

  // Constructor
  ZipViewer() {
    // The constructor builds the layout and calls show itself, so creating an instance is enough
    // to display the window.
    setTitle("Zip Archive Viewer");

    browseBtn.setBorderPainted(false);
    entryList.setFont(new Font("Monospaced", Font.PLAIN, 12));
    getContentPane().add(listPane, "Center");

    Container zipPathC = new JPanel(new FlowLayout());
    zipPathC.add(zipPath);
    zipPathC.add(browseBtn);
    zipPath.addMouseListener(new CopyPasteDude(zipPath));
    getContentPane().add(zipPathC, "North");

    Container removeC = new JPanel(new FlowLayout());
    removeC.add(openBtn);
    getContentPane().add(removeC, "South");

    openBtn.addActionListener(this);
    removeBtn.addActionListener(this);
    saveBtn.addActionListener(this);
    browseBtn.addActionListener(this);

    // Closing the window disposes only this frame.
    addWindowListener(new WindowEventHandler(this));

    setSize(350, 450);

    UtilityMethods.centerMe(this);

    show();
  } // Constructor

  /**
   * Orders entries by name with String.compareTo, which is case-sensitive, so "B.txt" sorts before
   * "a.txt".
   */
  class QuickSortCompare implements Comparator {
    public int compare(Object a, Object b) {
      String s1 = ((ZipEntry) a).getName(), s2 = ((ZipEntry) b).getName();

      return s1.compareTo(s2);
    } // compare
  } // QuickSortCompare

  static class WindowEventHandler extends WindowAdapter {
    private final ZipViewer viewer;

    WindowEventHandler(ZipViewer viewer) {
      this.viewer = viewer;
    }

    public void windowClosing(WindowEvent evt) {
      viewer.dispose();
    }
  }

  /**
   * Clears both collections, opens the path typed in the field, copies every entry, sorts them and
   * refills the list. A bad path or a non-zip file is only logged and leaves the list empty.
   */
  public void loadNewArchive() {
    try {
      listModel.clear();

      entries.clear();

      zipfile = new ZipFile(zipPath.getText());

      Enumeration e = zipfile.entries();

      while (e.hasMoreElements()) {

        entries.addElement(e.nextElement());

      }

      // The sort must come before listModel is filled, so that list indexes and vector indexes
      // match.
      QuickSort.sort(entries, new QuickSortCompare());

      for (int i = 0; i < entries.size(); i++) {

        ZipEntry ze = (ZipEntry) entries.elementAt(i);

        listModel.addElement(ze.getName());
      }
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
    }
  } // loadNewArchive

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == removeBtn) {
      // Removal changes only the in-memory lists; the archive on disk changes only when saved.
      int i = entryList.getSelectedIndex();

      if (i >= 0) {
        listModel.remove(i);

        entries.removeElementAt(i);
      }
    } else if (e.getSource() == browseBtn) {
      final JFileChooser chooser = new JFileChooser();

      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        String newPath = chooser.getSelectedFile().getPath();

        zipPath.setText(newPath);

        loadNewArchive();
      }
    } else if (e.getSource() == saveBtn) {
      try {
        // The temporary archive is named "temp" in the working directory.
        File tempRename = new File("temp");

        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tempRename));

        zipfile = new ZipFile(zipPath.getText());

        for (int i = 0; i < listModel.size(); i++) {
          // Only the listed name is carried over. getInputStream looks the entry up by that name
          // in the reopened archive, and each output entry is a fresh ZipEntry with default
          // settings.
          ZipEntry entry = new ZipEntry(listModel.elementAt(i).toString());

          InputStream in = zipfile.getInputStream(entry);

          out.putNextEntry(new ZipEntry(entry.getName()));

          copy(in, out);

          in.close();
        }

        out.close();

        zipfile.close();

        // The temporary file is deleted only when the copy back over the original succeeds.
        if (CopyFile.copyFile("temp", zipPath.getText())) {
          tempRename.delete();
        }

        dispose();
      } catch (Exception ex) {
        UtilityMethods.debugLog(ex);
      }
    } else if (e.getSource() == openBtn) {
      int i = entryList.getSelectedIndex();

      if (i >= 0) {
        try {
          ZipEntry entry = (ZipEntry) entries.elementAt(i);

          // The buffer is sized from the entry's uncompressed size. An unknown size of -1 makes
          // the allocation throw, and that exception is caught and logged.
          byte[] buffer = new byte[(int) entry.getSize()];

          InputStream input = zipfile.getInputStream(entry);

          // Keeps reading until the buffer is full, because a single read may return fewer bytes;
          // it stops early at end of stream.
          for (int index = 0, count; index < buffer.length; index += count) {

            if ((count = input.read(buffer, index, buffer.length - index)) < 0)

              break;
          }

          input.close();

          // The bytes are decoded with the platform default charset.
          new TextViewer(new String(buffer), entry.getName());
        } catch (Exception ex) {
          UtilityMethods.debugLog(ex);
        }
      }
    }
  } // actionPerformed

  /**
   * Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
   */
  void copy(InputStream in, OutputStream out) throws IOException {

    byte[] buffer = new byte[1024];

    int len;

    while ((len = in.read(buffer)) >= 0) {

      out.write(buffer, 0, len);

    }

  } // copy
} // ZipViewer
