package org.lanbenex.pelvadex.springtools.services;

import java.util.HashMap;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.domain.attachment.Attachment;
import org.lanbenex.pelvadex.springtools.domain.attachment.Picture;

/**
 * Builds thumbnails by mapping a size name to a pixel bound and passing it as both the width and
 * height limits to Thumbnail.createThumbArray. The result is a copy of the picture's attachment
 * with its content replaced.
 */
public class PictureManagerImpl implements PictureManager {

	public final static String ICON = "icon";
	public final static String SMALL = "small";
	public final static String MEDIUM = "medium";
	public final static String LARGE = "large";
	private final static String DEFAULT = "default";

	private final static Integer ICON_SIZE = new Integer(50);
	private final static Integer SMALL_SIZE = new Integer(80);
	private final static Integer MEDIUM_SIZE = new Integer(160);
	private final static Integer LARGE_SIZE = new Integer(320);
	
	private Map<String,Integer> sizeMap;

	public PictureManagerImpl() {
		sizeMap = new HashMap<String, Integer>();
		sizeMap.put(ICON, ICON_SIZE);
		sizeMap.put(SMALL, SMALL_SIZE);
		sizeMap.put(MEDIUM, MEDIUM_SIZE);
		sizeMap.put(LARGE, LARGE_SIZE);
		// The private default key maps to the small bound, 80.
		sizeMap.put(DEFAULT, SMALL_SIZE);
		
	}

	@Override
	public Attachment getThumbnail(Picture picture) {
		return getThumbnail(DEFAULT, picture);
	}

	@Override
	public Attachment getThumbnail(String size, Picture picture) {
		
		Attachment thumb = picture.getAttachment().copy();
		byte[] thumbBytes;
		try {
			byte[] content = picture.getAttachment().getContent();
			// An unknown key returns null and fails when unboxed; that failure is caught below.
			// Example: medium on a 640x480 image crops it to 480x480 and scales it to 160x160,
			// while a 100x60 image already fits and keeps its original bytes.
			thumbBytes = Thumbnail.createThumbArray(content, sizeMap.get(size), sizeMap.get(size));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure leaves the thumbnail with empty content rather than throwing.
			thumbBytes = new byte[]{};
		}
		thumb.setContent(thumbBytes);
		// This type is set in every case, including when the original bytes are kept or the
		// content is empty.
		thumb.setContentType("image/jpeg");
		return thumb;
	}

}
