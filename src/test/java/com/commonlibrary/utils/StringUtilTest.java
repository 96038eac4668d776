package com.commonlibrary.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void missingOrBlankTextsAreEmpty() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        assertTrue(StringUtil.isEmpty("   "));
        assertTrue(StringUtil.isEmpty("\n\t "));
        // An id list built in a StringBuilder with nothing appended.
        assertTrue(StringUtil.isEmpty(new StringBuilder().toString()));
    }

    @Test
    public void textsWithContentAreNotEmpty() {
        assertFalse(StringUtil.isEmpty("a"));
        assertFalse(StringUtil.isEmpty(" 请假 "));
        assertFalse(StringUtil.isEmpty("0"));
        // Gson's empty list is text; callers check "[]" on their own.
        assertFalse(StringUtil.isEmpty("[]"));
        assertFalse(StringUtil.isEmpty("null"));
    }
}
