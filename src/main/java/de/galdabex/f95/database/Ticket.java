/*
 * A Realm model of a ticket that links its admittances and its owner and seat details. It has only
 * getters and no setters, so this class is used to read stored tickets, for example when moving
 * them to Room.
 */
package de.galdabex.f95.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A ticket as the app kept it in Realm. New tickets live in Room; RealmToRoomMigrator moves these.
 */
public class Ticket extends RealmObject {

    @PrimaryKey
    private int id;

    /**
     * Starts empty, so getTicketAdmittances returns a list even for a ticket stored without
     * admittances.
     */
    private RealmList<TicketAdmittance> ticketAdmittances = new RealmList<>();
    private String kind;
    private String ticketNumber;
    private String ticketFrontImageUrl;
    private String ticketCodeImageUrl;
    private TicketDetails ticketDetails;
    /**
     * matchDate and qrCodePreloaded have no getter, so nothing can read them through this class.
     */
    private Date matchDate;
    private Boolean qrCodePreloaded;
    private Date updatedAt;
    private Date createdAt;

    public int getId() {
        return id;
    }

    public RealmList<TicketAdmittance> getTicketAdmittances() {
        return ticketAdmittances;
    }

    public String getKind() {
        return kind;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTicketFrontImageUrl() {
        return ticketFrontImageUrl;
    }

    public String getTicketCodeImageUrl() {
        return ticketCodeImageUrl;
    }

    public TicketDetails getTicketDetails() {
        return ticketDetails;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
