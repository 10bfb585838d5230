package biz.pelvadex.prebilling.common.utils;

import org.apache.commons.lang.StringUtils;

/**
 * Helpers for fixed-width export records.
 */
public class ExportHelper {

    public static final String TERM_DOS = "\r\n";

    private ExportHelper() {
    }

    
    /**
     * Pads with spaces or truncates to exactly size characters, and null counts as empty. For
     * example, ("AB",5) gives "AB   " and ("ABCDEFG",3) gives "ABC".
     */
    public static String fixedLength(String value, int size) {
        String block = "          ";
        String newString = value == null ? "" : value;
        while (newString.length() < size) {
            newString += block;
        }
        return newString.substring(0, size);
    }
    

    /**
     * Left-pads with zeros to four characters and keeps the last four: "7" gives "0007" and
     * "12345" gives "2345". An empty or blank index gives four spaces.
     */
    public static String fixedLengthIndex(String index) {
        String newIndex;
        if (StringUtils.isBlank(index)) {
            newIndex = "    ";
        } else {
            newIndex = "000" + index.trim();
            int length = newIndex.length();
            newIndex = newIndex.substring(length - 4, length);
        }
        return newIndex;
    }

}
