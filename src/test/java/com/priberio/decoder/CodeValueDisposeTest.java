/*
 * Checks CodeValueDispose's fixed-position slicing of a decrypted payload into vid, cid, tid and
 * pid, and the splitting of a slash-joined code string back into those four parts. Dots mark
 * positions the slicer skips.
 */
package com.priberio.decoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The vid/cid/tid/pid slicing of a decrypted code payload (the QR path of both web view hosts). */
public class CodeValueDisposeTest {

    @Test
    public void oldVersionsHaveAThreeDigitTid() {
        // With vid 1 the tid is three digits, 001, and the pid is the next six, 234567; the text
        // after them is ignored.
        String payload = "1...73........001234567.rest";
        assertEquals("1", CodeValueDispose.getVid(payload));
        assertEquals("73", CodeValueDispose.getCid(payload));
        assertEquals("001", CodeValueDispose.getTid(payload));
        assertEquals("234567", CodeValueDispose.getPid(payload));
        assertEquals("1/73/001/234567", CodeValueDispose.getCodeString(payload));
    }

    @Test
    public void versionThreeAndLaterHaveASixDigitTid() {
        // With vid 3 the tid takes six digits, 123456, leaving 789 for the pid.
        String payload = "3...107.......123456789.";
        assertEquals("3", CodeValueDispose.getVid(payload));
        assertEquals("107", CodeValueDispose.getCid(payload));
        assertEquals("123456", CodeValueDispose.getTid(payload));
        assertEquals("789", CodeValueDispose.getPid(payload));
    }

    @Test
    public void codeStringSplitsBackIntoItsParts() {
        String code = "3/107/123456/789";
        assertEquals("3", CodeValueDispose.codeStringToVid(code));
        assertEquals("107", CodeValueDispose.codeStringToCid(code));
        assertEquals("123456", CodeValueDispose.codeStringToTid(code));
        assertEquals("789", CodeValueDispose.codeStringToPid(code));
    }
}
