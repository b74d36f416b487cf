import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * CopyFile utility class provides static methods for copying files
 */
public class CopyFile {
    /**
     * buffer size that the copy methods use
     */
	public static final int BUFFER_SIZE = 4096;

    /**
     * internal copy method for copying from an input stream
     * to an output stream
     * @param input InputStream object for reading from
     * @param output OutputStream object for writing to
     * @param readBuffer buffer used for the transfer
     */
    public static final void copyStream(InputStream input, OutputStream output, byte[] readBuffer)
    throws IOException {
        int readBytes;
        /*
         * Read data from input stream to buffer and
         * write data to output stream from buffer
         * until all data is processed
         */
        while ((readBytes = input.read(readBuffer)) != -1) {
            // Writes only the bytes actually read. For example, a 5000-byte file is read as 4096
            // bytes and then 904.
            output.write(readBuffer, 0, readBytes);
        }
    }

    /**
     * copy one file to another
     * @param source source file to copy
     * @param destination file to copy to
     * @return true if the copy succeeded
     */
    public static final boolean copyFile(String source, String destination) {
        byte[] readBuffer = new byte[BUFFER_SIZE];
        BufferedInputStream input = null;
        FilterOutputStream output = null;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
                input = new BufferedInputStream(new FileInputStream(source));
                output = new BufferedOutputStream(new FileOutputStream(destination));
            copyStream(input, output, buffer);
            // Closing the output flushes its buffer. It must come before setLastModified, or the
            // final write could overwrite the copied timestamp.
            input.close();
            output.close();
            File sourceFile = new File(source);
            File destinationFile = new File(destination);
            // Giving the copy the source's time is what lets CopyDirTree treat an unchanged file
            // as not newer on later runs.
            destinationFile.setLastModified(sourceFile.lastModified());
            return true;
        }
        catch (IOException ioe){
          // Any I/O error returns false after closing whatever was opened. The destination may be
          // left partly written.
          UtilityMethods.debugLog(ioe);
          try { if (input != null) input.close(); } catch (IOException e) {}
          try { if (output != null) output.close(); } catch (IOException e) {}
          return false;
        }
    }
}
