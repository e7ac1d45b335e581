/*
 * Two-way conversion between af objects and raw byte arrays.
 */
package jaldalix.common.plugin;

import com.bytedance.common.wschannel.model.af;

import java.io.IOException;

public interface FrameCodec {
    byte[] encode(af frame);

    af decode(byte[] data) throws IOException;
}
