/*
 * Plain holder; syncItems may be null and has no element type.
 */
package jaldalix.common.plugin;

import java.util.Collection;

/**
 * Data decoded from a v2 push; the compensators only ask whether it carried any items.
 */
public class SyncData {
    public Collection<?> syncItems;
}
