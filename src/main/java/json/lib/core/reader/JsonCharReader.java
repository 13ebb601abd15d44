/*
 * A cursor over a string: next() and back() move it one step, and line and column are recomputed
 * from the text whenever they are asked for.
 */
package json.lib.core.reader;

/**
 * Reads the characters of a text one at a time, with a step back.
 */
public class JsonCharReader {

    private final String text;

    /** Count of next() calls not undone by back(); passes the text's length once its end is read. */
    private int position = 0;

    public JsonCharReader(final String text) {
        this.text = text;
    }

    /**
     * Returns the next character, or -1 at end of input. Each call, the one at end included, can be
     * undone by back().
     */
    public int next() {
        final int c = position < text.length() ? text.charAt(position) : -1;
        position++;
        return c;
    }

    /**
     * Undoes the last next(), so that its character, or the end of input, is read again.
     */
    public void back() {
        position--;
    }

    /**
     * Returns the count of characters read and not given back.
     */
    public int position() {
        return position;
    }

    /**
     * Returns the 1-based line of the last character read.
     */
    public int lineNumber() {
        int line = 1;
        // Every '\n' among the characters read is counted, so a newline just read already counts
        // toward the next line; the text is rescanned on each call.
        for (int i = 0; i < readLength(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }

    /**
     * Returns the 1-based column of the last character read, or 0 when none has been read on its
     * line.
     */
    public int columnNumber() {
        // The read part is measured from the last newline inside it. In "ab\ncd" after reading 'c'
        // the read length is 4 and the newline sits at 2, giving 4 − 3 = 1. With nothing read the
        // search starts at −1 and the column is 0.
        return readLength() - (text.lastIndexOf('\n', readLength() - 1) + 1);
    }

    private int readLength() {
        // Caps the position at the text length, because next() keeps counting reads of the end.
        return Math.min(position, text.length());
    }
}
