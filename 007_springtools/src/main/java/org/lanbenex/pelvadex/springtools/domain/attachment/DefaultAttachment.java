package org.lanbenex.pelvadex.springtools.domain.attachment;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;

/**
 * Attachment held in memory. The size is the length of the content.
 */
public class DefaultAttachment implements Attachment {

	private Integer id;
	private String fileName;
	private String title;
	private String contentType;
	private byte[] content;
	private File file;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Long getSize() {
		return Long.valueOf(content.length);
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * Reads the whole file. A content type not set yet is taken from the file name (the one set,
	 * else the file's own), application/octet-stream when the extension is unknown.
	 */
	public void setContent(File file) throws IOException {
		this.file = file;
		this.content = FileUtils.readFileToByteArray(file);
		if (contentType == null) {
			String name = fileName == null ? file.getName() : fileName;
			contentType = MediaTypeFactory.getMediaType(name)
					.orElse(MediaType.APPLICATION_OCTET_STREAM).toString();
		}
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public Attachment copy() {
		DefaultAttachment copy = new DefaultAttachment();
		copy.id = id;
		copy.fileName = fileName;
		copy.title = title;
		copy.contentType = contentType;
		copy.content = content;
		copy.file = file;
		return copy;
	}

	public File getFile() {
		return file;
	}

}
