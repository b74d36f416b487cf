// Stand-in for ORO NetComponents' com.oroinc.net.ftp.FTPReply, which no registry serves.
package com.oroinc.net.ftp;

public final class FTPReply {
	private FTPReply() {
	}

	public static boolean isPositiveCompletion(int reply) {
		return org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(reply);
	}
}
