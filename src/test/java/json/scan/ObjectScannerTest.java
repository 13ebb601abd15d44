/*
 * Feeds text to ObjectScanner through a JsonCharReader and checks either the sequence of events it
 * yields or the key of the JsonParseException it throws. The scanner accepts relaxed JSON:
 * unquoted names and strings, single quotes, comments, a missing colon before a value and a root
 * without braces.
 */
package json.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import json.lib.core.JsonParseException;
import json.lib.core.config.JsonConfig;
import json.lib.core.reader.JsonCharReader;

import net.arnx.jsonic.JSONEventType;

import org.junit.Test;

public class ObjectScannerTest {

    /** Pulls all events, each as its type, followed by "=value" when it has a value. */
    private static List<String> scan(final String text, final boolean suppressTrivia) {
        // next() returns null at the end. As the two tests show, the second JsonConfig flag
        // decides whether whitespace and comment events appear.
        final ObjectScanner scanner = new ObjectScanner(new JsonCharReader(text), 0, true, true,
                new JsonConfig(false, suppressTrivia));
        final List<String> events = new ArrayList<String>();
        for (JSONEventType e = scanner.next(); e != null; e = scanner.next()) {
            events.add(scanner.getValue() == null ? e.name() : e + "=" + scanner.getValue());
        }
        return events;
    }

    @Test
    public void scansObjectWithCommentAndMissingValue() {
        // The trailing comma after 'y' yields a NULL event for the missing element, and d with no
        // colon is still read as a name.
        assertEquals(Arrays.asList("START_OBJECT", "NAME=a", "WHITESPACE= ", "NUMBER=1",
                "WHITESPACE= ", "NAME=b", "WHITESPACE= ", "START_ARRAY", "STRING=x", "WHITESPACE= ",
                "STRING=y", "NULL", "END_ARRAY", "WHITESPACE= ", "COMMENT= c ", "WHITESPACE= ",
                "NAME=d", "WHITESPACE= ", "START_ARRAY", "END_ARRAY", "END_OBJECT"),
                scan("{a: 1, b: [x, 'y',], /* c */ d []}", false));
    }

    @Test
    public void scansRootWithoutBraces() {
        assertEquals(Arrays.asList("START_OBJECT", "NAME=a", "NUMBER=1", "NAME=b", "BOOLEAN=true",
                "END_OBJECT"), scan("a: 1, b: true // c", true));
    }

    @Test
    public void rejectsMalformedInput() {
        // fail throws an AssertionError, which the catch does not take, so input that scans
        // without error fails the test. The case text labels any mismatched key.
        final String[][] cases = {
                {"a: 1}", "json.parse.UnexpectedChar"},
                {"[1, 2", "json.parse.ArrayNotClosedError"},
                {"{a: 1", "json.parse.ObjectNotClosedError"},
                {"{a: 'x", "json.parse.StringNotClosedError"},
                {"{a: 1 /* c", "json.parse.CommentNotClosedError"},
                {"{a: -}", "json.parse.NumberFormatError"},
        };
        for (final String[] c : cases) {
            try {
                scan(c[0], false);
                fail(c[0]);
            } catch (JsonParseException e) {
                assertEquals(c[0], c[1], e.getKey());
            }
        }
    }
}
