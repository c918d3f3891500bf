package androidx.emoji2.text;

import android.text.style.ReplacementSpan;

/**
 * An emoji span: it draws one emoji in place of the characters it covers, so the covered text is
 * kept or deleted as a whole.
 */
public abstract class EmojiSpan extends ReplacementSpan {
}
