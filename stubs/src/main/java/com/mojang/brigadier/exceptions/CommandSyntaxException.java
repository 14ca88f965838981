// Stand-in for Brigadier's CommandSyntaxException (stubs/): an error with the input and the place it stopped.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    /** The input up to the error (at most ten characters before it), the rest, then the marker. */
    public String getContext() {
        int start = Math.max(0, cursor - 10);
        return (start > 0 ? "..." : "") + input.substring(start) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        return rawMessage + " at position " + cursor + ": " + getContext();
    }
}
