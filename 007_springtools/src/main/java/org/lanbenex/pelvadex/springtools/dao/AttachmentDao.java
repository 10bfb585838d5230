/*
 * Declares attachment persistence: loading one attachment by id, loading the attachments of a
 * container, and saving all of a container's attachments at once.
 */
package org.lanbenex.pelvadex.springtools.dao;

import java.util.List;

import org.lanbenex.pelvadex.springtools.domain.attachment.Attachment;
import org.lanbenex.pelvadex.springtools.domain.attachment.AttachmentContainer;

/**
 * DAO interface della gestione degli allegati.
 *
 */
public interface AttachmentDao {

    public Attachment loadAttachment(Integer attachmentId);
    
    public List<Attachment> loadAttachments(final AttachmentContainer container);
    
    public void saveAttachments(final AttachmentContainer container);

}
