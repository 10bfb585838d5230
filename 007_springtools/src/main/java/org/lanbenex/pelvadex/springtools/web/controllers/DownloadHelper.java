package org.lanbenex.pelvadex.springtools.web.controllers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.lanbenex.pelvadex.springtools.domain.attachment.Attachment;
import org.lanbenex.pelvadex.springtools.domain.attachment.DefaultAttachment;

/**
 * Un helper che contiene metodi semplici per il download dei files.
 */
public class DownloadHelper {

	/**
	 * Restituisce il contenuto del file.
	 * 
	 * @param file
	 *            il file.
	 * @return la sequenza di bytes contenuta nel file.
	 * @throws IOException
	 *             errore di lettura del file.
	 */
	public static byte[] getContent(File file) throws IOException {
		int length = (int) file.length();
		byte[] array = new byte[length];
		FileInputStream fileInputStream = new FileInputStream(file);
		InputStream stream = new BufferedInputStream(fileInputStream);
		int read = stream.read(array, 0, length);
		stream.close();
		if (read != length) {
			throw new IOException("Read error occurred: read " + read
					+ "bytes but " + length + " was expected");
		}
		return array;
	}

	/**
	 * Imposta i dati della risposta relativa al file.
	 * 
	 * @param file
	 *            il file.
	 * @param response
	 *            la riposta relativa al file.
	 * @throws IOException
	 *             si è verificato un errore sul flusso.
	 */
	public static void setUpFileResponse(File file, HttpServletResponse response)
			throws IOException {
		String fileName = file.getName();
		setUpFileResponseWithName(file, fileName, response);
	}

	/**
	 * Imposta i dati della risposta relativi al file.
	 * 
	 * @param file
	 *            il file.
	 * @param fileName
	 *            il nome del file da impostare nella response.
	 * @param response
	 *            la riposta relativa al file.
	 * @throws IOException
	 *             si è verificato un errore sul flusso.
	 */
	public static void setUpFileResponseWithName(File file, String fileName,
			HttpServletResponse response) throws IOException {
		Attachment attachment = new DefaultAttachment();
		attachment.setFileName(fileName);
		attachment.setContent(file);

		String contentType = attachment.getContentType();
		byte[] content = attachment.getContent();

		response.setHeader("Content-Disposition", "attachment; filename=\""
				+ fileName + "\"");

		setUpResponse(content, contentType, response);
	}

	
	/**
	 * Imposta i dati della risposta relativa al file.
	 * 
	 * @param file
	 *            il file.
	 * @param contentType
	 *            il content type del file.
	 * @param response
	 *            la riposta relativa al file.
	 * @throws IOException
	 *             si è verificato un errore sul flusso.
	 */
	public static void setUpFileResponse(File file, String contentType,
			HttpServletResponse response) throws IOException {
		Attachment attachment = new DefaultAttachment();
		String fileName = file.getName();
		attachment.setFileName(fileName);
		attachment.setContentType(contentType);
		attachment.setContent(file);

		byte[] content = attachment.getContent();

		response.setHeader("Content-Disposition", "attachment; filename=\""
				+ fileName + "\"");

		setUpResponse(content, contentType, response);
	}

	/**
	 * Imposta la risposta.
	 * 
	 * @param content
	 *            il contenuto del file da restituire.
	 * @param contentType
	 *            il contentype del file.
	 * @param response
	 *            la rispost.
	 * @throws IOException
	 *             si è verificato un errore sul flusso.
	 */
	public static void setUpResponse(byte[] content, String contentType,
			HttpServletResponse response) throws IOException {
		int size = content.length;
		response.setBufferSize(size);
		response.setContentType(contentType);
		response.setContentLength(size);

		ServletOutputStream ouputStream = response.getOutputStream();
		ouputStream.write(content, 0, size);
		ouputStream.flush();
		ouputStream.close();
	}

	/**
	 * Restituisce il contenuto di una stringa in text plain.
	 * 
	 * @param content
	 *            la stringa.
	 * @param response
	 *            la risposta.
	 * @throws IOException
	 *             si 'e verificato un errore sul flusso.
	 */
	public static void setUpPlainTextResponse(String content,
			HttpServletResponse response) throws IOException {
		response.setContentType("text/plain");

		ServletOutputStream ouputStream = response.getOutputStream();
		ouputStream.print(content);
		ouputStream.flush();
		ouputStream.close();
	}
}
