/*
 * Checks that MyApplication.createSign signs a parameter map by leaving out empty and null values,
 * joining the rest as key=value pairs with & in key order, and returning the MD5 digest of that
 * text as 32 uppercase hex digits.
 */
package com.ixvafen.tohome.seller;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void createSignSignsNonEmptyValuesInKeyOrder() throws Exception {
        // A TreeMap sorts its keys, so the pairs come in the order name, page, status, typeId,
        // userId, whatever order they are put in.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", "7");
        parameters.put("status", "");
        parameters.put("page", "1");
        parameters.put("typeId", null);
        parameters.put("name", "牛奶 1L");

        // The expected text keeps only name, page and userId: status is empty and typeId is null,
        // so both are dropped, and the space inside the name is kept as is.
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest("name=牛奶 1L&page=1&userId=7".getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as a positive number, and %032X pads it with leading
        // zeros, so a digest that starts with zero bytes still gives 32 hex digits.
        String expected = String.format("%032X", new BigInteger(1, md5));
        assertEquals(expected, MyApplication.getInstance().createSign(parameters));
    }
}
