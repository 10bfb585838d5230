/*
 * Checks how QueryTemplate writes values into SQL text. Strings, numbers, booleans and formatted
 * dates become quoted literals with embedded quotes doubled. replaceDouble writes its number bare,
 * and nulls become null. Lists become comma-separated quoted items, and each replace rewrites
 * every occurrence of its key.
 */
package org.lanbenex.pelvadex.db;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Values are written into the SQL text as literals; every occurrence of the key is replaced.
 */
public class QueryTemplateTest {

	@Test
	public void valuesBecomeQuotedLiterals() {
		QueryTemplate query = new QueryTemplate(
				"s=:s AND n=:n AND b=:b AND d=:d AND x=:x AND r=:r AND z=:z AND s2=:s");
		query.replace(":s", "it's");
		query.replace(":n", 5);
		query.replace(":b", true);
		// The date is formatted with the given pattern before quoting, so yyyyMMdd yields an
		// eight-digit literal.
		query.replace(":d", new GregorianCalendar(2020, 0, 31).getTime(), new SimpleDateFormat("yyyyMMdd"));
		query.replace(":x", (Number) Integer.valueOf(3));
		query.replaceDouble(":r", 2.5);
		query.replace(":z", (String) null);
		assertEquals("s='it''s' AND n='5' AND b='t' AND d='20200131' AND x='3' AND r=2.5 AND z=null AND s2='it''s'",
				query.toString());
	}

	@Test
	public void listsAndNulls() {
		QueryTemplate query = new QueryTemplate("a IN (:a) AND b IN (:b) AND c=:c AND d=:d");
		query.replace(":a", Arrays.asList("x", "y"));
		query.replace(":b", Collections.emptyList());
		query.replace(":c", (Date) null, new SimpleDateFormat("yyyyMMdd"));
		query.replace(":d", (Number) null);
		assertEquals("a IN ('x','y') AND b IN () AND c=null AND d=null", query.toString());
	}

	@Test
	public void aKeyThatPrefixesAnotherAlsoRewritesIt() {
		QueryTemplate query = new QueryTemplate("mese=:mese AND rif=:mese_rif");
		query.replace(":mese", 4);
		// Keys match as plain text, so :mese also rewrites the start of :mese_rif. A longer key
		// therefore has to be replaced before its prefix to keep its own value.
		assertEquals("mese='4' AND rif='4'_rif", query.toString());
	}

	@Test
	public void aValueIsNotRewrittenByALaterKey() {
		QueryTemplate query = new QueryTemplate("note=:note AND pod=:pod");
		query.replace(":note", "letto dal :pod");
		query.replace(":pod", "IT001E");
		// Text inserted by an earlier replace is not matched by later keys, so the :pod inside the
		// note value survives.
		assertEquals("note='letto dal :pod' AND pod='IT001E'", query.toString());
	}
}
