package nl.zendatix.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Text {

    protected static final Log _log = LogFactory.getLog(Text.class);

    /**
     * this is the regular expression for a linebreak this is useful when you
     * want to check if a String consists of a single line only
     *
     * a single line string should not contain any linebreaks
     */
    public static final String LINEBEAK_PATTERN = "\r\n|\n|\r";

    /**
     * this is the regular expression for a linebreak with one
     * difference to the LINEBEAK_PATTERN: the additional br-tag pattern
     * is for broken html files, when you find a <br> or a <BR> or <br/>
     * replacing it with a linebeak will help you getting the lines correct
     */
    public static final String LINEBEAK_BR_PATTERN = "\r\n|\n|\r|<[bB][rR]\\s*/?>";
    private static final String HEX_CHARSET = "UTF-8";
    private static final Integer HEX_GRANULARITY = 2;

    /**
     * checks whether a String or StringBuffer is null or blank
     *
     * @param obj Object the String or StringBuffer to check
     * @return boolean true if obj is null or contains only whitespace
     * @throws IllegalArgumentException if obj is of any other type
     */
    public static boolean empty(Object obj) {

        if (obj == null) {
            return true;
        } else if (obj instanceof String) {
            return "".equals(((String) obj).trim());
        } else if (obj instanceof StringBuffer) {
            return empty(((StringBuffer) obj).toString());
        }
        throw new IllegalArgumentException(obj.getClass().getName() + " cannot be checked");
    }

    public static boolean empty(StringBuffer val) {
        return val != null ? val.toString().trim().length() == 0 : true;
    }

    public static boolean empty(String val) {
        return val != null ? val.trim().length() == 0 : true;
    }

    public static boolean notEmpty(String obj) {
        return !empty(obj);
    }

    public static boolean notEmpty(StringBuffer obj) {
        return !empty(obj);
    }

    /**
     * add an object some text using a separator
     *
     * @param target StringBuffer the target, that will handle the item
     * @param item Object object represented by its toString() representation
     * @param sep Object the separator, that will be added before the item, if
     * the target is not empty
     */
    public static void append(StringBuffer target, Object item, Object sep) {

        if (target == null) {
            throw new NullPointerException("targetBuffer must not be null");
        } else if (item == null || empty(item.toString())) {
            return;
        }
        if (notEmpty(target)) {
            target.append(sep);
        }
        target.append(item);
    }

    /**
     * add an item to a list, using a comma as separator
     *
     * @see #append(StringBuffer, Object, Object)
     * @param target StringBuffer the target, that will handle the item
     * @param item Object the object that will be transformed into a String and
     * appended to target
     */
    public static void comma(StringBuffer target, Object item) {

        append(target, item, ", ");
    }

    /**
     * format a string, by opening a space after every comma
     *
     * @param target String the string to format
     * @return String the formatted string
     */
    public static String fmtComma(final String target) {

        if (target == null) {
            return null;
        }
        return target.replaceAll("\\s*(,\\s*)+", ", ");
    }

    /**
     * converts a String to an inputstream
     *
     * @param string String the string to put into the inputstream
     * @param charsetName String the charset
     * @return InputStream the inputstream
     * @exception java.io.IOException
     */
    public static InputStream string2InputStream(final String string, final String charsetName) throws IOException {

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        OutputStreamWriter ow = new OutputStreamWriter(os, charsetName);
        ow.write(string, 0, string.length());
        ow.flush();

        return new ByteArrayInputStream(os.toByteArray());
    }

    /**
     * Creates a Date object from the input String.
     *
     * @param sDate date as String
     * @param parsePattern String the pattern used for parsing
     * @return Date the date converted to a date obect, null if a parameter is empty
     * @see java.util.Date
     * @throws java.text.ParseException
     */
    public static Date string2Date(final String sDate, final String parsePattern) throws ParseException {
        if (empty(sDate) || empty(parsePattern)) {
            _log.debug("caught invalid(null/empty) parameter");
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(parsePattern);

        try {
            return sdf.parse(sDate);
        } catch (ParseException pE) {
            _log.info("failed to parse date " + sDate, pE);
            throw pE;
        }
    }

    /**
     * convert a date to a string, using the given pattern
     *
     * @param date Date date to convert
     * @param pattern String the pattern, that shall be used
     * @return String the formatted (displayable) version of the date
     */
    public static String date2String(final Date date, final String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return date == null ? null : sdf.format(date);
    }

    /**
     * clamps an object with a target
     *
     * @param target Object the object to be clamped
     * @param clamp Object the string at the start and end of the target
     * @return StringBuffer a StringBuffer with clamp<br/>target<br/>clamp
     */
    public static StringBuffer clamp(Object target, Object clamp) {

        if (target == null) {
            target = "";
        }
        if (clamp == null) {
            clamp = "";
        }
        StringBuffer result = (target instanceof StringBuffer) ? (StringBuffer) target : new StringBuffer(target.toString());
        result.insert(0, clamp);
        result.append(clamp);
        return result;
    }

    /**
     * quote target, surround target with '
     *
     * @param target Object the object to quote
     * @return StringBuffer the target, quoted with '
     * @see #clamp(Object target, Object clamp)
     */
    public static StringBuffer quote(Object target) {

        return clamp(target, "'");
    }

    /**
     * double quote target, surround target with "
     *
     * @param target Object the object to double quote
     * @return StringBuffer the target, double quoted with "
     * @see #clamp(Object target, Object clamp)
     */
    public static StringBuffer dquote(Object target) {

        return clamp(target, "\"");
    }

    /**
     * returns a substring in the "from"-"to" range string1=abcdef
     * subString(string1, 2, 4) -> cd subString(string1, 2, -1) -> cdef
     * subString(string1, 5, -1) -> f -> substring(string1, 5, 5)
     *
     * @param src String the string to loop on
     * @param from int the start position (including)
     * @param to int the end position (excluding)
     * @return String the sliced substring
     */
    public static String subString(String src, int from, int to) {

        if (src == null) {
            return null;
        }
        int len = src.length();
        to = (to <= len && to > 0) ? to : len;
        from = (from >= len) ? Math.max(len - 1, 0) : from;
        return src.substring(from, to);
    }

    /**
     * Limit the length of the input String and replace the tail, if the limit is
     * exceeded
     *
     * @param src String the source to handle
     * @param from int the starting position (including)
     * @param len int the maximum length of the destined string (including tail)
     * @param tail String the tiling string
     * @return String the result from substring(src, from, (from + len - tail.length)) followed by tail<br/>if
     * the limit is exceeded and tail is not empty<br/> or <br/> the result from substring(src, from, (from
     * + len)) otherwise
     */
    public static String limitString(String src, int from, int len, String tail) {

        if (src == null) {
            return null;
        }
        int srclen = src.length();
        int taillen = (tail != null) ? tail.length() : 0;
        int to = from + len;
        to = (to <= srclen && to > 0) ? to : srclen;
        if (srclen > to && notEmpty(tail)) {
            if (len <= taillen) {
                throw new StringIndexOutOfBoundsException("destined length must be larger than tail.length");
            }
            StringBuilder result = new StringBuilder(subString(src, from, to - taillen));
            result.append(tail);
            return result.toString();
        }
        return subString(src, from, to);
    }

    /**
     * substring with a start and end marker for instance: src: key="value",
     * begin: key=" end: " -> substring: value
     *
     * @param src String the string to loop on
     * @param begin String the begin-marker
     * @param end String the end-marker
     * @return String the sliced substring with exlusive the marker strings<br/>or<br/> null,
     * if one of the markers is not matchable
     */
    public static String subString(String src, String begin, String end) {
        int from = src.indexOf(begin);
        int to = src.indexOf(end, from + begin.length());
        if (from >= 0 && to >= 0) {
            return subString(src, (from + begin.length()), to);
        }
        return null;
    }

    /**
     * splits a string by serch for linebreaks.
     *
     * @param src String the multiline string
     * @return Collection a list of lines
     */
    public static Collection toLines(String src) {
        String[] lines = src.split(LINEBEAK_PATTERN);
        return Arrays.asList(lines);
    }

    /**
     * splits a string by search for linebreaks or linebreaks-tags
     *
     * @param src String the multiline string
     * @return Collection a list of lines
     */
    public static Collection toLinesBr(String src) {
        String[] lines = src.split(LINEBEAK_BR_PATTERN);
        return Arrays.asList(lines);
    }

    /**
     * converts a string into a boolean all strings that represent information as
     *
     * 1, true, yes, y, on, enabled are recognised
     *
     * @param val String the value to convert
     * @return boolean true if val is one of the recognised values
     */
    public static boolean toBool(String val) {
        if (empty(val)) {
            return false;
        }
        val = val.trim();
        return val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("y") || val.equalsIgnoreCase("on") || val.equalsIgnoreCase("enabled") || val.equalsIgnoreCase("1");
    }

    /**
     * html/url escape a string
     *
     * @param val String, that should be escaped
     * @param dec boolean, handle string as html instead of url
     * @return String, value that is encoded
     */
    public static String escapeHtml(String val, boolean dec) {
        if (dec) {
            val = val.replace("&", "&amp;");
            val = val.replace(">", "&gt;");
            val = val.replace("<", "&lt;");
            val = val.replace("\"", "&quot;");
            val = val.replace("'", "&apos;");

            //for the moment just the main umlauts are mapped
            val = val.replace("\u00fc", "&uuml;");
            val = val.replace("\u00dc", "&Uuml;");
            val = val.replace("\u00e4", "&auml;");
            val = val.replace("\u00c4", "&Auml;");
            val = val.replace("\u00f6", "&ouml;");
            val = val.replace("\u00d6", "&Ouml;");
            val = val.replace("\u00a9", "&copy;");
            val = val.replace("\u00ae", "&reg;");

        } else {
            // every character but letters, digits and . - * _ is escaped, non-ASCII as UTF-8
            try {
                val = URLEncoder.encode(val, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException ueE) {
                _log.error("failed to url-encode " + val, ueE);
            }

        }
        return val;
    }

    /**
     * xml escape a string
     *
     * @param val String, that should be escaped
     * @return String, that is encoded in xml
     */
    public static String escapeXml(String val) {
        val = val.replace("&", "&amp;");
        val = val.replace(">", "&gt;");
        val = val.replace("<", "&lt;");
        val = val.replace("\"", "&quot;");
        val = val.replace("'", "&apos;");

        return val;
    }

    /**
     * encode a string to a hex-string representation can be decoded by
     * decodeHex()
     *
     * @param unencoded String the unencoded string, which shall be converted to
     * hex
     * @return String the whole string converted to hex
     * @see #decodeHex(String hex)
     */
    public static String encodeHex(String unencoded) {
        StringBuffer encoded = null;
        try {
            byte[] bytes = unencoded.getBytes(HEX_CHARSET);
            encoded = new StringBuffer();
            for (int ii = 0; ii < bytes.length; ii++) {
                // two hex digits per byte, without sign extension
                String hex = Integer.toHexString(0x100 | (bytes[ii] & 0xff)).substring(1);
                encoded.append(hex);
            }

        } catch (UnsupportedEncodingException ueE) {
            _log.error("failed to encode string2hex " + unencoded, ueE);
        }
        return encoded.toString();
    }

    /**
     * decodes a hexdecimal string
     *
     * @param hex String, the string converted to hex chars
     * @param granularity Integer, the number of hex chars that are decoded to
     * one byte
     * @return String, the decoded string
     */
    public static String decodeHex(String hex, Integer granularity) {

        if (hex.length() % granularity != 0) {
            throw new IllegalArgumentException("string legth and granularity do not match");
        }

        String result = null;
        byte[] bytes = new byte[(hex.length() / granularity)];
        for (int ii = 0, nn = 0; ii < hex.length(); ii += granularity, nn++) {
            String hval = hex.substring(ii, ii + granularity);
            bytes[nn] = Integer.decode("#" + hval).byteValue();
        }
        try {
            result = new String(bytes, HEX_CHARSET);
        } catch (UnsupportedEncodingException ueE) {
            _log.error("failed to encode hex-string " + hex, ueE);
        }
        return result;
    }

    /**
     * decode a hex-string with the given default hex-granularity
     *
     * @param hex String, the hex-string
     * @return String, the decoded hex-string (null if the encoding is not returned
     * as UTF-8)
     */
    public static String decodeHex(String hex) {
        return decodeHex(hex, HEX_GRANULARITY);
    }

    /**
     * returns the reversed string (character-sequence)
     *
     * @param target String, this string will be iterated from the back to the
     * beginning
     * @return String, the reversed string, null if target is empty
     */
    public static String reverse(String target) {
        if (empty(target)) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        int ii;
        int nn = target.length();
        for (ii = nn - 1; ii >= 0; ii--, nn--) {
            result.append(target.substring(ii, nn));
        }
        return result.toString();
    }
}
