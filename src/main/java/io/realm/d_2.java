/*
 * Maps ThirdPartyAccount objects onto the four string columns url, name, path and size of the
 * class_LocalDocumentFile table, with name as the indexed primary key. Static methods create the
 * schema entry and table, check an existing table and return its column indices in the nested
 * holder, and copy or update objects into a Realm, matched by name. An instance reads and writes
 * its row through proxyState, which i fills from the same context object that copyOrUpdate fills
 * with g before constructing a proxy and resets with a afterwards. columnInfo supplies the column
 * index that each accessor uses.
 */
package io.realm;

import com.alletra.kiinii.account.data.model.ThirdPartyAccount;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d_2 extends ThirdPartyAccount
        implements io.realm.internal.j, e_2 {

    /**
     * Holds the column index of each field, looked up by field name in a given table; the
     * constructor also passes a name-to-index map to h.
     */
    static final class a_2 extends io.realm.internal.c_2 implements Cloneable {

        /**
         * Column positions in the table, set by the constructor or copied by e; validateTable
         * compares nameIndex with the table's primary key column.
         */
        public long urlIndex;
        public long nameIndex;
        public long pathIndex;
        public long sizeIndex;

        a_2(String path, Table table) {
            // Sized for the four fields, so the map ends up holding each field's index under its
            // field name.
            final Map<String, Long> indicesMap = new HashMap<>(4);

            this.urlIndex = g(path, table, "LocalDocumentFile", "url");
            indicesMap.put("url", this.urlIndex);

            this.nameIndex = g(path, table, "LocalDocumentFile", "name");
            indicesMap.put("name", this.nameIndex);

            this.pathIndex = g(path, table, "LocalDocumentFile", "path");
            indicesMap.put("path", this.pathIndex);

            this.sizeIndex = g(path, table, "LocalDocumentFile", "size");
            indicesMap.put("size", this.sizeIndex);

            h(indicesMap);
        }

        /**
         * Copies every index from another holder and hands its f() map to h; the argument must be
         * an a_2 or the cast throws ClassCastException.
         */
        @Override
        public final void e(io.realm.internal.c_2 src) {
            final a_2 src_ = (a_2) src;
            this.urlIndex = src_.urlIndex;
            this.nameIndex = src_.nameIndex;
            this.pathIndex = src_.pathIndex;
            this.sizeIndex = src_.sizeIndex;

            h(src_.f());
        }

        /**
         * Narrows the inherited clone result to a_2 so callers need no cast.
         */
        @Override
        public final a_2 clone() {
            return (a_2) super.clone();
        }

    }
    /**
     * Set by i from the context; every getter and setter reads its column index from here.
     */
    private a_2 columnInfo;
    /**
     * Null until i runs, and i returns early once it is set, so the context is read at most once
     * per object.
     */
    private k<ThirdPartyAccount> proxyState;
    // Builds the field name list; the unmodifiable view is not kept.
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("url");
        fieldNames.add("name");
        fieldNames.add("path");
        fieldNames.add("size");
        Collections.unmodifiableList(fieldNames);
    }

    d_2() {
        proxyState.g();
    }

    @Override
    public void i() {
        if (proxyState != null) {
            return;
        }
        final io.realm.a_2.e_2 context = io.realm.a_2.g_3.get();
        columnInfo = (a_2) context.c();
        proxyState = new k<>(this);
        // Copies the remaining context values into proxyState; the getters and setters later reach
        // the Realm and the row through its c() and d().
        proxyState.i(context.e());
        proxyState.j(context.f());
        proxyState.f(context.b());
        proxyState.h(context.d());
    }

    /**
     * Exposes proxyState; copyOrUpdate calls m().c() on an incoming object to compare its Realm
     * with the target.
     */
    @Override
    public k m() {
        return proxyState;
    }


    /**
     * Calls X on proxyState.c() before reading the string at urlIndex from the row; getName,
     * getPath and getSize follow the same steps.
     */
    @Override
    public String getUrl() {
        proxyState.c().X();
        return proxyState.d().getString(columnInfo.urlIndex);
    }

    /**
     * Two write paths: when proxyState.e() is true, the value goes to the row's table through K
     * for null or M for a string, with the row index and true, and is dropped when proxyState.a()
     * is false. Otherwise X runs on proxyState.c() and the row itself is set to null or to the
     * string.
     */
    @Override
    public void setUrl(String value) {
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final io.realm.internal.l row = proxyState.d();
            // Null needs its own call because the table and the row have separate methods for
            // clearing a value and for setting a string.
            if (value == null) {
                row.getTable().K(columnInfo.urlIndex, row.getIndex(), true);
            } else {
                row.getTable().M(columnInfo.urlIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.c().X();
        if (value == null) {
            proxyState.d().setNull(columnInfo.urlIndex);
            return;
        }
        proxyState.d().setString(columnInfo.urlIndex, value);
    }

    @Override
    public String getName() {
        proxyState.c().X();
        return proxyState.d().getString(columnInfo.nameIndex);
    }

    /**
     * name is the primary key: when proxyState.e() is false, any call, even one with the current
     * value, runs X and then throws RealmException; when e() is true the value is ignored.
     */
    @Override
    public void setName(String value) {
        if (proxyState.e()) {
            return;
        }
        proxyState.c().X();
        throw new RealmException("Primary key field 'name' cannot be changed after object was created.");
    }

    @Override
    public String getPath() {
        proxyState.c().X();
        return proxyState.d().getString(columnInfo.pathIndex);
    }

    /**
     * Same two paths as setUrl, applied to pathIndex.
     */
    @Override
    public void setPath(String value) {
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final io.realm.internal.l row = proxyState.d();
            if (value == null) {
                row.getTable().K(columnInfo.pathIndex, row.getIndex(), true);
            } else {
                row.getTable().M(columnInfo.pathIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.c().X();
        if (value == null) {
            proxyState.d().setNull(columnInfo.pathIndex);
            return;
        }
        proxyState.d().setString(columnInfo.pathIndex, value);
    }

    @Override
    public String getSize() {
        proxyState.c().X();
        return proxyState.d().getString(columnInfo.sizeIndex);
    }

    /**
     * Same two paths as setUrl, applied to sizeIndex.
     */
    @Override
    public void setSize(String value) {
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final io.realm.internal.l row = proxyState.d();
            if (value == null) {
                row.getTable().K(columnInfo.sizeIndex, row.getIndex(), true);
            } else {
                row.getTable().M(columnInfo.sizeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.c().X();
        if (value == null) {
            proxyState.d().setNull(columnInfo.sizeIndex);
            return;
        }
        proxyState.d().setString(columnInfo.sizeIndex, value);
    }

    /**
     * Adds LocalDocumentFile to the schema when c reports it absent, with four string properties;
     * name is the only one passed true for the second and third Property flags. An existing entry
     * is returned from e unchanged.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.c("LocalDocumentFile")) {
            RealmObjectSchema realmObjectSchema = realmSchema.d("LocalDocumentFile");
            realmObjectSchema.a(new Property("url", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.a(new Property("name", RealmFieldType.STRING, true, true, false));
            realmObjectSchema.a(new Property("path", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.a(new Property("size", RealmFieldType.STRING, false, false, false));
            return realmObjectSchema;
        }
        return realmSchema.e("LocalDocumentFile");
    }

    /**
     * Creates the table with four string columns, each added with true, then calls f on the name
     * column and L with name. An existing table is fetched and returned without checking its
     * columns.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.j0("class_LocalDocumentFile")) {
            Table table = sharedRealm.g0("class_LocalDocumentFile");
            table.b(RealmFieldType.STRING, "url", true);
            table.b(RealmFieldType.STRING, "name", true);
            table.b(RealmFieldType.STRING, "path", true);
            table.b(RealmFieldType.STRING, "size", true);
            table.f(table.p("name"));
            table.L("name");
            return table;
        }
        return sharedRealm.g0("class_LocalDocumentFile");
    }

    /**
     * Compares an existing table with the expected layout and throws RealmMigrationNeededException
     * at the first mismatch; the column indices are returned only when every check passes.
     */
    public static a_2 validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.j0("class_LocalDocumentFile")) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "The 'LocalDocumentFile' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.g0("class_LocalDocumentFile");
        final long columnCount = table.o();
        // Example: 3 columns always fails; 5 columns fails unless allowExtraColumns is set, in
        // which case the count is only logged and the checks go on.
        if (columnCount != 4L) {
            if (columnCount < 4L) {
                throw new RealmMigrationNeededException(sharedRealm.e0(), "Field count is less than expected - expected 4 but was " + columnCount);
            }
            if (!allowExtraColumns) {
                throw new RealmMigrationNeededException(sharedRealm.e0(), "Field count is more than expected - expected 4 but was " + columnCount);
            }
            RealmLog.a("Field count is more than expected - expected 4 but was %1$d", columnCount);
        }
        // Maps each column name to its type so that a missing or retyped field can be found by
        // name; extra columns are included in the map but never checked.
        Map<String, RealmFieldType> columnTypes = new HashMap<>();
        for (long i = 0L; i < columnCount; i++) {
            columnTypes.put(table.q(i), table.r(i));
        }

        // Built before the primary key check because that check compares table.u() with nameIndex.
        final a_2 columnInfo = new a_2(sharedRealm.e0(), table);

        if (!table.z()) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Primary key not defined for field 'name' in existing Realm file. @PrimaryKey was added.");
        }
        // Example: if u() returns the url column, the message names url as the field the key was
        // moved from.
        if (table.u() != columnInfo.nameIndex) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Primary Key annotation definition was changed, from field " + table.q(table.u()) + " to field name");
        }

        // Each field goes through the same checks in order: present, of type STRING, and table.C
        // true for its index; name must also pass table.B on its column.
        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Missing field 'url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Invalid type 'String' for field 'url' in existing Realm file.");
        }
        if (!table.C(columnInfo.urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Field 'url' is required. Either set @Required to field 'url' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        if (!table.C(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "@PrimaryKey field 'name' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        if (!table.B(table.p("name"))) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Index not defined for field 'name' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        if (!columnTypes.containsKey("path")) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Missing field 'path' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("path") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Invalid type 'String' for field 'path' in existing Realm file.");
        }
        if (!table.C(columnInfo.pathIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Field 'path' is required. Either set @Required to field 'path' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("size")) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Missing field 'size' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("size") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Invalid type 'String' for field 'size' in existing Realm file.");
        }
        if (!table.C(columnInfo.sizeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.e0(), "Field 'size' is required. Either set @Required to field 'size' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_LocalDocumentFile";
    }

    /**
     * Throws if the object's Realm has a field a that differs from realm.a, and returns the object
     * as is when its Realm has the same f0 as this one. A proxy already cached for the object is
     * reused. With update set, the row is looked up by name, using l for a null name and m
     * otherwise; a hit gives a proxy bound to that row, which is then updated, while a miss (-1)
     * or update false goes to copy.
     */
    public static ThirdPartyAccount copyOrUpdate(l realm, ThirdPartyAccount object, boolean update, Map<t,io.realm.internal.j> cache) {
        if (object instanceof io.realm.internal.j && ((io.realm.internal.j)object).m().c() != null && ((io.realm.internal.j)object).m().c().a != realm.a) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof io.realm.internal.j && ((io.realm.internal.j)object).m().c() != null && ((io.realm.internal.j)object).m().c().f0().equals(realm.f0())) {
            return object;
        }
        final io.realm.a_2.e_2 objectContext = io.realm.a_2.g_3.get();
        io.realm.internal.j cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ThirdPartyAccount) cachedRealmObject;
        } else {
            d_2 realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.D0(ThirdPartyAccount.class);
                long pkColumnIndex = table.u();
                long rowIndex;
                Object value = ((e_2) object).getName();
                if (value == null) {
                    rowIndex = table.l(pkColumnIndex);
                } else {
                    rowIndex = table.m(pkColumnIndex, (String)value);
                }
                if (rowIndex == -1L) {
                    canUpdate = false;
                } else {
                    try {
                        // objectContext.a() runs in finally even if the constructor throws. The
                        // proxy is cached under the source object so that repeated references in
                        // one call map to this row.
                        objectContext.g(realm, table.w(rowIndex), realm.d.g(ThirdPartyAccount.class), false, Collections.<String> emptyList());
                        realmObject = new d_2();
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.a();
                    }
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a row keyed by the source's name through x0 and caches it before copying, so later
     * lookups of the same source get it back, then copies url, path and size. name is not set
     * again because x0 already received it.
     */
    public static ThirdPartyAccount copy(l realm, ThirdPartyAccount newObject, boolean update, Map<t,io.realm.internal.j> cache) {
        io.realm.internal.j cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ThirdPartyAccount) cachedRealmObject;
        } else {
            ThirdPartyAccount realmObject = realm.x0(ThirdPartyAccount.class, ((e_2) newObject).getName(), false, Collections.<String>emptyList());
            cache.put(newObject, (io.realm.internal.j) realmObject);
            ((e_2) realmObject).setUrl(((e_2) newObject).getUrl());
            ((e_2) realmObject).setPath(((e_2) newObject).getPath());
            ((e_2) realmObject).setSize(((e_2) newObject).getSize());
            return realmObject;
        }
    }

    /**
     * Only url, path and size are copied; name is left alone because it is the key that located
     * realmObject.
     */
    public static ThirdPartyAccount update(l realm, ThirdPartyAccount realmObject, ThirdPartyAccount newObject, Map<t, io.realm.internal.j> cache) {
        ((e_2) realmObject).setUrl(((e_2) newObject).getUrl());
        ((e_2) realmObject).setPath(((e_2) newObject).getPath());
        ((e_2) realmObject).setSize(((e_2) newObject).getSize());
        return realmObject;
    }

    /**
     * Returns null past maxDepth or for null input. A cached copy is returned as is when it was
     * made at this depth or a shallower one; at a smaller depth the same copy is filled again and
     * its recorded depth lowered. Example: a copy cached at depth 2 and reached again at depth 1
     * has its fields copied again, and a becomes 1.
     */
    public static ThirdPartyAccount createDetachedCopy(ThirdPartyAccount realmObject, int currentDepth, int maxDepth, Map<t, io.realm.internal.j.a_2<t>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        io.realm.internal.j.a_2<t> cachedObject = cache.get(realmObject);
        ThirdPartyAccount standaloneObject;
        if (cachedObject != null) {
            if (currentDepth >= cachedObject.a) {
                return (ThirdPartyAccount)cachedObject.b;
            } else {
                standaloneObject = (ThirdPartyAccount)cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            standaloneObject = new ThirdPartyAccount();
            cache.put(realmObject, new io.realm.internal.j.a_2<t>(currentDepth, standaloneObject));
        }
        ((e_2) standaloneObject).setUrl(((e_2) realmObject).getUrl());
        ((e_2) standaloneObject).setName(((e_2) realmObject).getName());
        ((e_2) standaloneObject).setPath(((e_2) realmObject).getPath());
        ((e_2) standaloneObject).setSize(((e_2) realmObject).getSize());
        return standaloneObject;
    }

    /**
     * Returns "Invalid object" when u.t(this) is false; otherwise lists each field as
     * {field:value} and writes null as text for a null value.
     */
    @Override
    public String toString() {
        if (!u.t(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LocalDocumentFile = [");
        stringBuilder.append("{url:");
        stringBuilder.append(getUrl() != null ? getUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(getName() != null ? getName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{path:");
        stringBuilder.append(getPath() != null ? getPath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{size:");
        stringBuilder.append(getSize() != null ? getSize() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the Realm's f0 name, the table name and the row index, the same three values equals
     * compares, so equal proxies get equal hashes; the long index is folded into an int with index
     * ^ (index >>> 32).
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.c().f0();
        String tableName = proxyState.d().getTable().t();
        long index = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (index ^ (index >>> 32));
        return result;
    }

    /**
     * True only for another d_2 with the same f0 path, the same table name and the same row index;
     * field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (d_2.class != o.getClass()) return false;

        d_2 aLocalDocumentFile = (d_2)o;

        String path = proxyState.c().f0();
        String otherPath = aLocalDocumentFile.proxyState.c().f0();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().getTable().t();
        String otherTableName = aLocalDocumentFile.proxyState.d().getTable().t();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.d().getIndex() != aLocalDocumentFile.proxyState.d().getIndex()) return false;

        return true;
    }
}
