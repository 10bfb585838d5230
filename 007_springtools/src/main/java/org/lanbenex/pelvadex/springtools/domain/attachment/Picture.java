/*
 * Wraps an attachment whose content type fully matches a pattern in contentTypes and records the
 * decoded image size. getPicture is the entry point: it checks isPicture and returns null for
 * non-images. Otherwise setAttachment decodes the bytes with the AWT toolkit, waits on a
 * MediaTracker until loading ends, and then reads width and height.
 */
package org.lanbenex.pelvadex.springtools.domain.attachment;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Picture {
	
	public final static String[] contentTypes = new String[]{"image/.*"};

	private int width;
	private int height;
	private Attachment attachment;
	
	public int getWidth() {
		return width;
	}
	
	/**
	 * Private, so the size is set only by setAttachment.
	 */
	private void setWidth(int width) {
		this.width = width;
	}
	
	public int getHeight() {
		return height;
	}
	
	private void setHeight(int height) {
		this.height = height;
	}
	
	public Attachment getAttachment() {
		return attachment;
	}
	
	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
		
		Image image = Toolkit.getDefaultToolkit().createImage(attachment.getContent());
		
		MediaTracker mediaTracker = new MediaTracker(new Panel());
	    mediaTracker.addImage(image, 0);
	    try {
	        // A failure here is printed, not thrown, so the size is read anyway and AWT reports -1
	        // for an image it could not load.
	        mediaTracker.waitForID(0);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    setWidth(image.getWidth(null));
	    setHeight(image.getHeight(null));
	}
	/**
	 * The content type must be non-null and must match a whole pattern: "image/png" matches, while
	 * "text/plain" does not.
	 */
	protected static boolean isPicture(Attachment attachment) {
		boolean isPicture = false;
		for(String regex : contentTypes){
			Pattern pattern = Pattern.compile(regex);
	        Matcher match = pattern.matcher(attachment.getContentType());
	        if(match.matches()){
	        	isPicture = true;
	        	break;
	        }
		}
		return isPicture;
	}

	public static Picture getPicture(Attachment attachment) {
		if(isPicture(attachment)){
			Picture picture = new Picture();
			picture.setAttachment(attachment);
			return picture;
		}else{
			return null;
		}
	}



}
