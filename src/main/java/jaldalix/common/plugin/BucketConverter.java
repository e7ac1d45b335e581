/*
 * Maps Bucket constants to and from the integers stored in the database, such as the bucket column
 * that BusinessDaoImpl writes and reads. Each method first offers its call to PatchProxy and
 * returns that result when it is non-null. Otherwise an integer that forValue does not recognise
 * reads back as Device, and a null Bucket is written as Device's value.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BucketConverter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Bucket toBucketType(int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, "3b4c8f63ede2089138fdf984d5140562");
        if (result != null) {
            return (Bucket) result.result;
        }
        Bucket type = Bucket.forValue(value);
        return type != null ? type : Bucket.Device;
    }

    public static int toValue(Bucket type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, "1fe9a5ccec4bdef7b2ace22334afc57e");
        if (result != null) {
            return (Integer) result.result;
        }
        if (type == null) {
            return Bucket.Device.getValue();
        }
        return type.getValue();
    }
}
