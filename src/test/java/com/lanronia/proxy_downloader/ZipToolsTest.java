/*
 * Tests that ZipTools.decompressZip refuses two unsafe archives. Each archive is built in memory
 * and fed through a ZipInputStream into a JUnit temp directory.
 */
package com.lanronia.proxy_downloader;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipToolsTest {

	@Test
	void refusesDirectoryEntryThatIsAnExistingFile(@TempDir Path output) throws IOException {
		// a plain file already sits at the path where the archive's docs/ directory entry would go
		Files.writeString(output.resolve("docs"), "a file");
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(pack)) {
			zip.putNextEntry(new ZipEntry("docs/"));
		}
		IOException error = assertThrows(IOException.class, () -> ZipTools.decompressZip(
				new ZipInputStream(new ByteArrayInputStream(pack.toByteArray())), output.toFile()));
		// only the end of the message is checked, since its start holds the path
		assertTrue(error.getMessage().endsWith("is a file"), error.getMessage());
	}

	@Test
	void refusesEntryOutsideTheOutputDirectory(@TempDir Path temp) throws IOException {
		Path output = Files.createDirectory(temp.resolve("out"));
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(pack)) {
			// the entry name climbs one level above the output directory
			zip.putNextEntry(new ZipEntry("../outside.txt"));
			zip.write("outside".getBytes());
		}
		assertThrows(IOException.class, () -> ZipTools.decompressZip(
				new ZipInputStream(new ByteArrayInputStream(pack.toByteArray())), output.toFile()));
		// the refusal must happen before any bytes are written outside the output directory
		assertFalse(Files.exists(temp.resolve("outside.txt")));
	}
}
