package biz.pelvadex.prebilling.test;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.DbmsType;

class TextColumnTypeManager implements ColumnTypeManager
{

    @Override
    public void setFieldValue(PreparedStatement stmt, int i, String value, DbmsType dbvendor) throws SQLException
    {
        // A null value throws NullPointerException here.
        String trim = value.trim();
        // Oracle stores an empty string as NULL, so empty text becomes one space and \N stands for
        // a real NULL. Other vendors get the trimmed text unchanged, except \N, also NULL.
        if(dbvendor == DbmsType.ORACLE)
        {
            if(trim.isEmpty())
            {
                trim = " ";
            } 
            else if(trim.equals("\\N")) 
            {
                trim = null;
            }
        } 
        else if(trim.equals("\\N"))
        {
            trim = null;
        }
        stmt.setString(i, trim);
    }

}
