/*
 * Stores and reads attachments that belong to a container identified by an id and a kind, using
 * Spring JDBC. saveAttachments first deletes the container's existing attachments. It then inserts
 * each attachment as a new row, writes the generated key back into the attachment, and links it in
 * item_attachment with its list position as sort. loadAttachments reads them back in that sort
 * order, with the attachment id breaking ties, and loadAttachment fetches one by id;
 * AttachmentMapper turns the rows into Attachment objects.
 */
package org.lanbenex.pelvadex.springtools.dao.jdbc;

import java.sql.Types;
import java.util.List;

import org.lanbenex.pelvadex.springtools.dao.AttachmentDao;
import org.lanbenex.pelvadex.springtools.domain.attachment.Attachment;
import org.lanbenex.pelvadex.springtools.domain.attachment.AttachmentContainer;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.orm.ObjectRetrievalFailureException;

public class JdbcAttachmentDao extends SimpleJdbcDaoSupport implements
        AttachmentDao {

    private static String GET_ATTACHMENTS = "SELECT * FROM attachment, "
            + "item_attachment WHERE attachment.id = "
            + "item_attachment.attachment_id AND "
            + "item_attachment.item_id = ? AND "
            + "item_attachment.kind = ? ORDER BY "
            + "item_attachment.sort, attachment.id";

    /**
     * Reaches attachment rows through their link rows, so only attachments linked to the given
     * item and kind are removed.
     */
    private static String DELETE_ATTACHMENT =
            "DELETE FROM attachment WHERE id IN (SELECT "
                    + "attachment_id FROM item_attachment WHERE "
                    + "item_id = ? AND item_attachment.kind = ?)";

    private static String LINK_ATTACHMENT =
            "INSERT INTO item_attachment (attachment_id, "
                    + "item_id, kind, sort) VALUES (?, ?, ?, ?)";

    private static String GET_ATTACHMENT =
            "SELECT * FROM attachment WHERE id = ?";

    private SimpleJdbcInsert insertAttachment;

    /**
     * Built on first use and reused after that; declaring id as a generated key column lets
     * executeAndReturnKey return the new id.
     */
    private SimpleJdbcInsert getInsertAttachment() {
        if (insertAttachment == null) {
            insertAttachment = new SimpleJdbcInsert(getDataSource());
            insertAttachment.withTableName("attachment");
            insertAttachment.usingGeneratedKeyColumns("id");
        }
        return insertAttachment;
    }

    public void saveAttachments(AttachmentContainer container) {
        // Delete old attachments
        getSimpleJdbcTemplate().update(DELETE_ATTACHMENT, container.getId(),
                container.getKind());

        // Sort positions start at 0 and follow the container's list order, which loadAttachments
        // restores through ORDER BY sort.
        int order = 0;
        for (Attachment attachment : container.getAttachments()) {
            // Must run before the link insert, because it sets the attachment id that the link row
            // refers to.
            saveAttachment(attachment);
            getSimpleJdbcTemplate().update(LINK_ATTACHMENT, attachment.getId(),
                    container.getId(), container.getKind(), order++);
        }
    }

    protected void saveAttachment(Attachment attachment) {
        SqlParameterSource parameters = createAttachmentSource(attachment);

        Number newKey =
                getInsertAttachment().executeAndReturnKey(parameters);
        // Replaces any earlier id on the attachment, so saving a container always creates fresh
        // attachment rows.
        attachment.setId(newKey.intValue());

    }

    private static SqlParameterSource
            createAttachmentSource(Attachment attachment) {
        MapSqlParameterSource source = new MapSqlParameterSource();
        source.addValue("id", attachment.getId());
        source.addValue("name", attachment.getFileName());
        source.addValue("content_type", attachment.getContentType());
        source.addValue("size", attachment.getSize());

        // The content bytes are sent as a BLOB through a LOB value built with Spring's default LOB
        // handler.
        SqlLobValue sqlLobValue = new SqlLobValue(
                attachment.getContent(), new DefaultLobHandler());
        source.addValue("content", sqlLobValue, Types.BLOB);
        return source;
    }

    public Attachment loadAttachment(Integer attachmentId) {
        SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        try {
            Attachment attachment = template.queryForObject(GET_ATTACHMENT,
                    new AttachmentMapper(), attachmentId);
            return attachment;
        } catch (EmptyResultDataAccessException ex) {
            throw new ObjectRetrievalFailureException(Attachment.class,
                    attachmentId);
        }
    }

    public List<Attachment> loadAttachments(AttachmentContainer container) {
        SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        // Returns an empty list when the container has no linked attachments.
        List<Attachment> attachments =
                template.query(GET_ATTACHMENTS, new AttachmentMapper(),
                        container.getId(), container.getKind());
        return attachments;
    }

}
