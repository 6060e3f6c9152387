/*
 * Extracts every entry of a zip into a directory, creating folders as needed and overwriting files
 * of the same name.
 */
package cube.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具。
 */
public final class ZipUtils {

	private ZipUtils() {
	}

	/**
	 * 将 zip 文件的全部条目解压到目标目录，保留其中的目录结构，已有的同名文件被覆盖。
	 */
	public static void unZipFile(File zip, String destDir) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			// One 4 KB buffer is reused for every entry.
			byte[] buffer = new byte[4096];
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A file entry may come without a directory entry for its folder, so the parent is
				// created for each file.
				target.getParentFile().mkdirs();

				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
