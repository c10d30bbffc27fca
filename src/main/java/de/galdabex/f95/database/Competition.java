package de.galdabex.f95.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A league or cup. Its matches are counted in rounds.
 */
public class Competition extends RealmObject {

    @PrimaryKey
    private int id;

    private String name;

    /** "league" or "cup". */
    private String kind;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

}
