package com.dorrevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that Util applies for the register and phone-login forms and for signatures.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void phoneAndEmailRulesAcceptOnlyWellFormedInput() {
        assertTrue(Util.isPhone("13800138000"));
        // Eleven digits starting with 1: ten digits, a leading 2 or a letter all fail.
        assertFalse(Util.isPhone("1380013800"));
        assertFalse(Util.isPhone("23800138000"));
        assertFalse(Util.isPhone("1380013800x"));
        assertFalse(Util.isPhone(null));

        assertTrue(Util.isEmail("player.one@mail.example.com"));
        // A domain without a dot, a missing @ and a space in the local part all fail.
        assertFalse(Util.isEmail("player@example"));
        assertFalse(Util.isEmail("player.example.com"));
        assertFalse(Util.isEmail("player one@example.com"));
    }

    @Test
    public void md5IsThe32LowerCaseHexDigitsOfTheUtf8Bytes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Util.md5(""));
        // Non-ASCII text checks that the UTF-8 bytes are hashed.
        assertEquals("be2525ebade48dee835e25c04f130725", Util.md5("签名"));
    }
}
