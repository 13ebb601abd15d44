package json.lib.core;

/**
 * Types of the events a scanner reports. WHITESPACE and COMMENT are trivia, reported only when the
 * config does not suppress them.
 */
public enum JsonEvent {
    START_OBJECT,
    END_OBJECT,
    START_ARRAY,
    END_ARRAY,
    NAME,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL,
    WHITESPACE,
    COMMENT
}
