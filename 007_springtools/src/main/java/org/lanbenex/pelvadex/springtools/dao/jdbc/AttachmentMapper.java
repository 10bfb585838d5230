/*
 * Builds a DefaultAttachment from one result-set row, copying id, name and content type and
 * reading the whole content blob into a byte array.
 */
package org.lanbenex.pelvadex.springtools.dao.jdbc;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.springtools.domain.attachment.Attachment;
import org.lanbenex.pelvadex.springtools.domain.attachment.DefaultAttachment;
import org.springframework.jdbc.core.RowMapper;

/**
 * RowMapper del bean Attachment.
 *
 */
class AttachmentMapper implements RowMapper<Attachment> {

    public Attachment mapRow(final ResultSet rs, final int row) throws SQLException {

        Attachment attachment = new DefaultAttachment();

        attachment.setId(rs.getInt("id"));
        attachment.setFileName(rs.getString("name"));
        attachment.setContentType(rs.getString("content_type"));

        Blob blob = rs.getBlob("content");
        long length = blob.length();
        Long len = new Long(length);
        int l = len.intValue();
        // JDBC blob positions start at 1 and getBytes takes an int length, so the long blob length
        // is narrowed to int and the read starts from the first byte.
        attachment.setContent(blob.getBytes(1, l));
        return attachment;
    }
}
