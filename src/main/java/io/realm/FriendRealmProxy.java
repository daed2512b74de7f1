/*
 * Binds the Friend model to rows of the "class_Friend" table, so that each getter and setter reads
 * or writes one column of the row held by proxyState rather than a Java field. The static side
 * creates that table with nine typed columns, or checks an existing table against the same layout
 * and throws RealmMigrationNeededException at the first mismatch. Other static helpers fill a row
 * from a JSONObject or a JsonReader, copy a plain Friend in (reusing the row with the same id when
 * updating), and copy a row back out into a plain Friend. equals and hashCode compare the path
 * string, table name and row index, never field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.alletra.kiinii.common.model.Friend;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.Table;
import io.realm.internal.b_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRealmProxy extends Friend
    implements i, io.realm.internal.k {

    /**
     * The nine persisted names in the same order as the columns added in initTable; wrapped
     * unmodifiable so callers of getFieldNames cannot change it.
     */
    private static final List<String> fieldNames;
    /**
     * Column indexes a through i belong, in order, to id, username, avatar, creations_number,
     * intro, can_follow, py, fletter and isCheckable, as the accessors below use them.
     */
    private final h columnInfo;
    /**
     * Per-instance state; every accessor goes through its a() and b(), and static helpers reach it
     * through realmGet$proxyState to hand it a realm and a row.
     */
    private final k proxyState;

    static {
        // The add order mirrors initTable's column order, so both lists stay in step when a field
        // is added.
        List<String> names = new ArrayList<String>();
        names.add("id");
        names.add("username");
        names.add("avatar");
        names.add("creations_number");
        names.add("intro");
        names.add("can_follow");
        names.add("py");
        names.add("fletter");
        names.add("isCheckable");
        fieldNames = Collections.unmodifiableList(names);
    }

    /**
     * The argument must really be an h or the cast throws ClassCastException. A new proxy has no
     * row yet; createOrUpdateUsingJsonObject and copyOrUpdate pass it the realm and
     * table.g(rowIndex) through proxyState before any accessor runs.
     */
    FriendRealmProxy(b_2 baseColumnInfo) {
        this.columnInfo = (h) baseColumnInfo;
        this.proxyState = new k<Friend>(Friend.class, this);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$id() {
        // Each accessor calls proxyState.a().f() before touching the row. The stored long is
        // narrowed to int, so a stored 4294967297 would read back as 1.
        proxyState.a().f();
        return (int) proxyState.b().getLong(columnInfo.a);
    }

    @Override
    public void realmSet$id(int value) {
        proxyState.a().f();
        // Widening int to long is exact, so any int written here reads back unchanged through
        // realmGet$id.
        proxyState.b().setLong(columnInfo.a, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$username() {
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.b);
    }

    @Override
    public void realmSet$username(String value) {
        proxyState.a().f();
        // A null username goes through setNull; the early return keeps setString from ever
        // receiving null.
        if (value == null) {
            proxyState.b().setNull(columnInfo.b);
            return;
        }
        proxyState.b().setString(columnInfo.b, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$avatar() {
        proxyState.a().f();
        return (int) proxyState.b().getLong(columnInfo.c);
    }

    @Override
    public void realmSet$avatar(int value) {
        proxyState.a().f();
        // Same int-to-long pattern as id; avatar has no null branch because the parameter is a
        // primitive.
        proxyState.b().setLong(columnInfo.c, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$creations_number() {
        proxyState.a().f();
        return (int) proxyState.b().getLong(columnInfo.d);
    }

    @Override
    public void realmSet$creations_number(int value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.d, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$intro() {
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.e);
    }

    @Override
    public void realmSet$intro(String value) {
        proxyState.a().f();
        if (value == null) {
            proxyState.b().setNull(columnInfo.e);
            return;
        }
        proxyState.b().setString(columnInfo.e, value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$can_follow() {
        proxyState.a().f();
        // Boolean columns are read directly with no narrowing and, being primitives, have no null
        // handling.
        return (boolean) proxyState.b().getBoolean(columnInfo.f);
    }

    @Override
    public void realmSet$can_follow(boolean value) {
        proxyState.a().f();
        proxyState.b().setBoolean(columnInfo.f, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$py() {
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.g);
    }

    @Override
    public void realmSet$py(String value) {
        proxyState.a().f();
        // Same null split as username: setNull for null, setString otherwise.
        if (value == null) {
            proxyState.b().setNull(columnInfo.g);
            return;
        }
        proxyState.b().setString(columnInfo.g, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$fletter() {
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.h);
    }

    @Override
    public void realmSet$fletter(String value) {
        proxyState.a().f();
        if (value == null) {
            proxyState.b().setNull(columnInfo.h);
            return;
        }
        proxyState.b().setString(columnInfo.h, value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isCheckable() {
        proxyState.a().f();
        return (boolean) proxyState.b().getBoolean(columnInfo.i);
    }

    @Override
    public void realmSet$isCheckable(boolean value) {
        proxyState.a().f();
        proxyState.b().setBoolean(columnInfo.i, value);
    }

    /**
     * Returns the "class_Friend" table, creating and populating it only when sharedRealm.a reports
     * it absent; an existing table is returned without any layout check, which is left to
     * validateTable.
     */
    public static Table initTable(io.realm.internal.f sharedRealm) {
        if (!sharedRealm.a("class_Friend")) {
            Table table = sharedRealm.b("class_Friend");
            // The third argument is true for the four String columns and false for every int and
            // boolean column.
            table.a(RealmFieldType.INTEGER, "id", false);
            table.a(RealmFieldType.STRING, "username", true);
            table.a(RealmFieldType.INTEGER, "avatar", false);
            table.a(RealmFieldType.INTEGER, "creations_number", false);
            table.a(RealmFieldType.STRING, "intro", true);
            table.a(RealmFieldType.BOOLEAN, "can_follow", false);
            table.a(RealmFieldType.STRING, "py", true);
            table.a(RealmFieldType.STRING, "fletter", true);
            table.a(RealmFieldType.BOOLEAN, "isCheckable", false);
            // Runs only on the creation path and only after all nine columns exist, so
            // table.a("id") can resolve the id column's index.
            table.i(table.a("id"));
            table.b("id");
            return table;
        }
        return sharedRealm.b("class_Friend");
    }

    /**
     * Checks run in a fixed order: table presence, exact column count, then for each field its
     * presence, type and nullability flag. The first failure throws, so a table with several
     * problems reports only the earliest one.
     */
    public static h validateTable(io.realm.internal.f sharedRealm) {
        if (!sharedRealm.a("class_Friend")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "The Friend class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_Friend");
        final long expectedColumnCount = 9;
        // The count must be exactly 9, so a table with an extra column fails here even if all nine
        // expected fields are present.
        if (table.b() != expectedColumnCount) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field count does not match - expected " + expectedColumnCount + " but was " + table.b());
        }
        // Maps name to type over positions 0 to 8, so the per-field lookups below work whatever
        // order the columns are stored in.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < expectedColumnCount; i++) {
            columnTypes.put(table.b(i), table.c(i));
        }

        // Built before the property checks because the nullability and id checks below need its
        // column indexes.
        final h columnInfo = new h(sharedRealm.f(), table);

        // Check properties
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'int' for field 'id' in existing Realm file.");
        }
        // This case throws IllegalStateException rather than RealmMigrationNeededException:
        // table.a on the id column must be true and table.l on it must return something other than
        // -1.
        if (table.a(columnInfo.a) && table.l(columnInfo.a) != -1L) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'id'. Either maintain the same type for primary key field 'id', or remove the object with null value before migration.");
        }
        // The id column index must equal what table.d() returns, and table.j must then be true for
        // that same index.
        if (table.d() != table.a("id")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.j(table.a("id"))) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("username")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'username' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("username") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'String' for field 'username' in existing Realm file.");
        }
        // The polarity flips by type: String fields fail when table.a(column) is false, while the
        // int and boolean fields fail when it is true, matching initTable's third arguments.
        if (!table.a(columnInfo.b)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'username' is required. Either set @Required to field 'username' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("avatar")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'avatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("avatar") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'int' for field 'avatar' in existing Realm file.");
        }
        if (table.a(columnInfo.c)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'avatar' does support null values in the existing Realm file. Use corresponding boxed type for field 'avatar' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("creations_number")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'creations_number' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("creations_number") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'int' for field 'creations_number' in existing Realm file.");
        }
        if (table.a(columnInfo.d)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'creations_number' does support null values in the existing Realm file. Use corresponding boxed type for field 'creations_number' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("intro")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'intro' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("intro") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'String' for field 'intro' in existing Realm file.");
        }
        if (!table.a(columnInfo.e)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'intro' is required. Either set @Required to field 'intro' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("can_follow")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'can_follow' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("can_follow") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'boolean' for field 'can_follow' in existing Realm file.");
        }
        if (table.a(columnInfo.f)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'can_follow' does support null values in the existing Realm file. Use corresponding boxed type for field 'can_follow' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("py")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'py' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("py") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'String' for field 'py' in existing Realm file.");
        }
        if (!table.a(columnInfo.g)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'py' is required. Either set @Required to field 'py' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fletter")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'fletter' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fletter") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'String' for field 'fletter' in existing Realm file.");
        }
        if (!table.a(columnInfo.h)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'fletter' is required. Either set @Required to field 'fletter' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isCheckable")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'isCheckable' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isCheckable") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'boolean' for field 'isCheckable' in existing Realm file.");
        }
        if (table.a(columnInfo.i)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'isCheckable' does support null values in the existing Realm file. Use corresponding boxed type for field 'isCheckable' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when every field passed, so the returned indexes agree with the checked
        // table.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_Friend";
    }

    public static List<String> getFieldNames() {
        return fieldNames;
    }

    /**
     * With update true it first looks for a row whose key column holds json's "id"; a hit wraps
     * that row in a new proxy. Otherwise a new object is made through realm.a. Each key present in
     * json is then written, absent keys leave the column untouched, and a JSON null on an int or
     * boolean field throws after the object already exists.
     */
    @SuppressWarnings("cast")
    public static Friend createOrUpdateUsingJsonObject(l realm, JSONObject json, boolean update)
        throws JSONException {
        Friend obj = null;
        if (update) {
            Table table = realm.b(Friend.class);
            // table.c returns -1 when no row matches, which the check below relies on.
            long pkColumnIndex = table.d();
            long rowIndex = -1L;
            // A missing or null "id" leaves rowIndex at -1, so the lookup is skipped and control
            // falls through to creation.
            if (!json.isNull("id")) {
                rowIndex = table.c(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != -1L) {
                obj = new FriendRealmProxy(realm.f.a(Friend.class));
                ((io.realm.internal.k) obj).realmGet$proxyState().a(realm);
                ((io.realm.internal.k) obj).realmGet$proxyState().a(table.g(rowIndex));
            }
        }
        // Three creation paths: an id value, an explicit null, or no id key at all, each passed to
        // a different realm.a overload.
        if (obj == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (FriendRealmProxy) realm.a(Friend.class, null);
                } else {
                    obj = (FriendRealmProxy) realm.a(Friend.class, json.getInt("id"));
                }
            } else {
                obj = (FriendRealmProxy) realm.a(Friend.class);
            }
        }
        // id is written again even when the row was found or created with it. For
        // {"id":5,"avatar":null} the object is made with id 5, then the avatar null throws.
        if (json.has("id")) {
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
            } else {
                ((i) obj).realmSet$id((int) json.getInt("id"));
            }
        }
        // String fields accept JSON null and store it through the setters' setNull branch.
        if (json.has("username")) {
            if (json.isNull("username")) {
                ((i) obj).realmSet$username(null);
            } else {
                ((i) obj).realmSet$username((String) json.getString("username"));
            }
        }
        // int and boolean fields reject JSON null, while a missing key simply keeps the current
        // value.
        if (json.has("avatar")) {
            if (json.isNull("avatar")) {
                throw new IllegalArgumentException("Trying to set non-nullable field avatar to null.");
            } else {
                ((i) obj).realmSet$avatar((int) json.getInt("avatar"));
            }
        }
        if (json.has("creations_number")) {
            if (json.isNull("creations_number")) {
                throw new IllegalArgumentException("Trying to set non-nullable field creations_number to null.");
            } else {
                ((i) obj).realmSet$creations_number((int) json.getInt("creations_number"));
            }
        }
        if (json.has("intro")) {
            if (json.isNull("intro")) {
                ((i) obj).realmSet$intro(null);
            } else {
                ((i) obj).realmSet$intro((String) json.getString("intro"));
            }
        }
        if (json.has("can_follow")) {
            if (json.isNull("can_follow")) {
                throw new IllegalArgumentException("Trying to set non-nullable field can_follow to null.");
            } else {
                ((i) obj).realmSet$can_follow((boolean) json.getBoolean("can_follow"));
            }
        }
        if (json.has("py")) {
            if (json.isNull("py")) {
                ((i) obj).realmSet$py(null);
            } else {
                ((i) obj).realmSet$py((String) json.getString("py"));
            }
        }
        if (json.has("fletter")) {
            if (json.isNull("fletter")) {
                ((i) obj).realmSet$fletter(null);
            } else {
                ((i) obj).realmSet$fletter((String) json.getString("fletter"));
            }
        }
        if (json.has("isCheckable")) {
            if (json.isNull("isCheckable")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isCheckable to null.");
            } else {
                ((i) obj).realmSet$isCheckable((boolean) json.getBoolean("isCheckable"));
            }
        }
        return obj;
    }

    /**
     * Always creates a fresh object through realm.a(Friend.class) with no id and never looks up an
     * existing row. It then reads one JSON object key by key, applying the same null rules as the
     * JSONObject version.
     */
    @SuppressWarnings("cast")
    public static Friend createUsingJsonStream(l realm, JsonReader reader)
        throws IOException {
        Friend obj = realm.a(Friend.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader has moved past the
                    // value when the exception escapes.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
                } else {
                    ((i) obj).realmSet$id((int) reader.nextInt());
                }
            } else if (name.equals("username")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((i) obj).realmSet$username(null);
                } else {
                    ((i) obj).realmSet$username((String) reader.nextString());
                }
            } else if (name.equals("avatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field avatar to null.");
                } else {
                    ((i) obj).realmSet$avatar((int) reader.nextInt());
                }
            } else if (name.equals("creations_number")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field creations_number to null.");
                } else {
                    ((i) obj).realmSet$creations_number((int) reader.nextInt());
                }
            } else if (name.equals("intro")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((i) obj).realmSet$intro(null);
                } else {
                    ((i) obj).realmSet$intro((String) reader.nextString());
                }
            } else if (name.equals("can_follow")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field can_follow to null.");
                } else {
                    ((i) obj).realmSet$can_follow((boolean) reader.nextBoolean());
                }
            } else if (name.equals("py")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((i) obj).realmSet$py(null);
                } else {
                    ((i) obj).realmSet$py((String) reader.nextString());
                }
            } else if (name.equals("fletter")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((i) obj).realmSet$fletter(null);
                } else {
                    ((i) obj).realmSet$fletter((String) reader.nextString());
                }
            } else if (name.equals("isCheckable")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isCheckable to null.");
                } else {
                    ((i) obj).realmSet$isCheckable((boolean) reader.nextBoolean());
                }
            } else {
                // Keys that match no field are skipped, so extra JSON members do not stop the
                // read.
                reader.skipValue();
            }
        }
        // Finishes the object started by beginObject; the reader must be positioned at an object
        // on entry.
        reader.endObject();
        return obj;
    }

    /**
     * The first check throws when the source already has a proxyState realm whose c differs from
     * realm.c. The second returns the source unchanged when its realm's g() string equals
     * realm.g(). Otherwise, with update true, it finds the row by the source's id and calls
     * update; with no match, or update false, it calls copy.
     */
    public static Friend copyOrUpdate(l realm, Friend object, boolean update, Map<w, io.realm.internal.k> cache) {
        if (object instanceof io.realm.internal.k && ((io.realm.internal.k) object).realmGet$proxyState().a() != null && ((io.realm.internal.k) object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof io.realm.internal.k && ((io.realm.internal.k) object).realmGet$proxyState().a() != null && ((io.realm.internal.k) object).realmGet$proxyState().a().g().equals(realm.g())) {
            return object;
        }
        Friend realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.b(Friend.class);
            long pkColumnIndex = table.d();
            // The key is read from the source object, so a plain Friend must carry the id it
            // should match.
            long rowIndex = table.c(pkColumnIndex, ((i)object).realmGet$id());
            if (rowIndex != -1L) {
                realmObject = new FriendRealmProxy(realm.f.a(Friend.class));
                ((io.realm.internal.k) realmObject).realmGet$proxyState().a(realm);
                ((io.realm.internal.k) realmObject).realmGet$proxyState().a(table.g(rowIndex));
                // Records the source-to-row mapping before update runs, matching what copy does on
                // the other path.
                cache.put(object, (io.realm.internal.k) realmObject);
            } else {
                // No matching row turns the update into an insert through copy.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the row with the source's id, then copies all nine fields, id included, one setter
     * at a time.
     */
    public static Friend copy(l realm, Friend newObject, boolean update, Map<w, io.realm.internal.k> cache) {
        Friend realmObject = realm.a(Friend.class, ((i)newObject).realmGet$id());
        // The source is cached before the setters run, so the mapping exists as soon as the row
        // does.
        cache.put(newObject, (io.realm.internal.k) realmObject);
        ((i) realmObject).realmSet$id(((i)newObject).realmGet$id());
        ((i) realmObject).realmSet$username(((i)newObject).realmGet$username());
        ((i) realmObject).realmSet$avatar(((i)newObject).realmGet$avatar());
        ((i) realmObject).realmSet$creations_number(((i)newObject).realmGet$creations_number());
        ((i) realmObject).realmSet$intro(((i)newObject).realmGet$intro());
        ((i) realmObject).realmSet$can_follow(((i)newObject).realmGet$can_follow());
        ((i) realmObject).realmSet$py(((i)newObject).realmGet$py());
        ((i) realmObject).realmSet$fletter(((i)newObject).realmGet$fletter());
        ((i) realmObject).realmSet$isCheckable(((i)newObject).realmGet$isCheckable());
        return realmObject;
    }

    /**
     * Returns null past maxDepth or for a null source. Entries in cache hold the depth in a and
     * the plain copy in b, keyed by the managed source.
     */
    public static Friend createDetachedCopy(Friend realmObject, int currentDepth, int maxDepth, Map<w, io.realm.internal.l<w>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        io.realm.internal.l<w> cachedObject = cache.get(realmObject);
        Friend standaloneObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (Friend)cachedObject.b;
            } else {
                standaloneObject = (Friend) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            // A plain Friend with no proxy, so the copied values stay readable after this method
            // returns.
            standaloneObject = new Friend();
            cache.put(realmObject, new io.realm.internal.l<w>(currentDepth, standaloneObject));
        }
        ((i)standaloneObject).realmSet$id(((i)realmObject).realmGet$id());
        ((i)standaloneObject).realmSet$username(((i)realmObject).realmGet$username());
        ((i)standaloneObject).realmSet$avatar(((i)realmObject).realmGet$avatar());
        ((i)standaloneObject).realmSet$creations_number(((i)realmObject).realmGet$creations_number());
        ((i)standaloneObject).realmSet$intro(((i)realmObject).realmGet$intro());
        ((i)standaloneObject).realmSet$can_follow(((i)realmObject).realmGet$can_follow());
        ((i)standaloneObject).realmSet$py(((i)realmObject).realmGet$py());
        ((i)standaloneObject).realmSet$fletter(((i)realmObject).realmGet$fletter());
        ((i)standaloneObject).realmSet$isCheckable(((i)realmObject).realmGet$isCheckable());
        return standaloneObject;
    }

    /**
     * Writes eight fields but not id; copyOrUpdate reaches this only after table.c matched the row
     * by the source's id.
     */
    static Friend update(l realm, Friend realmObject, Friend newObject, Map<w, io.realm.internal.k> cache) {
        ((i) realmObject).realmSet$username(((i)newObject).realmGet$username());
        ((i) realmObject).realmSet$avatar(((i)newObject).realmGet$avatar());
        ((i) realmObject).realmSet$creations_number(((i)newObject).realmGet$creations_number());
        ((i) realmObject).realmSet$intro(((i)newObject).realmGet$intro());
        ((i) realmObject).realmSet$can_follow(((i)newObject).realmGet$can_follow());
        ((i) realmObject).realmSet$py(((i)newObject).realmGet$py());
        ((i) realmObject).realmSet$fletter(((i)newObject).realmGet$fletter());
        ((i) realmObject).realmSet$isCheckable(((i)newObject).realmGet$isCheckable());
        return realmObject;
    }

    @Override
    public k realmGet$proxyState() {
        // Returns the same instance every time, so the static helpers change this object's state
        // in place.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Built from the g() string, the table's i() name and the row index, so two proxies on the
        // same row hash alike whatever their field values.
        String realmName = proxyState.a().g();
        String tableName = proxyState.b().getTable().i();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by xoring its high half into its low half; row 5
        // contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a plain Friend never equals a proxy, even with identical
        // field values.
        if (o == null || getClass() != o.getClass()) return false;

        FriendRealmProxy aFriend = (FriendRealmProxy)o;

        String path = proxyState.a().g();
        String otherPath = aFriend.proxyState.a().g();
        // Null-safe comparison: two null path strings count as equal, while one null against one
        // non-null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().i();
        String otherTableName = aFriend.proxyState.b().getTable().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // All three parts must match: same path string, same table name and same row index.
        if (proxyState.b().getIndex() != aFriend.proxyState.b().getIndex()) return false;

        return true;
    }

}
