/*
 * Stores BusinessEntity rows in the t_business table through Room. The constructor prepares three
 * reusable statements on the given database. Each write method runs one of them inside a
 * transaction that commits only if setTransactionSuccessful is reached before endTransaction. The
 * two reads map every cursor row back to a new entity, turning the stored integers into Bucket and
 * ConsumeType through the converter classes. Every public method first offers its call to
 * PatchProxy and skips its own body when that returns a result.
 */
package jaldalix.common.plugin;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

public class BusinessDaoImpl implements BusinessDao {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final RoomDatabase database;
    /**
     * Its query is INSERT OR REPLACE, so an entity whose key collides with a stored row replaces
     * that row instead of failing.
     */
    private final EntityInsertionAdapter<BusinessEntity> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<BusinessEntity> deleteAdapter;
    /**
     * One shared compiled statement; deleteById acquires it for each call and must release it when
     * done.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    public BusinessDaoImpl(RoomDatabase _db) {
        this.database = _db;
        this.insertAdapter = new EntityInsertionAdapter<BusinessEntity>(_db) {
            public static ChangeQuickRedirect changeQuickRedirect;

            public String createQuery() {
                return "INSERT OR REPLACE INTO `t_business`(`business_id`,`bucket`,`consume_type`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, BusinessEntity value) {
                if (PatchProxy.proxy(new Object[]{statement, value}, this, changeQuickRedirect, false, "bada4a6ec3012d4371dbc2a5e02db7e8") != null) {
                    return;
                }
                statement = (SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(statement, SupportSQLiteStatement.class, "jaldalix.plugin.common");
                // Indexes are 1-based and follow the query's column order: 1 business_id, 2
                // bucket, 3 consume_type.
                statement.bindLong(1, value.businessId);
                // A null bucket is stored as Device's value, a null consume type as OneByOne's.
                statement.bindLong(2, BucketConverter.toValue(value.bucketType));
                statement.bindLong(3, (long) ConsumeTypeConverter.toValue(value.consumeType));
            }
        };

        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<BusinessEntity>(_db) {
            public static ChangeQuickRedirect changeQuickRedirect;

            public String createQuery() {
                return "DELETE FROM `t_business` WHERE `business_id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, BusinessEntity value) {
                if (PatchProxy.proxy(new Object[]{statement, value}, this, changeQuickRedirect, false, "c58845aaae13a730c381e593bd30166f") != null) {
                    return;
                }
                statement = (SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(statement, SupportSQLiteStatement.class, "jaldalix.plugin.common");
                statement.bindLong(1, value.businessId);
            }
        };

        this.deleteByIdStatement = new SharedSQLiteStatement(_db) {
            public static ChangeQuickRedirect changeQuickRedirect;

            public String createQuery() {
                return "DELETE FROM t_business WHERE business_id = ?";
            }
        };
    }

    @Override
    public void insert(BusinessEntity... args) {
        // The whole varargs batch is one transaction. If any row throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of this call.
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, "66f36496b94492d8fd7c40e69f71bd3d") == null) {
            this.database.beginTransaction();

            try {
                this.insertAdapter.insert(args);
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }

        }
    }

    @Override
    public void delete(BusinessEntity args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, "c17dd9ddffaff22e574da3556bbd5a4e") == null) {
            this.database.beginTransaction();

            try {
                // handle binds only the entity's business_id, so the other fields do not affect
                // which row is removed.
                this.deleteAdapter.handle(args);
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }

        }
    }

    @Override
    public void deleteById(String requestId) {
        if (PatchProxy.proxy(new Object[]{requestId}, this, changeQuickRedirect, false, "0b9e7b15be4520a6c4974c3b53a9c5eb") == null) {
            // The statement is acquired before the transaction and released in finally after
            // endTransaction, so it is returned even when the delete throws.
            SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
            this.database.beginTransaction();

            try {
                // A null id binds SQL NULL, and business_id = NULL is never true, so that call
                // deletes nothing.
                if (requestId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, requestId);
                }

                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
                this.deleteByIdStatement.release(_stmt);
            }

        }
    }

    @Override
    public List<BusinessEntity> getAll() {
        PatchProxyResult _result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "60379d5c1833012cc99280f54cad599a");
        if (_result != null) {
            return (List) _result.result;
        } else {
            RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_business", 0);
            Cursor _cursor = this.database.query(_statement);

            try {
                // Column indexes are looked up once by name before the loop. A missing column
                // throws here, and the finally block still closes the cursor and releases the
                // query.
                int _cursorIndexOfBusinessId = _cursor.getColumnIndexOrThrow("business_id");
                int _cursorIndexOfBucketType = _cursor.getColumnIndexOrThrow("bucket");
                int _cursorIndexOfConsumeType = _cursor.getColumnIndexOrThrow("consume_type");
                List<BusinessEntity> _list = new ArrayList(_cursor.getCount());

                while (_cursor.moveToNext()) {
                    BusinessEntity _item = new BusinessEntity();
                    _item.businessId = _cursor.getLong(_cursorIndexOfBusinessId);
                    // By the converters' fallbacks, an unknown bucket integer reads back as Device
                    // and an unknown consume type as Increment.
                    _item.bucketType = BucketConverter.toBucketType(_cursor.getInt(_cursorIndexOfBucketType));
                    _item.consumeType = ConsumeTypeConverter.toConsumeType(_cursor.getInt(_cursorIndexOfConsumeType));
                    _list.add(_item);
                }

                return _list;
            } finally {
                // Runs on both return and throw, so the cursor is closed and the pooled query
                // released on every path.
                _cursor.close();
                _statement.release();
            }

        }
    }

    @Override
    public List<BusinessEntity> getByIds(Long[] ids) {
        Object[] args = new Object[]{ids};

        PatchProxyResult _result = PatchProxy.proxy(args, this, changeQuickRedirect, false, "5ffaf02831e23788f7c576fe3b8d6d17");
        if (_result != null) {
            return (List) _result.result;
        } else {
            // Adds one placeholder per id. For ids {7, 9} the SQL is SELECT * FROM t_business
            // WHERE business_id IN (?,?), with 7 bound at index 1 and 9 at index 2.
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("SELECT * FROM t_business WHERE business_id IN (");
            // ids must be non-null, because its length is read without a check. An empty array
            // gives IN (), which matches no rows.
            int _inputSize = ids.length;
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            String _sql = _stringBuilder.toString();
            // The argument count must equal the placeholder count so that every index bound below
            // exists.
            RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
            int _argIndex = 1;
            int _length = ids.length;

            int _i;
            for (_i = 0; _i < _length; ++_i) {
                Long _item = ids[_i];
                // A null element binds NULL, which no row's business_id matches in an IN test.
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindLong(_argIndex, _item);
                }

                ++_argIndex;
            }

            Cursor _cursor = this.database.query(_statement);

            try {
                int _cursorIndexOfBusinessId = _cursor.getColumnIndexOrThrow("business_id");
                int _cursorIndexOfBucketType = _cursor.getColumnIndexOrThrow("bucket");
                int _cursorIndexOfConsumeType = _cursor.getColumnIndexOrThrow("consume_type");
                List<BusinessEntity> _list = new ArrayList(_cursor.getCount());

                // Rows come back in the database's order, not the order of ids, and an id listed
                // twice still returns its row only once.
                while (_cursor.moveToNext()) {
                    BusinessEntity _item = new BusinessEntity();
                    _item.businessId = _cursor.getLong(_cursorIndexOfBusinessId);
                    _item.bucketType = BucketConverter.toBucketType(_cursor.getInt(_cursorIndexOfBucketType));
                    _item.consumeType = ConsumeTypeConverter.toConsumeType(_cursor.getInt(_cursorIndexOfConsumeType));
                    _list.add(_item);
                }

                return _list;
            } finally {
                _cursor.close();
                _statement.release();
            }

        }
    }
}
