/*
 * Declares the storage operations for BusinessEntity rows: batch insert, delete by entity or by
 * id, and reads of all rows or of a set of business ids.
 */
package jaldalix.common.plugin;

import java.util.List;

 public interface BusinessDao {
     void insert(BusinessEntity... businessEntities);

     void delete(BusinessEntity businessEntity);

     void deleteById(String requestId);

     List<BusinessEntity> getAll();

     List<BusinessEntity> getByIds(Long[] businessIds);

}
