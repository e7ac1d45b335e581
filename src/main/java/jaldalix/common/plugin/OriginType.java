/*
 * Maps each payload storage kind to the int written to the database and back again. The lookup
 * scans values() in declaration order.
 */
package jaldalix.common.plugin;

/**
 * Where a stored payload lives: ORIGIN keeps the bytes in the row, FILE_PATH keeps the path of a
 * file that holds them. The numbers are stored only in the local database.
 */
public enum OriginType {
    ORIGIN(0),
    FILE_PATH(1);

    private final int value;

    OriginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Any value other than 0 or 1 returns null.
     */
    public static OriginType forValue(int value) {
        for (OriginType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Callers must handle null, for example forValue(2) on a row that holds neither known
        // value.
        return null;
    }
}
