// Stand-in for ORO NetComponents' com.oroinc.net.ftp.FTP, which no registry serves.
// Only the members AbleFtp calls; FTPClient inherits them from commons-net.
package com.oroinc.net.ftp;

import java.io.IOException;

import com.oroinc.net.SocketClient;

public interface FTP extends SocketClient {
	int ASCII_FILE_TYPE = 0;
	int BINARY_FILE_TYPE = 2;

	void disconnect() throws IOException;

	int getReplyCode();

	String getReplyString();

	int sendCommand(String command) throws IOException;
}
