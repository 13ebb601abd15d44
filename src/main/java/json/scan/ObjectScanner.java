/*
 * Tokenizes JSON text, including a relaxed form, into a stream of emitted events by running a
 * small state machine. Each scan method reads one token from the shared reader, may emit an event
 * or open or close a struct on the base class's nesting stack, and returns the number of the next
 * step: -1 ends the input, 0 is scanRoot, 1 is scanAfterRoot, 2 is scanKeyStart, 3 is
 * scanAfterKey, 4 is scanValue and 5 is scanAfterItem. Each method shows its own number by
 * returning it after whitespace or a comment. Two fields carry state across steps: implicitRoot
 * marks a root object written without braces, and markPosition lets one new item follow a value
 * without a comma.
 */
package json.scan;

import json.lib.core.reader.JsonCharReader;
import json.lib.core.config.JsonConfig;

import net.arnx.jsonic.JSONEventType;

public class ObjectScanner extends JsonScannerBase {

    /**
     * Kept alongside the base class's copy so that every step reads from, and steps back on, the
     * same reader.
     */
    private JsonCharReader reader;

    /**
     * Set only by scanRoot, and only when the first significant character is neither '{' nor '['.
     * When it is set, the root object may end at end of input, and a top-level '}' is rejected
     * because no brace opened it.
     */
    private boolean implicitRoot = false;

    /**
     * Reader position just after the last value, or after a '}' or empty ']' that closed a nested
     * struct. Long.MAX_VALUE means nothing is marked, so the position check in scanAfterItem
     * fails. It is reset to that value once the mark has been used.
     */
    private long markPosition = Long.MAX_VALUE;

    public ObjectScanner(final JsonCharReader reader, final int curlyDepth,
                         final boolean laxComma, final boolean laxNameValueSeparator,
                         final JsonConfig config) {
        // The nesting depth and the two lax flags go unchanged to the base class, which handles
        // nesting and leniency.
        super(reader, curlyDepth, laxComma, laxNameValueSeparator, config);
        this.reader = reader;
    }

    @Override
    int scanAfterKey() {
        // A name has just been read. A colon, or a bracket or brace with no colon, moves on to the
        // value. For example, in {a{ } the '{' is pushed back and scanValue opens a nested object.
        final int i = reader.next();
        if (i == -1) {
            throw parseError(reader, "json.parse.ObjectNotClosedError");
        } else if (i == 9 || i == 10 || i == 32 || i == 13) { // whitespace
            reader.back();
            final String whitespace = readWhitespace(reader);
            if (!suppressesTrivia())
                emit(JSONEventType.WHITESPACE, whitespace, false);

            return 3;
        } else if (i == ':') {  // name separator starts
            return 4;
        } else if (i == '[' || i == '{') { // lazy user, start on value
            reader.back();
            return 4;
        } else if (i == '/') { // comment
            reader.back();
            String comment = readComment(reader);
            if (!suppressesTrivia()) { // not suppressing comment events
                emit(JSONEventType.COMMENT, comment, false);
            }
            return 3;
        } else {
            throw charError(reader, "json.parse.UnexpectedChar", (char) i);
        }
    }

    @Override
    int scanAfterRoot() {
        // A complete top-level struct has been closed. Any further text must be trivia, or, in
        // lenient mode, the start of another root.
        int i = reader.next();
        if (i == -1) {
            return -1;
        } else if (i == 9 || i == 10 || i == 32 || i == 13) { // whitespace
            reader.back();
            final String s = readWhitespace(reader);
            if (!suppressesTrivia()) { // not suppressing whitespaces
                emit(JSONEventType.WHITESPACE, s, false);
            }
            return 1;
        } else if (i == ',' || i == '[' || i == '{') { // lazy user, start on item of same struct
            // In lenient mode a separating comma is consumed and scanning restarts at the root. A
            // bracket or brace is pushed back so that scanRoot reads it again and opens the next
            // root.
            if (i == ',' && isLenient()) {
                return 0;
            }
            if (!isLenient()) { // not lax
                throw charError(reader, "json.parse.UnexpectedChar", (char) i);
            }
            reader.back();
            return 0;
        } else if (i == '/') { // comment
            reader.back();
            String comment = readComment(reader);
            if (!suppressesTrivia()) { // not suppressing comment events
                emit(JSONEventType.COMMENT, comment, false);
            }
            return 1;
        } else {
            throw charError(reader, "json.parse.UnexpectedChar", (char) i);
        }
    }

    @Override
    int scanAfterItem() {
        // when this method is called, there should always be a struct already taken care of
        final int next = reader.next();
        if (next == -1) {
            if (currentStruct() == JSONEventType.START_OBJECT) {
                // In an object, end of input closes it. That is accepted only when the object was
                // the braceless root and nothing is still open, so {"a":1 with no closing brace
                // fails here.
                endStruct();
                // ending object position, eof check
                if (currentStruct() != null || !implicitRoot) {
                    throw parseError(reader, "json.parse.ObjectNotClosedError");
                } else {
                    return -1;
                }
            } else if (currentStruct() == JSONEventType.START_ARRAY) {
                throw parseError(reader, "json.parse.ArrayNotClosedError");
            } else {
                throw new IllegalStateException();
            }
        } else if (next == 9 || next == 10 || next == 32 || next == 13) { // whitespace
            reader.back();
            final String s = readWhitespace(reader);
            if (!suppressesTrivia()) { // not suppressing whitespaces
                emit(JSONEventType.WHITESPACE, s, false);
            }
            return 5;
        } else if (next == ',') { // divider between element
            if (currentStruct() == JSONEventType.START_OBJECT) {
                // In an object a comma leads to the next name (step 2). In an array it leads to
                // the next element (step 4).
                return 2;
            } else if (currentStruct() == JSONEventType.START_ARRAY) {
                return 4;
            } else {
                throw charError(reader, "json.parse.UnexpectedChar", (char) next);
            }
        } else if (next == ']') { // END_ARRAY check
            if (currentStruct() == JSONEventType.START_ARRAY) {
                endStruct();
                // Closing the outermost array returns to step 1. A nested close continues in the
                // parent with step 5.
                if (currentStruct() == null) { // being top-level
                    return 1;
                } else {
                    return 5;
                }
            } else {
                throw charError(reader, "json.parse.UnexpectedChar", (char) next);
            }
        } else if (next == '/') { // start comment
            reader.back();
            String comment = readComment(reader);
            if (!suppressesTrivia()) { // not suppressing comment events
                emit(JSONEventType.COMMENT, comment, false);
            }
            return 5;
        } else if (next == '}') { // END_OBJECT check
            if (currentStruct() != JSONEventType.START_OBJECT) {
                throw charError(reader, "json.parse.UnexpectedChar", (char) next);
            } else {
                endStruct();
                if (currentStruct() == null) { // being top-level
                    if (implicitRoot) {
                        throw charError(reader, "json.parse.UnexpectedChar", (char) next);
                    } else {
                        return 1;
                    }
                } else {
                    return 5;
                }
            }
        } else { // lazy user, start on item of same struct
            // Any other character starts an item with no comma before it. It is accepted only when
            // the reader has moved past markPosition, so it must follow a marked value such as [1
            // 2]. After an unmarked close, such as [[1] 2], markPosition holds Long.MAX_VALUE and
            // this throws.
            if (reader.position() <= markPosition) { // not lax
                throw charError(reader, "json.parse.UnexpectedChar", (char) next);
            } else {
                reader.back();
                // The character is pushed back for the next step to read, and the mark is cleared.
                markPosition = Long.MAX_VALUE;
            }

            if (currentStruct() == JSONEventType.START_OBJECT) {
                return 2;
            } else if (currentStruct() == JSONEventType.START_ARRAY) {
                return 4;
            } else {
                throw charError(reader, "json.parse.UnexpectedChar", (char) next);
            }
        }
    }

    @Override
    int scanKeyStart() {
        int i = reader.next();
        if (i == -1) {
            // End of input while a name is expected closes the object. As in scanAfterItem, this
            // succeeds only for the braceless root.
            endStruct();
            if (currentStruct() != null || !implicitRoot) {
                throw parseError(reader, "json.parse.ObjectNotClosedError");
            } else {
                return -1;
            }
        } else if (i == '}') { // OBJECT_END
            // A '}' here is accepted only when the object has no members yet. This allows {} but
            // rejects a trailing comma, as in {"a":1,}.
            if (!isStructEmpty()) {
                throw charError(reader, "json.parse.UnexpectedChar", (char) i);
            }
            endStruct();
            if (currentStruct() == null) { // being top-level
                if (implicitRoot) {
                    throw charError(reader, "json.parse.UnexpectedChar", (char) i);
                } else {
                    return 1;
                }
            } else {
                // Marked like a value, so a closed nested {} may be followed by an item without a
                // comma.
                this.markPosition = reader.position(); // lazy marker position
                return 5;
            }
        } else if (i == '-' || (48 <= i && i <= 57)) {
            reader.back();
            // A numeric name is emitted as the string form of the parsed number, or as null if
            // readNumber returns null.
            Object num = readNumber(reader);
            emit(JSONEventType.NAME, num != null ? num.toString() : null, false);
            return 3;
        } else if (i == '"' || i == '\'') {
            reader.back();
            emit(JSONEventType.NAME, readString(reader, true), false);
            return 3;
        } else if (i == 9 || i == 10 || i == 32 || i == 13) { // whitespace
            reader.back();
            final String s = readWhitespace(reader);
            if (!suppressesTrivia()) { // not suppressing whitespaces
                emit(JSONEventType.WHITESPACE, s, false);
            }
            return 2;
        } else if (i == '/') { // start comment
            reader.back();
            String comment = readComment(reader);
            if (!suppressesTrivia()) { // not suppressing comment events
                emit(JSONEventType.COMMENT, comment, false);
            }
            return 2;
        } else {
            // Any other character begins an unquoted name, which readWord reads as a bare word.
            reader.back();
            Object word = readWord(reader, true);
            emit(JSONEventType.NAME, word != null ? word.toString() : null, false);
            return 3;
        }
    }

    @Override
    int scanRoot() {
        // skip a leading byte order mark
        int i = reader.next();
        // 65279 is U+FEFF, the byte order mark. Only one is skipped, and only at the very start.
        if (i == 65279) {
            i = reader.next();
        }

        if (i == -1) {
            // In lenient mode, empty input ends the scan. Otherwise end of input falls through to
            // the braceless-object path below, where scanKeyStart then reads end of input and
            // returns -1.
            if (isLenient()) {
                return -1;
            }
        } else if (i == '{') {
            startStruct(JSONEventType.START_OBJECT);
            return 2;
        } else if (i == '[') {
            startStruct(JSONEventType.START_ARRAY);
            return 4;
        } else if (i == '/') { // comment
            reader.back();
            String comment = readComment(reader);
            if (!suppressesTrivia()) { // not suppressing comment events
                emit(JSONEventType.COMMENT, comment, false);
            }
            return 0;
        } else if (i == 9 || i == 10 || i == 32 || i == 13) { // whitespace
            reader.back();
            final String s = readWhitespace(reader);
            if (!suppressesTrivia()) { // not suppressing whitespaces
                emit(JSONEventType.WHITESPACE, s, false);
            }
            return 0;
        }

        // put the char back, if any, for it could be part of the key
        if (i != -1) {
            reader.back();
        }
        // here it means the object is started without brace
        implicitRoot = true;
        startStruct(JSONEventType.START_OBJECT);
        return 2;
    }

    @Override
    int scanValue() {
        int i = reader.next();
        if (i == -1) {
            // End of input right after a name gives that entry a null value. The reader steps back
            // so that scanAfterItem sees end of input again and checks whether the object may
            // close there.
            if (currentStruct() == JSONEventType.START_OBJECT) {
                reader.back();
                emit(JSONEventType.NULL, null, true);
                return 5;
            } else if (currentStruct() == JSONEventType.START_ARRAY) {
                throw parseError(reader, "json.parse.ArrayNotClosedError");
            } else {
                throw new IllegalStateException();
            }
        } else if (i == ',') { // lazy user, null value for entry
            if (currentStruct() == JSONEventType.START_OBJECT) {
                // A comma where a value should be stands for a null value. For example, [1,,2]
                // emits NUMBER, NULL, NUMBER.
                emit(JSONEventType.NULL, null, true);
                return 2;
            } else if (currentStruct() == JSONEventType.START_ARRAY) {
                emit(JSONEventType.NULL, null, true);
                return 4;
            } else {
                throw charError(reader, "json.parse.UnexpectedChar", (char) i);
            }
        } else if (i == ']') {
            if (currentStruct() != JSONEventType.START_ARRAY) {
                throw charError(reader, "json.parse.UnexpectedChar", (char) i);
            } else {
                // An empty array such as [] closes here. A ']' right after a comma, as in [1,],
                // emits a null element and is pushed back for scanAfterItem to close the array.
                if (isStructEmpty()) {
                    endStruct();
                    if (currentStruct() == null) { // being top-level
                        return 1;
                    } else {
                        this.markPosition = reader.position();
                        return 5;
                    }
                } else { // missing item after a comma, fill with 'null'
                    emit(JSONEventType.NULL, null, true);
                    reader.back();
                    return 5;
                }
            }
        } else if (i == '}') { // lazy user for '}' straight after a ':'
            if (currentStruct() != JSONEventType.START_OBJECT) {
                throw charError(reader, "json.parse.UnexpectedChar", (char) i);
            } else {
                // For {"a":} a null value is emitted, and the '}' is pushed back so that
                // scanAfterItem closes the object.
                emit(JSONEventType.NULL, null, true);
                reader.back();
                return 5;
            }
        } else if (i == '[') { // nested array
            startStruct(JSONEventType.START_ARRAY);
            return 4;
        } else if (i == '{') {
            startStruct(JSONEventType.START_OBJECT);
            return 2;
        } else if (i == '"' || i == '\'') {
            reader.back();
            emit(JSONEventType.STRING, readString(reader, true), true);
            // Records the position after the value, so scanAfterItem can accept one item with no
            // comma before it.
            this.markPosition = reader.position(); // lazy marker position
            return 5;
        } else if (i == '-' || (48 <= i && i <= 57)) {
            reader.back();
            emit(JSONEventType.NUMBER, readNumber(reader), true);
            this.markPosition = reader.position(); // lazy marker position
            return 5;
        } else if (i == 9 || i == 10 || i == 32 || i == 13) { // whitespace
            reader.back();
            final String s = readWhitespace(reader);
            if (!suppressesTrivia()) { // not suppressing whitespaces
                emit(JSONEventType.WHITESPACE, s, false);
            }
            return 4;
        } else if (i == '/') { // start comment
            reader.back();
            String comment = readComment(reader);
            if (!suppressesTrivia()) { // not suppressing comment events
                emit(JSONEventType.COMMENT, comment, false);
            }
            return 4;
        } else {
            // A bare word is read with readWord, and the event type it gets comes from
            // wordEvent().
            reader.back();
            Object word = readWord(reader, true);
            emit(wordEvent(), word, true);
            this.markPosition = reader.position(); // lazy marker position
            return 5;
        }
    }
}
