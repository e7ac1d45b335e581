/*
 * Holds one t_business row: its business id and its two enum columns.
 */
package jaldalix.common.plugin;

public class BusinessEntity {

    public long businessId;

    public Bucket bucketType;

    /**
     * 消费模式。
     */
    public ConsumeType consumeType;
}
