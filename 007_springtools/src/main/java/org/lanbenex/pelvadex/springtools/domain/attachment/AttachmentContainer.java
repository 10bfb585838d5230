/*
 * Declares an owner of an attachment list with an id and kind that can reorder the list from an
 * index array and split it into pictures and documents.
 */
package org.lanbenex.pelvadex.springtools.domain.attachment;

import java.util.List;

public interface AttachmentContainer {
	
	public List<Attachment> getAttachments();
	
	public void setAttachments(List<Attachment> attachments);

	public Integer getId();
	
	public Integer getKind();
	
	public void sortAttachments(Integer[] order);

	public List<Picture> getPictures();

	public List<Attachment> getDocuments();
	

}
