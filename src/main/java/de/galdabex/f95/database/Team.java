package de.galdabex.f95.database;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A club as the backend sends it. fortunaFirst marks our own team.
 */
public class Team extends RealmObject {

    @PrimaryKey
    private int id;

    private String name;

    @SerializedName("short_name")
    private String shortName;

    private String logo;

    @SerializedName("fortuna_first")
    private boolean fortunaFirst;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * The short name where the backend has one, else the full name.
     */
    public String getShortNameOrName() {
        return shortName == null || shortName.isEmpty() ? name : shortName;
    }

    public String getLogo() {
        return logo;
    }

    public boolean getFortunaFirst() {
        return fortunaFirst;
    }

}
