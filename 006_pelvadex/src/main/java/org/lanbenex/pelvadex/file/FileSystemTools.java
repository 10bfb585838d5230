package org.lanbenex.pelvadex.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

/**
 * File and folder operations on top of commons-io.
 */
public class FileSystemTools {

	private FileSystemTools() {
	}

	/**
	 * Copies the content of source (sub-folders included) into destination, logging each entry.
	 */
	public static void folderCopy(File source, File destination, Logger logger)
			throws NotDirectoryException, IOException {
		if (!source.isDirectory()) {
			throw new NotDirectoryException(source);
		}
		if (!destination.isDirectory()) {
			throw new NotDirectoryException(destination);
		}
		for (File file : source.listFiles()) {
			logger.info("copy " + file.getAbsolutePath() + " -> " + destination.getAbsolutePath());
			if (file.isDirectory()) {
				FileUtils.copyDirectoryToDirectory(file, destination);
			} else {
				FileUtils.copyFileToDirectory(file, destination);
			}
		}
	}

	/**
	 * Copies file into folder.
	 */
	public static void copy(File file, File folder) throws IOException {
		FileUtils.copyFileToDirectory(file, folder);
	}

	/**
	 * Deletes the content of folder, leaving it empty; failures are ignored.
	 */
	public static void clean(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				FileUtils.deleteQuietly(file);
			}
		}
	}

	/**
	 * Appends the UTF-8 text of file to writer.
	 */
	public static void read(File file, StringWriter writer) throws IOException {
		writer.write(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
	}

	/**
	 * Writes into zipFile the content of folder, with paths relative to it.
	 */
	public static void zip(File zipFile, File folder) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			zip(out, folder, "");
		}
	}

	private static void zip(ZipOutputStream out, File folder, String prefix) throws IOException {
		for (File file : folder.listFiles()) {
			String name = prefix + file.getName();
			if (file.isDirectory()) {
				out.putNextEntry(new ZipEntry(name + "/"));
				out.closeEntry();
				zip(out, file, name + "/");
			} else {
				out.putNextEntry(new ZipEntry(name));
				Files.copy(file.toPath(), out);
				out.closeEntry();
			}
		}
	}
}
