/*
 * Stores and loads attachments through Spring JDBC, keeping attachment rows in one table and their
 * link to an owning item, kind and position in item_attachment. Saving a container first deletes
 * the attachments linked to its id and kind. It then inserts each attachment afresh through a
 * lazily built SimpleJdbcInsert that returns the generated key, and links it with a running sort
 * index. Loading reads them back through AttachmentMapper, ordered by that index.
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
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.orm.ObjectRetrievalFailureException;

/**
 * DAO per gli attachments (allegati).
 *
 */
public class JdbcAttachmentDao extends JdbcDaoSupport implements
        AttachmentDao {

    /**
     * Join returning the attachments of one item and kind; sorting by sort then id reproduces the
     * order saveAttachments wrote.
     */
    private static String GET_ATTACHMENTS = "SELECT * FROM attachment, item_attachment " + 
        "WHERE attachment.id = item_attachment.attachment_id " +
        "AND item_attachment.item_id = ? " +
        "AND item_attachment.kind = ? " +        
        "ORDER BY item_attachment.sort, attachment.id";

    /**
     * Removes the attachment rows linked to an item and kind, matched through item_attachment by
     * the same two parameters.
     */
    private static String DELETE_ATTACHMENT = "DELETE FROM attachment " +
        "WHERE id IN (SELECT attachment_id FROM item_attachment WHERE item_id = ? AND item_attachment.kind = ?)";

    private static String LINK_ATTACHMENT = "INSERT INTO item_attachment " + 
        "(attachment_id, item_id, kind, sort) VALUES (?, ?, ?, ?)";

    private static String GET_ATTACHMENT = "SELECT * FROM attachment WHERE id = ?";

    private SimpleJdbcInsert insertAttachment;

    /**
     * Built on first use, after the DataSource has been set; synchronized so concurrent first
     * calls share one insert object, whose id column is filled by the database.
     */
    private synchronized SimpleJdbcInsert getInsertAttachment() {
        if (insertAttachment == null) {
            insertAttachment = new SimpleJdbcInsert(this.getDataSource());
            insertAttachment.withTableName("attachment");
            insertAttachment.usingGeneratedKeyColumns("id");
        }
        return insertAttachment;
    }

    public void saveAttachments(final AttachmentContainer container) {

        JdbcTemplate template = this.getJdbcTemplate();

        // Elimino tutti gli allegati esistenti
        template.update(DELETE_ATTACHMENT, container.getId(), container.getKind());

        // Ri-inserisco tutti gli allegati
        int order = 0;
        // Each attachment is inserted as a new row and gets a new id, so ids held before the call
        // are replaced; with three attachments the links get sort 0, 1 and 2.
        for (Attachment attachment : container.getAttachments()) {

            // Salvo l'allegato
            this.saveAttachment(attachment);

            // Istanzio la relazione allegato-docuemnto
            template.update(LINK_ATTACHMENT, attachment.getId(),
                            container.getId(), container.getKind(), order);

            order += 1;
        }
    }

    protected void saveAttachment(final Attachment attachment) {

        SqlParameterSource source = createAttachmentSource(attachment);
        // executeAndReturnKey yields the database-generated id, which is written back onto the
        // attachment so the link insert in saveAttachments can use it.
        Number newKey = getInsertAttachment().executeAndReturnKey(source);
        attachment.setId(newKey.intValue());
    }

    private static SqlParameterSource createAttachmentSource(final Attachment attachment) {

        MapSqlParameterSource source = new MapSqlParameterSource();
        source.addValue("id", attachment.getId());
        source.addValue("name", attachment.getFileName());
        source.addValue("content_type", attachment.getContentType());
        source.addValue("size", attachment.getSize());
        // The content bytes are wrapped in SqlLobValue with a DefaultLobHandler and bound with the
        // BLOB SQL type.
        SqlLobValue lob = new SqlLobValue(attachment.getContent(), new DefaultLobHandler());
        source.addValue("content", lob, Types.BLOB);

        return source;
    }

    public Attachment loadAttachment(final Integer attachmentId) {
        JdbcTemplate template = this.getJdbcTemplate();
        try {
            return template.queryForObject(GET_ATTACHMENT, new AttachmentMapper(), attachmentId);
        } catch (EmptyResultDataAccessException ex) {
            throw new ObjectRetrievalFailureException(Attachment.class, attachmentId);
        }        
    }

    public List<Attachment> loadAttachments(final AttachmentContainer container) {
        JdbcTemplate template = this.getJdbcTemplate();
        return template.query(GET_ATTACHMENTS, new AttachmentMapper(), container.getId(), container.getKind());
    }
}
