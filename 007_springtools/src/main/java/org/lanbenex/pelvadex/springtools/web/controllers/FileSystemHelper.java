/*
 * Saves and deletes uploaded multipart files in a folder, and reads those uploads out of a request
 * parameter map. Lookups go through getUploadFileParam or checkFile. Both take the first
 * MultipartFile in the list stored under a name and reject a missing parameter or a blank file
 * name. The upload methods then check the extension or whether the file exists before calling
 * transferTo. getFile URL-encodes names, so a name given to uploadOriginalFile and later to
 * deleteFile resolves to the same file. Runtime failures during transfer are rethrown as
 * InvalidParameterValue.
 */
package org.lanbenex.pelvadex.springtools.web.controllers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.check.EmptyParameterValue;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.check.ParameterNotFoundException;
import org.springframework.web.multipart.MultipartFile;

public class FileSystemHelper {

	public static File getFile(File uploadFolder, String name) {
		String fileName;
		try {
			// Encoding turns path separators and spaces into escapes, so "a/b c.pdf" becomes
			// "a%2Fb+c.pdf" and names one entry directly inside uploadFolder instead of a
			// subfolder.
			fileName = URLEncoder.encode(name, "UTF8");
		} catch (UnsupportedEncodingException exc) {
			// UnsupportedEncodingException is checked, so wrapping it keeps it out of every
			// caller's throws clause.
			throw new RuntimeException(exc);
		}
		File file = new File(uploadFolder, fileName);
		return file;
	}

	public static String uploadOriginalFile(File uploadFolder, String name,
			Map<String, Object> paramMap) throws ParameterNotFoundException,
			EmptyParameterValue, InvalidParameterValue, IOException,
			FileAlreadyExistsException {
		MultipartFile mpf = getUploadFileParam(name, paramMap, "");
		String originalName = mpf.getOriginalFilename();
		File file = getFile(uploadFolder, originalName);
		// An existing file with the same encoded name is reported, not replaced.
		if (file.exists()) {
			throw new FileAlreadyExistsException(file);
		}
		try {
			mpf.transferTo(file);
		} catch (RuntimeException exc) {
			exc.printStackTrace();
			// The exception carries the toString of the raw parameter value, which is the list of
			// uploads, not the file name.
			throw new InvalidParameterValue(name, paramMap.get(name).toString());
		}
		// Returns the unencoded name; callers pass it back through getFile or deleteFile to reach
		// the stored file.
		return originalName;
	}

	public static void uploadFile(File file, String name,
			Map<String, Object> paramMap) throws ParameterNotFoundException,
			InvalidParameterValue, IOException, FileAlreadyExistsException,
			EmptyParameterValue {
		// file is used as given, without encoding, and the upload must be a .pdf that does not
		// exist there yet.
		MultipartFile mpf = checkUploadPdfFile(file, name, paramMap);
		try {
			mpf.transferTo(file);
		} catch (RuntimeException exc) {
			exc.printStackTrace();
			throw new InvalidParameterValue(name, paramMap.get(name).toString());
		}
	}

	/**
	 * Same as uploadFile except that an existing file at the path is overwritten.
	 */
	public static void uploadOverwriteFile(File file, String name,
			Map<String, Object> paramMap) throws ParameterNotFoundException,
			InvalidParameterValue, IOException, EmptyParameterValue {
		MultipartFile mpf = checkUploadOverwritePdfFile(name, paramMap);
		try {
			mpf.transferTo(file);
		} catch (RuntimeException exc) {
			exc.printStackTrace();
			throw new InvalidParameterValue(name, paramMap.get(name).toString());
		}
	}

	/**
	 * The extension is matched against the lowercased name, so it must be lowercase itself; an
	 * empty extension accepts any name.
	 */
	public static void uploadOverwriteFile(File file, String name,
			Map<String, Object> paramMap, String extension)
					throws ParameterNotFoundException, InvalidParameterValue,
					IOException, EmptyParameterValue {
		MultipartFile mpf = getUploadFileParam(name, paramMap, extension);
		try {
			mpf.transferTo(file);
		} catch (RuntimeException exc) {
			exc.printStackTrace();
			throw new InvalidParameterValue(name, paramMap.get(name).toString());
		}
	}

	public static MultipartFile checkUploadOverwritePdfFile(String name,
			Map<String, Object> paramMap) throws ParameterNotFoundException,
			EmptyParameterValue, InvalidParameterValue {
		MultipartFile mpf = getUploadFileParam(name, paramMap, ".pdf");
		return mpf;
	}

	public static MultipartFile checkUploadPdfFile(File file, String name,
			Map<String, Object> paramMap) throws ParameterNotFoundException,
			EmptyParameterValue, InvalidParameterValue,
			FileAlreadyExistsException {
		MultipartFile mpf = getUploadFileParam(name, paramMap, ".pdf");

		if (file.exists()) {
			throw new FileAlreadyExistsException(file);
		}
		return mpf;
	}

	public static MultipartFile getUploadFileParam(String name, Map<String, Object> paramMap, String extension)
			throws ParameterNotFoundException, EmptyParameterValue, InvalidParameterValue {
		Object object = paramMap.get(name);
		if (object == null) {
			throw new ParameterNotFoundException(name);
		}
		// multipart values are stored as lists; only the first one is used
		MultipartFile mpf = ((List<MultipartFile>) object).get(0);
		String fileName = mpf.getOriginalFilename();
		// Spring's MultipartFile reports an empty original name when the form field was sent with
		// no file chosen.
		if (fileName.isEmpty()) {
			throw new EmptyParameterValue(name);
		}
		// For example, "Report.PDF" lowercases to "report.pdf" and passes ".pdf", but an extension
		// of ".PDF" could never match.
		if (!fileName.toLowerCase().endsWith(extension)) {
			throw new InvalidParameterValue(name, fileName);
		}
		return mpf;
	}

	/**
	 * Same lookup as getUploadFileParam without the extension test, so it never throws
	 * InvalidParameterValue.
	 */
	public static MultipartFile checkFile(String name,
			Map<String, Object> paramMap)
					throws ParameterNotFoundException, EmptyParameterValue {
		Object object = paramMap.get(name);
		if (object == null) {
			throw new ParameterNotFoundException(name);
		}
		MultipartFile mpf = ((List<MultipartFile>) object).get(0);
		String fileName = mpf.getOriginalFilename();
		if (fileName.isEmpty()) {
			throw new EmptyParameterValue(name);
		}
		return mpf;
	}

	public static void deleteFiles(File folder, List<String> fileNames) {
		// An empty suffix deletes each name exactly as listed.
		deleteFiles(folder, fileNames, "");
	}

	public static void deleteFiles(File folder, List<String> fileNames,
			String suffix) {
		for (String fileName : fileNames) {
			// The suffix is appended before getFile encodes the name, so "doc" with ".pdf" removes
			// the entry for "doc.pdf".
			String fileNameSuffix = fileName + suffix;
			deleteFile(folder, fileNameSuffix);
		}
	}

	public static void deleteFile(File folder, String fileName) {
		File file = getFile(folder, fileName);
		// The boolean result is ignored, so a file that is missing or cannot be deleted passes
		// silently.
		file.delete();
	}

	/**
	 * Turns a missing or empty upload into null, so callers can handle optional uploads without
	 * catching exceptions.
	 */
	public static String getFileName(String name, Map<String, Object> paramMap) {
		String fileName;
		try {
			MultipartFile mpf = checkFile(name, paramMap);
			fileName = mpf.getOriginalFilename();
		} catch (ParameterNotFoundException e) {
			fileName = null;
		} catch (EmptyParameterValue e) {
			fileName = null;
		}
		return fileName;
	}

}
