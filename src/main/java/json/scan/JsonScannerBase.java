/*
 * Supplies what every concrete scanner shares: the state loop behind next(), a queue of pending
 * events, a stack of open structs with an emptiness flag for the innermost one, and readers for
 * whitespace, comments, strings, numbers and bare words. A subclass implements the six scan
 * methods, each choosing the next state from what it reads, and produces events through emit,
 * startStruct and endStruct. next() keeps running states until an event is queued, so one state
 * may emit nothing and another several.
 */
package json.scan;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import json.lib.core.JsonParseException;
import json.lib.core.config.JsonConfig;
import json.lib.core.reader.JsonCharReader;

import net.arnx.jsonic.JSONEventType;

/**
 * Drives a scan as a loop of states. Each scan method reads from the reader, may emit an event, and
 * returns the code of the state to run next: 0 scanRoot, 1 scanAfterRoot, 2 scanKeyStart,
 * 3 scanAfterKey, 4 scanValue, 5 scanAfterItem, or -1 when input has ended. Callers pull the
 * events with next() and their values with getValue().
 */
abstract class JsonScannerBase {

    private final JsonConfig config;

    /**
     * Code of the state next() runs when it needs events; it starts at scanRoot and stays −1 once
     * input has ended.
     */
    private int state = 0;

    /** Events emitted and not yet pulled, each with its value. */
    private final ArrayDeque<Map.Entry<JSONEventType, Object>> pending =
            new ArrayDeque<Map.Entry<JSONEventType, Object>>();

    /** Value of the event last returned by next(). */
    private Object lastValue;

    /** START_OBJECT or START_ARRAY for each open struct, the innermost last. */
    private final List<JSONEventType> structs = new ArrayList<JSONEventType>();

    /**
     * Whether the innermost struct has no item yet. An enclosing struct always has one, the struct
     * inside it, so this is the only flag kept.
     */
    private boolean structEmpty = true;

    /** Event of the word last read by readWord. */
    private JSONEventType wordEvent;

    /**
     * Only config is read here; the reader is passed to each reading method, and the depth and lax
     * flags are not read by this base.
     */
    JsonScannerBase(final JsonCharReader reader, final int curlyDepth, final boolean laxComma,
                    final boolean laxNameValueSeparator, final JsonConfig config) {
        this.config = config;
    }

    abstract int scanRoot();

    abstract int scanAfterRoot();

    abstract int scanKeyStart();

    abstract int scanAfterKey();

    abstract int scanValue();

    abstract int scanAfterItem();

    /**
     * Returns the next event, or null when input has ended.
     *
     * @throws JsonParseException when the input cannot be scanned
     */
    public JSONEventType next() {
        // States run until one queues an event or returns −1, and after −1 no state runs again, so
        // every later call returns null without reading.
        while (pending.isEmpty() && state != -1) {
            state = scan(state);
        }
        final Map.Entry<JSONEventType, Object> event = pending.poll();
        if (event == null) {
            // Cleared so that getValue() after the end gives null, not the previous event's value.
            lastValue = null;
            return null;
        }
        lastValue = event.getValue();
        return event.getKey();
    }

    /**
     * Returns the value of the event last returned by next(): the text of a NAME, STRING,
     * WHITESPACE or COMMENT (a comment without its delimiters), a BigDecimal for a NUMBER, a
     * Boolean for a BOOLEAN, and null otherwise.
     */
    public Object getValue() {
        return lastValue;
    }

    private int scan(final int code) {
        switch (code) {
            case 0:
                return scanRoot();
            case 1:
                return scanAfterRoot();
            case 2:
                return scanKeyStart();
            case 3:
                return scanAfterKey();
            case 4:
                return scanValue();
            case 5:
                return scanAfterItem();
            default:
                // Reached only when a state method returns a code outside 0 to 5 other than −1,
                // because the loop stops on −1 before calling here.
                throw new IllegalStateException("Unknown state " + code);
        }
    }

    /**
     * Queues an event for next().
     *
     * @param item whether the event is an item of the current struct, so that it is no longer empty
     */
    final void emit(final JSONEventType type, final Object value, final boolean item) {
        pending.add(new AbstractMap.SimpleImmutableEntry<JSONEventType, Object>(type, value));
        if (item) {
            structEmpty = false;
        }
    }

    /**
     * Opens a struct and emits its start event.
     *
     * @param type START_OBJECT or START_ARRAY
     */
    final void startStruct(final JSONEventType type) {
        // The start event counts as an item, which marks the enclosing struct as not empty; then
        // the flag is reset for the new struct.
        emit(type, null, true);
        structs.add(type);
        structEmpty = true;
    }

    /**
     * Closes the innermost struct and emits its end event.
     */
    final void endStruct() {
        // Must only be called while a struct is open, since remove(−1) on an empty list throws
        // IndexOutOfBoundsException. The end event counts as an item, which sets the flag, now
        // that of the enclosing struct, to not empty.
        final JSONEventType type = structs.remove(structs.size() - 1);
        emit(type == JSONEventType.START_OBJECT ? JSONEventType.END_OBJECT : JSONEventType.END_ARRAY, null, true);
    }

    /**
     * Returns START_OBJECT or START_ARRAY for the innermost open struct, or null at top level.
     */
    final JSONEventType currentStruct() {
        return structs.isEmpty() ? null : structs.get(structs.size() - 1);
    }

    final boolean isStructEmpty() {
        return structEmpty;
    }

    final boolean isLenient() {
        return config.isLenient();
    }

    final boolean suppressesTrivia() {
        return config.suppressesTrivia();
    }

    /**
     * Returns the JSONEventType for the word last read by readWord: BOOLEAN, NULL or STRING.
     */
    final JSONEventType wordEvent() {
        return wordEvent;
    }

    final String readWhitespace(final JsonCharReader reader) {
        final StringBuilder sb = new StringBuilder();
        int c;
        // 9, 10, 13 and 32 are tab, line feed, carriage return and space. The loop reads one
        // character past the run, and back() returns it, an end of input included, so the next
        // read starts right after the whitespace.
        while ((c = reader.next()) == 9 || c == 10 || c == 13 || c == 32) {
            sb.append((char) c);
        }
        reader.back();
        return sb.toString();
    }

    /**
     * Reads a comment, from "//" to the end of the line or from "/*" to its close, and returns its
     * text without the delimiters.
     */
    final String readComment(final JsonCharReader reader) {
        // Expects the reader to be at a '/' and consumes it without checking; a second character
        // other than '/' or '*' is reported as an unexpected '/'.
        reader.next(); // '/'
        final int kind = reader.next();
        final StringBuilder sb = new StringBuilder();
        if (kind == '/') {
            int c;
            while ((c = reader.next()) != -1 && c != '\n' && c != '\r') {
                sb.append((char) c);
            }
            // The line break or end of input is given back, so the comment text holds neither and
            // the break is left for the next read.
            reader.back();
        } else if (kind == '*') {
            for (int c = reader.next(); ; c = reader.next()) {
                if (c == -1) {
                    throw parseError(reader, "json.parse.CommentNotClosedError");
                } else if (c == '*') {
                    if (reader.next() == '/') {
                        break;
                    }
                    reader.back();
                }
                sb.append((char) c);
            }
        } else {
            throw charError(reader, "json.parse.UnexpectedChar", '/');
        }
        return sb.toString();
    }

    /**
     * Reads a string in double quotes, or when lax also in single quotes, and returns it with its
     * escapes resolved. An unknown escape stands for the character escaped.
     */
    final String readString(final JsonCharReader reader, final boolean lax) {
        // The string ends at the next occurrence of the opening character, so in lax mode the
        // string 'a"b' keeps its double quote as plain text.
        final int quote = reader.next();
        if (quote != '"' && !lax) {
            throw charError(reader, "json.parse.UnexpectedChar", (char) quote);
        }
        final StringBuilder sb = new StringBuilder();
        // An escaped quote does not end the string, because after a backslash the escaped
        // character goes into c and is appended, and the loop condition only tests the read that
        // follows.
        for (int c = reader.next(); c != quote; c = reader.next()) {
            if (c == '\\') {
                c = reader.next();
                if (c == 'b') {
                    c = '\b';
                } else if (c == 'f') {
                    c = '\f';
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 'r') {
                    c = '\r';
                } else if (c == 't') {
                    c = '\t';
                } else if (c == 'u') {
                    c = 0;
                    for (int k = 0; k < 4; k++) {
                        final int h = reader.next();
                        if (Character.digit(h, 16) < 0) {
                            throw h == -1 ? parseError(reader, "json.parse.StringNotClosedError")
                                    : charError(reader, "json.parse.UnexpectedChar", (char) h);
                        }
                        c = c * 16 + Character.digit(h, 16);
                    }
                }
            }
            // Reached both for an end inside the text and for a backslash at the very end, which
            // also leaves c = −1.
            if (c == -1) {
                throw parseError(reader, "json.parse.StringNotClosedError");
            }
            sb.append((char) c);
        }
        return sb.toString();
    }

    /**
     * Reads the characters of a number and returns their value.
     */
    final BigDecimal readNumber(final JsonCharReader reader) {
        final StringBuilder sb = new StringBuilder();
        int c;
        // 48 to 57 are the digits. Signs, point and exponent letters are taken in any position, so
        // the BigDecimal constructor decides validity: "-1.5e3" parses, while "1-2" or an empty
        // run fails as NumberFormatError.
        while ((c = reader.next()) == '-' || c == '+' || c == '.' || c == 'e' || c == 'E'
                || (48 <= c && c <= 57)) {
            sb.append((char) c);
        }
        reader.back();
        try {
            return new BigDecimal(sb.toString());
        } catch (NumberFormatException e) {
            // The reader has already been stepped back, so the reported column is that of the
            // number's last character.
            throw parseError(reader, "json.parse.NumberFormatError");
        }
    }

    /**
     * Reads an unquoted word, up to whitespace, one of ",:[]{}/" or end of input, and returns
     * Boolean.TRUE or Boolean.FALSE for true or false, null for null, and else the word itself,
     * which only lax accepts. wordEvent() then tells which.
     */
    final Object readWord(final JsonCharReader reader, final boolean lax) {
        final StringBuilder sb = new StringBuilder();
        int c;
        // Stops at end of input, whitespace or a structural character; '/' is among them, so a
        // comment right after a word is not taken into it.
        while ((c = reader.next()) != -1 && " \t\r\n,:[]{}/".indexOf(c) < 0) {
            sb.append((char) c);
        }
        if (sb.length() == 0) {
            throw charError(reader, "json.parse.UnexpectedChar", (char) c);
        }
        // Gives back the stop character, or the end of input, for the next state to read.
        reader.back();
        final String word = sb.toString();
        if ("true".equals(word) || "false".equals(word)) {
            wordEvent = JSONEventType.BOOLEAN;
            return Boolean.valueOf(word);
        } else if ("null".equals(word)) {
            wordEvent = JSONEventType.NULL;
            return null;
        } else if (!lax) {
            // Without lax a word such as "nul" is rejected with its first character, 'n'; with lax
            // it becomes a STRING event "nul".
            throw charError(reader, "json.parse.UnexpectedChar", word.charAt(0));
        }
        wordEvent = JSONEventType.STRING;
        return word;
    }

    /**
     * Both builders return the exception rather than throw it, so callers write "throw
     * parseError(...)" and the compiler sees the branch end there; the position is the reader's at
     * the moment of the call.
     */
    final JsonParseException parseError(final JsonCharReader reader, final String key) {
        return new JsonParseException(key, key + " at line " + reader.lineNumber() + ", column "
                + reader.columnNumber());
    }

    final JsonParseException charError(final JsonCharReader reader, final String key,
                                       final char c) {
        return new JsonParseException(key, key + " '" + c + "' at line " + reader.lineNumber()
                + ", column " + reader.columnNumber());
    }
}
