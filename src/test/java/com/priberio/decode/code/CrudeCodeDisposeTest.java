/*
 * Feeds a raw code built by ScanServiceFake.rawCode through CrudeCodeDispose. It checks the split
 * into a 108-character encryption code and a marking string, then every field parsed from that
 * marking. A hand-written marking shows the dot padding of short fields and the defaults used when
 * kinds and size_rate are absent.
 */
package com.priberio.decode.code;

import static org.junit.Assert.assertEquals;

import com.priberio.decode.ScanServiceFake;
import com.priberio.decode.code.model.CodeDrawingInfo;
import com.priberio.decode.code.model.CrudeCode;

import org.junit.Test;

/** How a raw code from the decoder is split into its encryption code and marking fields. */
public class CrudeCodeDisposeTest {

    @Test
    public void rawCodeSplitsIntoEncryptionCodeAndMarkingFields() {
        // This yields 108 'E's followed by ".1.6.01200350.3.107.40..kinds=2.size_rate=150(".
        String raw = ScanServiceFake.rawCode('E', "1", "6", "0120", "0350", "3", "107");
        CrudeCode crudeCode = CrudeCodeDispose.getCrudeCode(raw);
        assertEquals(108, crudeCode.getEncryptionCode().length());
        // The marking string is everything from index 108 on, starting with its leading dot.
        assertEquals(raw.substring(108), crudeCode.getMarkingString());

        CodeDrawingInfo info = CrudeCodeDispose.getCodeDrawingInfoForMarking(crudeCode.getMarkingString());
        assertEquals("1", info.getAntiFakeType());
        assertEquals("6", info.getDecodeState());
        assertEquals("0120", info.getDotSpacing());
        assertEquals("0350", info.getCodeDrawingQuality());
        assertEquals("3", info.getCode().getVid());
        assertEquals("107", info.getCode().getCid());
        // Dot size, kinds and size_rate come from the fixed tail that rawCode always appends.
        assertEquals("40", info.getDotSize());
        assertEquals(2, info.getKind());
        assertEquals(150, info.getSizeRate());

        // Shorter dot spacing and quality are padded with dots, which are dropped.
        CodeDrawingInfo padded = CrudeCodeDispose.getCodeDrawingInfoForMarking(".0.0.98..350..1.73.40.");
        assertEquals("98", padded.getDotSpacing());
        assertEquals("350", padded.getCodeDrawingQuality());
        assertEquals("1", padded.getCode().getVid());
        assertEquals("73", padded.getCode().getCid());
        // With no kinds or size_rate entries, the kind is 1 and the size rate is 100.
        assertEquals(1, padded.getKind());
        assertEquals(100, padded.getSizeRate());
    }
}
