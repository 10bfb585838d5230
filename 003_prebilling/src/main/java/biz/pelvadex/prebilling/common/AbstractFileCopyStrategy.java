/*
 * Moves the output of one execution from its temporary folders to the final ones, in a fixed
 * order: the subclass's dispatcher copy, then each reseller temp folder into that reseller's
 * folder, then the coda folder. An IOException or NotDirectoryException stops the sequence, adds a
 * file.copy message to the TalkManager, is logged, and makes execute return false. Subclasses
 * decide the folder layout, while the coda temp path comes from FileCopyHelper.
 */
package biz.pelvadex.prebilling.common;

import biz.pelvadex.prebilling.common.config.BasicPrebillingConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.file.FileSystemTools;
import org.lanbenex.pelvadex.file.NotDirectoryException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public abstract class AbstractFileCopyStrategy {

	protected final TalkManager talkManager;
	private final BasicPrebillingConfiguration configuration;

	protected abstract void copyDispatcher(String idEsecuzione, Logger logger)
			throws NotDirectoryException, IOException;

	protected abstract File[] getResellerTmpFolders(String idEsecuzione);

	protected abstract File getResellerFolder(String azienda);

	protected abstract File getExecutionTmpFolder(String idEsecuzione);

	public AbstractFileCopyStrategy(BasicPrebillingConfiguration configuration,
			TalkManager talkManager) {
		super();
		this.configuration = configuration;
		this.talkManager = talkManager;
	}

	/**
	 * The first failing step skips the remaining steps, so later folders are not copied after an
	 * earlier error.
	 */
	protected boolean execute(String idEsecuzione, Logger logger) {
		boolean result;
		try {
			copyDispatcher(idEsecuzione, logger);
			copyReseller(idEsecuzione, logger);
			copyCoda(idEsecuzione, logger);
			result = true;
		} catch (IOException exception) {
			String reason = exception.getMessage();
			Sentence sentence = new Message("file.copy", "copy.error");
			sentence.addParam(reason);
			talkManager.addSentence(sentence);
			String message = talkManager.getMessage(sentence);
			logger.log(Level.SEVERE, message, exception);
			result = false;
		} catch (NotDirectoryException exception) {
			// The message parameter is the absolute path of the file that was expected to be a
			// directory.
			Sentence sentence = new Message("file.copy", "not.directory");
			sentence.addParam(exception.getFile().getAbsolutePath());
			talkManager.addSentence(sentence);
			String message = talkManager.getMessage(sentence);
			logger.log(Level.SEVERE, message, exception);
			result = false;
		}
		// Cleanup runs only after success, so a failed copy can be repeated from the temp files.
		// A runtime exception skips it.
		if (result) {
			File tmpFolder = getExecutionTmpFolder(idEsecuzione);
			FileSystemTools.clean(tmpFolder);
		}
		return result;
	}

	/**
	 * Each temp folder name gives the company id through extractId; the destination is created if
	 * missing before the copy.
	 */
	private void copyReseller(String idEsecuzione, Logger logger)
			throws NotDirectoryException, IOException {
		File[] folders = getResellerTmpFolders(idEsecuzione);
		// A null array means there is nothing to copy, so no reseller step runs.
		if (folders != null) {
			for (File folder : folders) {
				String azienda = extractId(folder.getName());
				File destination = getResellerFolder(azienda);
				destination.mkdirs();
				FileSystemTools.folderCopy(folder, destination, logger);
			}
		}
	}

	private void copyCoda(String idEsecuzione, Logger logger)
			throws NotDirectoryException, IOException {
		File source = FileCopyHelper.getCodaTmpFolder(configuration,
				idEsecuzione);
		if (source.exists()) {
			File destination = configuration.getCodaFolder();
			destination.mkdirs();
			// Source files get a .tmp suffix before the copy and lose it only in the destination
			// after the whole folder is copied, so final names appear there only once the copy is
			// complete.
			addFileExtension(source, "tmp");
			FileSystemTools.folderCopy(source, destination, logger);
			// This walks the whole destination, so any file there ending in .tmp, including ones
			// already present, loses that suffix.
			removeFileExtension(destination, "tmp");
		}
	}

	/**
	 * Appends a dot and the extension to every file below folder, recursing into subfolders; a.txt
	 * becomes a.txt.tmp.
	 */
	private static void addFileExtension(File folder, String extension)
			throws IOException {
		File[] tmpList = folder.listFiles();
		for (File tmp : tmpList) {
			if (tmp.isDirectory()) {
				addFileExtension(tmp, extension);
			} else {
				String oldName = tmp.getAbsolutePath();
				String newName = new StringBuilder(oldName).append(".")
						.append(extension).toString();
				File newFile = new File(newName);
				tmp.renameTo(newFile);
			}
		}
	}

	/**
	 * Strips the last dot plus extension from files that end with it, recursing into subfolders;
	 * a.txt.tmp becomes a.txt, while a.txt is left as it is.
	 */
	private static void removeFileExtension(File folder, String extension)
			throws IOException {
		File[] tmpList = folder.listFiles();
		for (File tmp : tmpList) {
			if (tmp.isDirectory()) {
				removeFileExtension(tmp, extension);
			} else {
				String oldName = tmp.getAbsolutePath();
				String extensione = new StringBuilder(".").append(extension)
						.toString();
				if (oldName.endsWith(extensione)) {
					String newName = oldName.substring(0,
							oldName.lastIndexOf(extensione));
					File newFile = new File(newName);
					tmp.renameTo(newFile);
				}
			}
		}
	}

	/**
	 * Returns the text between the first and second '-', so reseller-ACME gives ACME, matching the
	 * names FileCopyHelper builds.
	 */
	private static String extractId(String filename) {
		String[] parts = filename.split("-");
		return parts[1];
	}
}
