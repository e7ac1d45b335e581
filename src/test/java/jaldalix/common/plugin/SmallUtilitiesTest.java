/*
 * Checks two small helpers: converting bytes to kilobytes and comparing sync ids.
 */
package jaldalix.common.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sync.ByteKbConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallUtilitiesTest {
    @Test
    public void bytesToKilobytesKeepsTheFraction() {
        // 1536 / 1024 = 1.5 exactly, which is why the delta is zero.
        assertEquals(1.5, ByteKbConverter.toKilobytes(1536), 0.0);
    }

    @Test
    public void syncIdsMatchWhenEqualOrBothUnset() {
        assertTrue(SyncIdUtils.isSameId("12", "12"));
        // null, "" and "0" all count as an unset id and match one another, but "0" does not match
        // a set id such as "12".
        assertTrue(SyncIdUtils.isSameId(null, "0"));
        assertTrue(SyncIdUtils.isSameId("", null));
        assertFalse(SyncIdUtils.isSameId("0", "12"));
    }
}
