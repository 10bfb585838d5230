package org.lanbenex.pelvadex.springtools.services;

import org.lanbenex.pelvadex.springtools.domain.attachment.Attachment;
import org.lanbenex.pelvadex.springtools.domain.attachment.Picture;

/**
 * Declares thumbnail creation for a Picture, either at a default size or at a size chosen by a
 * string key.
 */
public interface PictureManager {

	public Attachment getThumbnail(Picture picture);

	public Attachment getThumbnail(String viewType, Picture picture);

}
