/*
 * A Realm model of one admittance: the match, event name, venue, date and the image and text of a
 * transport ticket code. Like Ticket it has only getters, so stored rows can be read from here but
 * not changed.
 */
package de.galdabex.f95.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * One match a ticket admits to, as kept in Realm before tickets moved to Room.
 */
public class TicketAdmittance extends RealmObject {

    @PrimaryKey
    private int id;

    /**
     * A plain match id, not a link to a Match object, so this class does not check that the match
     * exists.
     */
    private int matchId;
    private String eventName;
    private String venue;
    private String transportTicketCodeImageUrl;
    private String transportTicketCodeText;
    private Date date;
    /**
     * qrCodePreloaded and active have no getter, so nothing can read them through this class.
     */
    private Boolean qrCodePreloaded;
    private Boolean active;
    private Date updatedAt;
    private Date createdAt;

    public int getId() {
        return id;
    }

    public int getMatchId() {
        return matchId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getVenue() {
        return venue;
    }

    public String getTransportTicketCodeImageUrl() {
        return transportTicketCodeImageUrl;
    }

    public String getTransportTicketCodeText() {
        return transportTicketCodeText;
    }

    public Date getDate() {
        return date;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
