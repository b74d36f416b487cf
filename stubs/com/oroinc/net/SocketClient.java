// Stand-in for ORO NetComponents' com.oroinc.net.SocketClient, which no registry serves.
// Only the member AbleFtp calls; the real work is done by commons-net (see ftp/FTPClient).
package com.oroinc.net;

public interface SocketClient {
	boolean isConnected();
}
