// Stand-in for ORO NetComponents' com.oroinc.net.ftp.FTPClient, which no registry serves.
// It is a commons-net FTPClient: connect, login, transfers and replies are commons-net's own.
// Added are the ORO forms AbleFtp uses: listFiles with a parser of the whole LIST reply,
// and listFiles(String) returning com.oroinc FTPFile entries.
package com.oroinc.net.ftp;

import java.io.IOException;
import java.net.Socket;

import org.apache.commons.net.ftp.FTPCmd;

public class FTPClient extends org.apache.commons.net.ftp.FTPClient implements FTP {

	// hide the constants inherited twice (commons-net FTP and the ORO interface)
	public static final int ASCII_FILE_TYPE = FTP.ASCII_FILE_TYPE;
	public static final int BINARY_FILE_TYPE = FTP.BINARY_FILE_TYPE;

	/** runs the parser over a LIST data connection; null when the listing fails */
	public FTPFile[] listFiles(FTPFileListParser parser, String pathname) throws IOException {
		Socket socket = _openDataConnection_(FTPCmd.LIST, getListArguments(pathname));
		if (socket == null)
			return null;
		FTPFile[] files;
		try {
			files = parser.parseFileList(socket.getInputStream());
		} finally {
			socket.close();
		}
		if (!completePendingCommand())
			return null;
		return files;
	}

	@Override
	public FTPFile[] listFiles(String pathname) throws IOException {
		return FTPFile.from(super.listFiles(pathname));
	}
}
