package com.ixvafen.tohome.seller.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * An EditText whose text is always a price: digits with at most two decimals, so it is empty or
 * readable by Double.valueOf. A point typed first becomes "0.".
 */
public class PriceEditText extends EditText {
    private static final Pattern PRICE = Pattern.compile("\\d+(\\.\\d{0,2})?");

    public PriceEditText(Context context) {
        super(context);
        init();
    }

    public PriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PriceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String typed = source.subSequence(start, end).toString();
                String result = dest.subSequence(0, dstart) + typed + dest.subSequence(dend, dest.length());
                if (dstart == 0 && typed.startsWith(".")) {
                    typed = "0" + typed;
                    result = "0" + result;
                }
                if (result.isEmpty() || PRICE.matcher(result).matches()) {
                    return typed.length() == end - start ? null : typed;
                }
                return dest.subSequence(dstart, dend);
            }
        };
        setFilters(filters);
    }
}
