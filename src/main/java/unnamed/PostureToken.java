package unnamed;

import android.text.TextUtils;

/**
 * Named tokens that, as a SpanProcessor, compare a span of text with their label; four constants
 * are predefined, with kind 0 or 1 choosing how toString prints them.
 */
public final class PostureToken implements SpanProcessor {

    public static final PostureToken FLAT;
    public static final PostureToken HALF_OPENED;
    public static final PostureToken FOLD;
    public static final PostureToken HINGE;
    static {
        FLAT = new PostureToken("FLAT", 0);
        HALF_OPENED = new PostureToken("HALF_OPENED", 0);
        FOLD = new PostureToken("FOLD", 1);
        HINGE = new PostureToken("HINGE", 1);
    }

    public final int kind; public String label;

    public PostureToken(String label, int kind) {
        this.kind = kind;
        this.label = label;
    }

    @Override
    public boolean matchSpan(CharSequence cs, int position, int end, FontCmap fontCmap) {

        // On an exact label match, e.g. version 9 (binary 1001) becomes 5 (binary 0101) and false
        // is returned; any other text returns true.
        if (TextUtils.equals(cs.subSequence(position, end), label)) {
            // Keep the two low bits and set bit 2
            fontCmap.version = fontCmap.version & 3 | 4;
            return false;
        }

        return true;
    }

    @Override
    public Object getResult() {
        return this;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
            case 1:
                return label;
            case 6:
                return '<' + label + '>';
            default:
                return super.toString();
        }
    }

    /**
     * Leaves label null, so kind 0 or 1 prints null and kind 6 prints <null>.
     */
    public PostureToken(int kind) {
        this.kind = kind;
    }
}
