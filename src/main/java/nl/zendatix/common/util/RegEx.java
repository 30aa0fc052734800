package nl.zendatix.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.MatchResult;

public abstract class RegEx extends Text {

    private static final String URL_PATTERN = "/((((\\w+):\\/\\/)|www)+[-_~:\\w\\d\\.\\/\\?&=#]+)/";

    private static final String FILE_PATTERN = "\\s|\\*|:|/|\\||<|>";

    public static List<String> parseLinks(String text) {
        List<String> result = new ArrayList<String>();
        if (empty(text)) {
            return result;
        }

        Perl5Util perl = new Perl5Util();
        Collection lines = new ArrayList();
        perl.split(lines, "/\\s/", text);

        Iterator iter = lines.iterator();
        while (iter.hasNext()) {
            String line = (String) iter.next();
            if (perl.match(URL_PATTERN, line)) {
                MatchResult matchResult = perl.getMatch();
                String link = matchResult.group(1).trim();
                result.add(link);
            }
        }
        return result;
    }

    public static String plain2Html(String plain) {
        return toHtmlLinebreaks(toHtmlLinks(escapeMarkup(plain)));
    }

    private static String escapeMarkup(String plain) {
        if (plain == null) {
            return null;
        }
        return plain.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static String toHtmlLinebreaks(String plain) {
        if (empty(plain)) {
            return plain;
        }

        return plain.replaceAll("\r\n|\n|\r", "<br />");
    }

    public static String toHtmlLinks(String plain) {
        StringBuilder result = new StringBuilder();
        String line = null;
        if (empty(plain)) {
            return plain;
        }

        try {
            Perl5Util perl = new Perl5Util();

            Collection lines = toLines(plain);

            Iterator iter = lines.iterator();
            while (iter.hasNext()) {
                line = (String) iter.next();
                String pattern = "/((^www|[\\s]www)\\.[-\\d\\w\\.\\/]+)/";
                if (perl.match(pattern, line)) {
                    MatchResult matchResult = perl.getMatch();
                    String match = matchResult.group(1).trim();
                    match = match.replaceAll("\\/", "\\\\\\/");
                    line = perl.substitute("s" + pattern + " http:\\/\\/" + match + "/", line);
                }

                pattern = "/([\\w]*:\\/\\/[:\\-_~&?=\\w\\d\\.\\/]+)/";
                if (perl.match(pattern, line)) {
                    MatchResult matchResult = perl.getMatch();
                    String match = matchResult.group(1).trim();
                    String link = perl.substitute("s/([,.;:-])$//", match);
                    match = match.replaceAll("\\/", "\\\\\\/");
                    link = link.replaceAll("\\/", "\\\\\\/");
                    line = perl.substitute("s"+pattern+"<a href='" + link + "'>" + match + "<\\/a>/", line);
                }
                pattern = "/([-_\\w\\d.]+@[-_\\w\\d.]+)/";
                if (perl.match(pattern, line)) {
                    line = perl.substitute("s"+pattern+"<a href='mailto:$1'>$1<\\/a>/", line);
                }

                result.append(line).append("\n");
            }
        } catch (Exception ex) {
            _log.warn("error during converting text to links, text: " + line, ex);
        }
        return result.toString();
    }

    public static String convertFilename(String pFilename) {
        if (empty(pFilename)) {
            return pFilename;
        }

        return pFilename.replaceAll(FILE_PATTERN, "_");
    }

    /**
     * compare a target with a mapping-pattern bit by bit, starting at the right, and break at the first match. If
     * target and mask do not have the same length, the shorter one will be padded on the left side, with '?' if
     * adaptLength is set, otherwise with '!'. A '?' never matches, a '!' in the mask ends the check without a match.
     *
     * @param target to check
     * @param bitPattern pattern to map, consisting only of '0', '1' or '?'
     * @param adaptLength pad with wildcards instead of blockers
     * @return true when a bit matches
     */
    public static boolean matchOrBit(String target, String bitPattern, boolean adaptLength) {
        if (!bitPattern.matches("[10?]*")) {
            throw new IllegalArgumentException("bitpattern must only exist of '0', '1' or '?'");
        }

        String regPat = bitPattern;
        String wildcard = "?";
        String blocker = "!";

        int diff = target.length() - bitPattern.length();
        if (diff != 0) {
            boolean targetLonger = (diff > 0);
            diff = Math.abs(diff);
            StringBuilder newTarget = new StringBuilder();
            for (int ii = 0; ii < diff; ii++) {
                newTarget.append(adaptLength ? wildcard : blocker);
            }
            if (targetLonger) {
                newTarget.append(regPat);
                regPat = newTarget.toString();
            } else {
                newTarget.append(target);
                target = newTarget.toString();
            }
        }

        for (int ii = regPat.length() - 1; ii >= 0; ii--) {
            String mapBit = regPat.substring(ii, ii + 1);
            if (mapBit.equals(blocker)) {
                return false;
            }

            String targetBit = target.substring(ii, ii + 1);
            if (mapBit.equals(wildcard) || targetBit.equals(wildcard)) {
                continue;
            } else {
                if (mapBit.equals(targetBit)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * compare a target with a mapping-pattern given as integer, using its binary representation.
     *
     * @param target to check
     * @param bitPat pattern to map
     * @param adaptLength pad with wildcards instead of blockers
     * @return true when a bit matches
     * @see #matchOrBit(String target, String bitPattern, boolean adaptLength)
     */
    public static boolean matchOrBit(String target, Integer bitPat, boolean adaptLength) {
        String bitPattern = Integer.toBinaryString(bitPat);
        return matchOrBit(target, bitPattern, adaptLength);
    }
}
