/*
 * Declares a stored file attachment with id, file name, title, content type and content bytes.
 * Content can be set from bytes or a File, and the type offers a size with no setter and a copy
 * operation.
 */
package org.lanbenex.pelvadex.springtools.domain.attachment;

import java.io.File;
import java.io.IOException;

public interface Attachment {

	public Integer getId();

	public void setId(Integer id);

	public String getFileName();
	
	public void setFileName(String fileName);
	
	public String getTitle();

	public void setTitle(String title);

	public String getContentType();

	public void setContentType(String contentType);

	public Long getSize();
	
	public byte[] getContent();

	/**
	 * Only this File overload declares IOException; the byte-array overload declares none.
	 */
	public void setContent(File file) throws IOException;

	public void setContent(byte[] content);
	
	public Attachment copy();

	public File getFile();

}
