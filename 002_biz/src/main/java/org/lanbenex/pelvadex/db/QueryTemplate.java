package org.lanbenex.pelvadex.db;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Class to manage queries using template and java string-replace
 *
 */
public class QueryTemplate {
    /**
     * Holds the SQL text as rewritten so far. Each replace call substitutes every literal
     * (non-regex) occurrence of the key, so a key that is a prefix of another, e.g. :id and :idx,
     * also rewrites part of the longer one.
     */
    private String query;
    
    public static  String toSqlString(String s){
        // Null becomes unquoted SQL null; otherwise single quotes are doubled and the value
        // wrapped, e.g. it's becomes 'it''s'.
        return s == null ? "null" : "'" + s.replace("'", "''") + "'";
    }
    public static  String toSqlString(int i){
        // Numbers go in quoted, e.g. 5 becomes '5'.
        return toSqlString(String.valueOf(i));
    }
    public static  String toSqlString(double d){
        return toSqlString(String.valueOf(d));
    }
    public static  String toSqlString(boolean b){
        // Booleans are written as the quoted letters 't' and 'f'.
        return toSqlString(b? "t" : "f");
    }
    public static  String toSqlString(Date d, DateFormat dateFormat){
        return d == null ? "null" : toSqlString(dateFormat.format(d));
    }

    public QueryTemplate(String queryString){
        this.query = queryString;
    }
    public void replaceNull(String key) {        
        query = query.replace(key, "null");
    }
    public void replaceRaw(String text, String replacement){
        query = query.replace(text, replacement);
    }
    public void replace(String key, String value) {        
        query = query.replace(key, toSqlString(value));
    }
    public void replaceDouble(String key, double value) {        
        // Unlike replace(String, double), the value goes in unquoted, e.g. 2.5 rather than '2.5'.
        query = query.replace(key, duobleToSqlString(value));
    }
    public static String duobleToSqlString(double value) {
        return String.valueOf(value);
    }
    public void replace(String key, int value) {
        query = query.replace(key, toSqlString(value));
    }
    public void replace(String key, Integer value) {
        if (value == null){
            query = query.replace(key, "null");
        } else {
            query = query.replace(key, toSqlString(value.intValue()));
        }
    }
    public void replace(String key, double value) {
        query = query.replace(key, toSqlString(value));
    }

    public void replace(String key, boolean value) {
        query = query.replace(key, toSqlString(value));
    }


    /**
     * @deprecated replaced by {@link #replace(String, Date, DateFormat)}
     */
    @Deprecated
    public void replace(String key, Date date) {
        // Formats with a fixed pattern to milliseconds, e.g. '2020/01/31 13:05:09.042'.
        replace(key, date, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS"));
    }

    public void replace(String key, Date date, DateFormat dateFormat) {
        query = query.replace(key, toSqlString(date, dateFormat));
    }

    public String toString(){
        return query;
    }

    /**
     * A null iterable leaves the key untouched; an empty one replaces it with an empty string; a
     * null element throws NullPointerException.
     */
    public void replace(String key,Iterable<?> queryValues) {
        if (queryValues != null){
            StringBuilder s = new StringBuilder();
            Iterator<?> i = queryValues.iterator();
            while(i.hasNext()){
                Object object = i.next();
                s.append(toSqlString(object.toString()));
                if (i.hasNext()){
                    s.append(",");
                }
            }
            query = query.replace(key, s.toString());
        } 

    }

    public void replace(String key, Number number) {
        if(number == null){
            query = query.replace(key, "null");
        } else {
            // Uses the number's own text, so Integer 3 becomes '3' and Long or BigDecimal keep full precision.
            query = query.replace(key, toSqlString(number instanceof BigDecimal
                    ? ((BigDecimal) number).toPlainString() : number.toString()));
        }
        
    }
  
}
