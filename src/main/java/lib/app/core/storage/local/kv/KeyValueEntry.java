package lib.app.core.storage.local.kv;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Unique;

/**
 * One entry of {@link KeyValueStore}, stored in ObjectBox (see {@link KeyValueEntry_}): a unique
 * key and its text value.
 */
@Entity
public class KeyValueEntry {
    @Id
    public long id;

    @Index
    @Unique
    public String key;

    public String value;

    public KeyValueEntry() {
    }
}
