/*
 * Holds an ordered attachment list and derives views from it on each call. getPictures wraps the
 * image attachments via Picture, getIconId takes the first picture's attachment id, and
 * getDocuments keeps every attachment whose id differs from that icon id. sortAttachments replaces
 * the list with a reordered one.
 */
package org.lanbenex.pelvadex.springtools.domain.attachment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttachmentsContainerImpl {

	/**
	 * Fallback returned by getIconId when no attachment is a picture.
	 */
	private static Integer ANOYMOUS_PICTURE_ID = new Integer(1);

	private List<Attachment> attachments;

	public AttachmentsContainerImpl() {
		attachments = new ArrayList<Attachment>();
	}

	
	
	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	/**
	 * The loop returns on its first pass, so this yields the first picture's attachment id, or 1
	 * when there are none.
	 */
	public Integer getIconId(){
		for(Iterator<Picture> i = getPictures().iterator(); i.hasNext();){
			Picture picture = i.next();
			return picture.getAttachment().getId();		
		}
		return ANOYMOUS_PICTURE_ID;
	}
	
	public List<Picture> getPictures(){
		ArrayList<Picture> pictures = new ArrayList<Picture>();
		for(Iterator<Attachment> i = getAttachments().iterator(); i.hasNext();){
			Attachment attachment = i.next();
			if(Picture.isPicture(attachment)){
				Picture picture = Picture.getPicture(attachment);
				pictures.add(picture);
			}
		}
		return pictures;
	}
	
	/**
	 * Each entry is an index into the current list, e.g. order {2,0} on [a,b,c] gives [c,a].
	 * Indices may repeat or be left out, and one out of range throws before the list is replaced.
	 */
	public void sortAttachments(Integer[] order) {
		List<Attachment> newAttachments = new ArrayList<Attachment>();
		for(int i=0; i<order.length; i++){
			newAttachments.add(attachments.get(order[i]));
		}
		this.attachments = newAttachments;
	}


	public List<Attachment> getDocuments() {
		ArrayList<Attachment> documents = new ArrayList<Attachment>();
		for(Iterator<Attachment> i = getAttachments().iterator(); i.hasNext();){
			Attachment attachment = i.next();
			// getIconId runs once per attachment and rebuilds the picture list, decoding every
			// image again; each attachment needs a non-null id.
			if(!attachment.getId().equals(getIconId())){
				documents.add(attachment);
			}
		}
		return documents;
	}
}
