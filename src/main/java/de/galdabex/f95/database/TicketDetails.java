package de.galdabex.f95.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Owner and seat of a ticket as the app kept them before tickets moved to Room.
 */
public class TicketDetails extends RealmObject {

    @PrimaryKey
    private int id;

    private String ownerName;
    private String seasonName;
    private String block;
    private String row;
    private String seat;

    public String getOwnerName() {
        return ownerName;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public String getBlock() {
        return block;
    }

    public String getRow() {
        return row;
    }

    public String getSeat() {
        return seat;
    }
}
