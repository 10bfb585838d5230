package org.lanbenex.pelvadex.db;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Class to manage queries using template and java string-replace
 *
 */
public class QueryTemplate {
    /**
     * Holds the SQL text as rewritten so far: the even parts are the template's text, the odd ones
     * the values written in. Each replace call substitutes every literal (non-regex) occurrence of
     * the key in the text parts alone, so a value is never rewritten by a later key; a key that is
     * a prefix of another, e.g. :id and :idx, still rewrites part of the longer one.
     */
    private final List<String> query = new ArrayList<String>();
    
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
        query.add(queryString);
    }

    private void substitute(String key, String value) {
        for (int i = query.size() - 1; i >= 0; i -= 2) {
            String[] pieces = query.get(i).split(Pattern.quote(key), -1);
            query.set(i, pieces[0]);
            for (int p = 1; p < pieces.length; p++) {
                query.add(i + 2 * p - 1, value);
                query.add(i + 2 * p, pieces[p]);
            }
        }
    }
    public void replaceNull(String key) {        
        substitute(key, "null");
    }
    public void replaceRaw(String text, String replacement){
        for (int i = 0; i < query.size(); i += 2) {
            query.set(i, query.get(i).replace(text, replacement));
        }
    }
    public void replace(String key, String value) {        
        substitute(key, toSqlString(value));
    }
    public void replaceDouble(String key, double value) {        
        // Unlike replace(String, double), the value goes in unquoted, e.g. 2.5 rather than '2.5'.
        substitute(key, duobleToSqlString(value));
    }
    public static String duobleToSqlString(double value) {
        return String.valueOf(value);
    }
    public void replace(String key, int value) {
        substitute(key, toSqlString(value));
    }
    public void replace(String key, Integer value) {
        if (value == null){
            substitute(key, "null");
        } else {
            substitute(key, toSqlString(value.intValue()));
        }
    }
    public void replace(String key, double value) {
        substitute(key, toSqlString(value));
    }

    public void replace(String key, boolean value) {
        substitute(key, toSqlString(value));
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
        substitute(key, toSqlString(date, dateFormat));
    }

    public String toString(){
        return String.join("", query);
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
            substitute(key, s.toString());
        } 

    }

    public void replace(String key, Number number) {
        if(number == null){
            substitute(key, "null");
        } else {
            // Uses the number's own text, so Integer 3 becomes '3' and Long or BigDecimal keep full precision.
            substitute(key, toSqlString(number instanceof BigDecimal
                    ? ((BigDecimal) number).toPlainString() : number.toString()));
        }
        
    }
  
}
