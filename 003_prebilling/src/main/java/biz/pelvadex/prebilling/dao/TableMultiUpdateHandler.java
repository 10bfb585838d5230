/*
 * Strategy that supplies an update's SQL and binds one record, status and id into it.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface TableMultiUpdateHandler<T> {
	String getQuery();
	boolean prepare(PreparedStatement querySetter, T record, StatoMisure stato,	String id) throws SQLException;
}
