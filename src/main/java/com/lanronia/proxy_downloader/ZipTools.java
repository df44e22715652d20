package com.lanronia.proxy_downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipTools {

	/**
	 * Decompresses the zip file represented by inputStream in the
	 * output_directory.
	 * 
	 * @param inputStream
	 *            The zip file as ZipInputStream.
	 * @param output_directory
	 *            The output directory to decompress.
	 * @throws IOException
	 *             If there are problems creating or reading the decompressed
	 *             files.
	 */
	public static void decompressZip(ZipInputStream inputStream, File output_directory) throws IOException {
		FileOutputStream output = null;
		ZipEntry anEntry;
		Path root = output_directory.toPath().toAbsolutePath().normalize();
		while ((anEntry = inputStream.getNextEntry()) != null) {
			// keep every entry inside the output directory
			if (!new File(output_directory, anEntry.getName()).toPath().toAbsolutePath().normalize().startsWith(root)) {
				throw new IOException("Entry \"" + anEntry.getName() + "\" is outside the output directory");
			}
			if (anEntry.isDirectory()) {
				// mkdir
				File f = new File(output_directory, anEntry.getName());
				if (!f.exists()) {
					f.mkdirs();
				} else if (f.isDirectory()) {
					continue;
				} else {
					throw new IOException("Output directory \"" + f.getAbsolutePath() + "\" is a file");
				}
			} else {
				// extract file
				File f = new File(output_directory, anEntry.getName());
				File parentFile = new File(f.getParent());
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				output = new FileOutputStream(f, false);
				try {
					byte[] buffer = new byte[4096];
					int read = 0;
					while ((read = inputStream.read(buffer)) != -1) {
						output.write(buffer, 0, read);
					}
				} finally {
					output.close();
				}
			}
		}
	}

}
