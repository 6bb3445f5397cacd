package com.ixvafen.tohome.seller.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriceEditTextTest {

    /** The AddGood* screens run Double.valueOf on the text, so it must always be a price. */
    @Test
    public void keepsDigitsWithAtMostTwoDecimals() {
        PriceEditText price = new PriceEditText(RuntimeEnvironment.getApplication());
        // A leading "." becomes "0.", "a" is dropped, and a third decimal is refused, giving
        // "0.59".
        for (String key : new String[]{".", "5", "a", ".", "9", "9", "9"}) {
            price.append(key);
        }
        assertEquals("0.59", price.getText().toString());

        price.getText().delete(0, 1);   // removing the 0 would leave ".59"
        assertEquals("0.59", price.getText().toString());
        // A value with three decimals is refused whole, leaving the field empty.
        price.setText("12.345");
        assertEquals("", price.getText().toString());
    }
}
