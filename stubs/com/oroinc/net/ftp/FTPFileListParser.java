// Stand-in for ORO NetComponents' com.oroinc.net.ftp.FTPFileListParser, which no registry serves:
// a parser of a whole LIST reply, run by FTPClient.listFiles(FTPFileListParser, String).
package com.oroinc.net.ftp;

import java.io.IOException;
import java.io.InputStream;

public interface FTPFileListParser {
	FTPFile[] parseFileList(InputStream listStream) throws IOException;
}
