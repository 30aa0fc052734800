/*
 * Checks the static helpers Text, RegEx, Register and DateAndTime against literal inputs and
 * expected outputs, one test per helper class, with no shared state between tests.
 */
package nl.zendatix.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void text() {
        // Whitespace only, null and a blank StringBuffer all count as empty.
        assertTrue(Text.empty(" \t") && Text.empty((String) null) && Text.empty(new StringBuffer(" ")));
        assertFalse(Text.notEmpty("  "));
        // The limit of 6 includes the "..": four characters of text plus the two dots; shorter
        // inputs come back unchanged.
        assertEquals("abcd..", Text.limitString("abcdefghij", 0, 6, ".."));
        assertEquals("abc", Text.limitString("abc", 0, 6, ".."));
        assertEquals("", Text.limitString("", 0, 6, ".."));
        assertEquals("value", Text.subString("key=\"value\"", "key=\"", "\""));
        assertNull(Text.subString("key=value", "key=\"", "\""));
        assertNull(Text.subString("key=\"value", "key=\"", "\""));
        // Leading blanks are ignored and words such as "Yes" and "enabled" count as true; null is
        // false.
        assertTrue(Text.toBool(" Yes") && Text.toBool("1") && Text.toBool("enabled"));
        assertFalse(Text.toBool("no") || Text.toBool(null));
        String odd = "\u00ffe\u0301\u20ac \u00fc";
        // Hex of the UTF-8 bytes: U+00FF is the two bytes c3 bf.
        assertEquals("c3bf", Text.encodeHex("\u00ff"));
        // Round-trips a combining accent, the euro sign and a space unchanged.
        assertEquals(odd, Text.decodeHex(Text.encodeHex(odd)));
        assertEquals("cba", Text.reverse("abc"));
        // Reversing a blank string gives null rather than the blank.
        assertNull(Text.reverse(" "));
        // With true it writes HTML entities, including named ones for ü and ©.
        assertEquals("&lt;a href=&quot;x&quot;&gt;&uuml; &amp; &copy;", Text.escapeHtml("<a href=\"x\">\u00fc & \u00a9", true));
        // With false it writes URL form encoding: spaces as +, other specials and UTF-8 bytes
        // percent-encoded.
        assertEquals("a%26b+%3C%C3%BC%3E+100%25+%3D+%2B+%E2%82%AC", Text.escapeHtml("a&b <\u00fc> 100% = + \u20ac", false));
    }

    @Test
    void regEx() {
        assertEquals("see <a href='http://example.com/a?b=1'>http://example.com/a?b=1</a><br />"
                + " <a href='http://www.example.org'>http://www.example.org</a><br />"
                + "&lt;b&gt;mail <a href='mailto:ann@example.com'>ann@example.com</a>&lt;/b&gt;<br />",
                RegEx.plain2Html("see http://example.com/a?b=1\nwww.example.org\n<b>mail ann@example.com</b>"));
        // a link and a mail address on one line give that line once
        assertEquals("<a href='http://x.nl'>http://x.nl</a> or <a href='mailto:a@x.nl'>a@x.nl</a>\n",
                RegEx.toHtmlLinks("http://x.nl or a@x.nl"));
        // Links come back as written in the text, without a scheme added to the www name.
        assertEquals(Arrays.asList("http://example.com/x", "www.foo.nl"),
                RegEx.parseLinks("go to http://example.com/x now or www.foo.nl"));
        // Blanks and characters not allowed in file names turn into underscores, keeping the
        // extension.
        assertEquals("a_b_c_d_e_f_g_h.txt", RegEx.convertFilename("a b*c:d/e|f<g>h.txt"));
        // Each case must give the same answer whether adapt is true or false.
        for (boolean adapt : new boolean[] { true, false }) {
            assertTrue(RegEx.matchOrBit("0110", "10", adapt));
            assertTrue(RegEx.matchOrBit("1", "?01", adapt));
            assertFalse(RegEx.matchOrBit("1", "010", adapt));
            assertFalse(RegEx.matchOrBit("10", 5, adapt));
        }
        // A pattern character outside 0, 1 and ? is rejected when adapt is true.
        assertThrows(IllegalArgumentException.class, () -> RegEx.matchOrBit("1", "12", true));
    }

    @Test
    void register() {
        // Splits on comma, semicolon and bar, trims, drops empty pieces and case-insensitive
        // duplicates, keeping the first spelling: "b" and "A" go.
        assertEquals(Arrays.asList("a", "B", "c"), Register.toList(" a, B;b |c,, A"));
        assertEquals(0, Register.compareToNull(null, null));
        // Null sorts after any string, and two nulls are equal.
        assertEquals(-1, Register.compareToNull("a", null));
        assertEquals(1, Register.compareToNull(null, "a"));
        assertTrue(Register.compareToNull("a", "b") < 0);
    }

    @Test
    void dateAndTime() {
        // toDay(400) must fall on the calendar day 400 days from now, compared by year and day of
        // year.
        GregorianCalendar expected = new GregorianCalendar();
        expected.add(Calendar.DAY_OF_MONTH, 400);
        GregorianCalendar day = new GregorianCalendar();
        day.setTime(DateAndTime.toDay(400));
        assertEquals(expected.get(Calendar.YEAR), day.get(Calendar.YEAR));
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
        // All three time fields are zero, so the day starts at midnight.
        assertEquals(0, day.get(Calendar.HOUR_OF_DAY) + day.get(Calendar.MINUTE) + day.get(Calendar.SECOND));
    }
}
