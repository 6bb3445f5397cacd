package com.ixvafen.tohome.seller.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText that drops emoji from whatever is typed or pasted. */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                for (int i = start; i < end; ) {
                    int cp = Character.codePointAt(source, i);
                    if (isEmoji(cp)) {
                        dropped = true;
                    } else {
                        kept.appendCodePoint(cp);
                    }
                    i += Character.charCount(cp);
                }
                return dropped ? kept.toString() : null;
            }
        };
        setFilters(filters);
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)     // emoticons, pictographs, flags
                || (cp >= 0x2600 && cp <= 0x27BF)   // symbols and dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xE0020 && cp <= 0xE007F) // tag characters
                || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3;
    }
}
