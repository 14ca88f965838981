// Stand-in for Minecraft's TagParser (stubs/): reads SNBT text such as {Name:"x",Count:3b,Tags:[a,b]} into
// a CompoundTag. Numbers take the suffixes b, s, l, f and d; arrays are written [B;..], [I;..] and [L;..].
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private final String input;
    private int cursor;

    private TagParser(String input) {
        this.input = input;
    }

    /** parseTag */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.cursor < text.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, input.substring(0, Math.min(cursor + 1, input.length())), cursor);
    }

    private void skipWhitespace() {
        while (cursor < input.length() && Character.isWhitespace(input.charAt(cursor))) cursor++;
    }

    private boolean next(char c) {
        skipWhitespace();
        if (cursor < input.length() && input.charAt(cursor) == c) {
            cursor++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!next(c)) throw error("Expected '" + c + "'");
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (next('}')) return tag;
        do {
            skipWhitespace();
            String key = peekQuote() ? readQuoted() : readUnquoted();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.put(key, readValue());
        } while (next(','));
        expect('}');
        return tag;
    }

    private Object readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (cursor < input.length() && input.charAt(cursor) == '{') return readCompound();
        if (next('[')) return readList();
        if (peekQuote()) return readQuoted();
        String token = readUnquoted();
        if (token.isEmpty()) throw error("Expected value");
        return typed(token);
    }

    private Object readList() throws CommandSyntaxException {
        if (cursor + 1 < input.length() && input.charAt(cursor + 1) == ';' && "BIL".indexOf(input.charAt(cursor)) >= 0) {
            char type = input.charAt(cursor);
            cursor += 2;
            ListTag values = next(']') ? new ListTag() : readElements();
            long[] numbers = new long[values.size()];
            for (int i = 0; i < numbers.length; i++) {
                // Any number is accepted and narrowed by a cast, so [B;300] gives 44, unlike
                // Minecraft, which rejects an element whose type does not match the array, such as
                // an int in [B;..].
                if (!(values.get(i) instanceof Number n)) throw error("Invalid array element");
                numbers[i] = n.longValue();
            }
            if (type == 'L') return numbers;
            if (type == 'I') return java.util.Arrays.stream(numbers).mapToInt(n -> (int) n).toArray();
            byte[] bytes = new byte[numbers.length];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) numbers[i];
            return bytes;
        }
        return next(']') ? new ListTag() : readElements();
    }

    private ListTag readElements() throws CommandSyntaxException {
        ListTag list = new ListTag();
        do {
            // Elements of mixed types go into one list here, unlike Minecraft, which rejects a
            // list whose elements differ in type.
            list.add(readValue());
        } while (next(','));
        expect(']');
        return list;
    }

    private boolean peekQuote() {
        return cursor < input.length() && (input.charAt(cursor) == '"' || input.charAt(cursor) == '\'');
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = input.charAt(cursor++);
        StringBuilder out = new StringBuilder();
        while (cursor < input.length()) {
            char c = input.charAt(cursor++);
            if (c == quote) return out.toString();
            if (c == '\\') {
                if (cursor >= input.length()) break;
                // Any character after a backslash is kept as it is, unlike Minecraft, which allows
                // only the quote or a backslash to be escaped and rejects any other.
                c = input.charAt(cursor++);
            }
            out.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        int start = cursor;
        while (cursor < input.length() && (Character.isLetterOrDigit(input.charAt(cursor)) || "_-.+".indexOf(input.charAt(cursor)) >= 0)) {
            cursor++;
        }
        return input.substring(start, cursor);
    }

    /** A number with its suffix, true/false as a byte, anything else as a string. */
    private static Object typed(String token) {
        try {
            if (token.matches("[-+]?\\d+[bB]")) return Byte.parseByte(token.substring(0, token.length() - 1));
            if (token.matches("[-+]?\\d+[sS]")) return Short.parseShort(token.substring(0, token.length() - 1));
            if (token.matches("[-+]?\\d+[lL]")) return Long.parseLong(token.substring(0, token.length() - 1));
            if (token.matches("[-+]?\\d+")) return Integer.parseInt(token);
            if (token.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fF]")) return Float.parseFloat(token);
            if (token.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[dD]?")) return Double.parseDouble(token);
        } catch (NumberFormatException outOfRange) {
            return token;
        }
        if (token.equals("true") || token.equals("false")) return (byte) (token.equals("true") ? 1 : 0);
        return token;
    }
}
