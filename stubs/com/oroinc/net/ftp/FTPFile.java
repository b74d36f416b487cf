// Stand-in for ORO NetComponents' com.oroinc.net.ftp.FTPFile, which no registry serves:
// a commons-net FTPFile, so every getter and setter AbleFtp calls is commons-net's own.
package com.oroinc.net.ftp;

import java.util.ArrayList;

public class FTPFile extends org.apache.commons.net.ftp.FTPFile {

	private static final int[] ACCESS = { USER_ACCESS, GROUP_ACCESS, WORLD_ACCESS };
	private static final int[] PERMISSIONS = { READ_PERMISSION, WRITE_PERMISSION, EXECUTE_PERMISSION };

	public static FTPFile from(org.apache.commons.net.ftp.FTPFile file) {
		FTPFile copy = new FTPFile();
		copy.setRawListing(file.getRawListing());
		copy.setName(file.getName());
		copy.setType(file.getType());
		copy.setSize(file.getSize());
		copy.setTimestamp(file.getTimestamp());
		copy.setUser(file.getUser());
		copy.setGroup(file.getGroup());
		copy.setLink(file.getLink());
		copy.setHardLinkCount(file.getHardLinkCount());
		for (int access : ACCESS)
			for (int permission : PERMISSIONS)
				copy.setPermission(access, permission, file.hasPermission(access, permission));
		return copy;
	}

	/** copies commons-net entries, leaving out the ones it could not parse */
	public static FTPFile[] from(org.apache.commons.net.ftp.FTPFile[] files) {
		ArrayList<FTPFile> list = new ArrayList<FTPFile>();
		for (org.apache.commons.net.ftp.FTPFile file : files)
			if (file != null)
				list.add(from(file));
		return list.toArray(new FTPFile[list.size()]);
	}
}
