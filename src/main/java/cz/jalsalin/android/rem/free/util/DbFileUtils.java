package cz.jalsalin.android.rem.free.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File helpers for copying database files.
 */
public class DbFileUtils {

	/**
	 * Copies the whole input file into the output file and closes both streams, also when the copy
	 * fails.
	 */
	public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
		FileChannel fromChannel = fromFile.getChannel();
		FileChannel toChannel = toFile.getChannel();
		try {
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		} finally {
			try {
				fromChannel.close();
			} finally {
				toChannel.close();
			}
		}
	}
}
