/*
 * Upgrades the app's Realm schema step by step from the stored version to the current one. Each
 * block handles one version and raises startVersion, so a database at version 4 skips the first
 * three blocks and runs each later one in order. Blocks add or remove fields and classes through
 * the dynamic schema, and transforms fill new columns on existing rows. Two steps also change data
 * outside the schema: the ads etag is reset, and each stored geo notification gets its row id
 * written into its JSON.
 */
package de.galdabex.f95.database;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.galdabex.f95.api.ApiUtils;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

import timber.log.Timber;

public class RealmMigration implements io.realm.RealmMigration {

    private Context context;

    public RealmMigration(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void migrate(DynamicRealm realm, long startVersion, long endVersion) {
        RealmSchema schema = realm.getSchema();

        // Version 1 to 2 adds the live stream flag to Match and drops the calendar event id. The
        // counter moves on only when Match exists, but the next check still passes either way, so
        // the following step still runs.
        if(startVersion < 2) {
            RealmObjectSchema matchSchema = schema.get("Match");
            if(matchSchema != null) {
                if(!matchSchema.hasField("hasLiveStream")) {
                    matchSchema.addField("hasLiveStream", Boolean.class);
                }
                if(matchSchema.hasField("calendarEventId")) {
                    matchSchema.removeField("calendarEventId");
                }

                startVersion++;
            }
        }

        if(startVersion < 3) {
            // Version 2 to 3 adds the id card column to Member, which Member maps as memberIdCard.
            // It also creates the Magazine class, which version 9 removes again.
            RealmObjectSchema matchSchema = schema.get("Member");
            if(matchSchema != null) {
                if(!matchSchema.hasField("memberIdCard")) {
                    matchSchema.addField("memberIdCard", String.class);
                }

            }

            RealmObjectSchema magazineSchema = schema.create("Magazine");
            magazineSchema
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("title", String.class)
                    .addField("issue", String.class)
                    .addField("coverImage", String.class)
                    .addField("pdfUrl", String.class)
                    .addField("issuuUrl", String.class)
                    .addField("createdAt", Date.class)
                    .addField("updatedAt", Date.class);

            startVersion++;
        }

        if(startVersion < 4) {
            RealmObjectSchema memberSchema = schema.get("Member");
            if(memberSchema != null) {
                if(!memberSchema.hasField("hasValidBackendToken")) {
                    // Version 3 to 4. Existing member rows get true here, so a member stored
                    // before the upgrade still counts as having a valid backend token;
                    // Member.getHasValidBackendToken reads a null as false.
                    memberSchema.addField("hasValidBackendToken", Boolean.class)
                            .transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject obj) {
                                    obj.set("hasValidBackendToken", true);
                                }
                            });

                }
                // Existing rows get false, matching the default in the Member constructor.
                if(!memberSchema.hasField("isMember")) {
                    memberSchema.addField("isMember", Boolean.class)
                            .transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject obj) {
                                    obj.set("isMember", false);
                                }
                            });
                }
                if(!memberSchema.hasField("loggedInAt")) {
                    memberSchema.addField("loggedInAt", Date.class);
                }
            }

            // The ticket classes are created in this order because Ticket links to
            // TicketAdmittance as a list and to TicketDetails as an object, and both links take a
            // schema that already exists.
            RealmObjectSchema ticketAdmittanceSchema = schema.create("TicketAdmittance")
                .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                .addField("matchId", int.class)
                .addField("eventName", String.class)
                .addField("venue", String.class)
                .addField("transportTicketCodeImageUrl", String.class)
                .addField("date", Date.class)
                .addField("qrCodePreloaded", Boolean.class)
                .addField("active", Boolean.class)
                .addField("updatedAt", Date.class)
                .addField("createdAt", Date.class);

            RealmObjectSchema ticketDetailsSchema = schema.create("TicketDetails")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("ownerName", String.class)
                    .addField("seasonName", String.class)
                    .addField("block", String.class)
                    .addField("row", String.class)
                    .addField("seat", String.class);

            RealmObjectSchema ticketSchema = schema.create("Ticket")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmListField("ticketAdmittances", ticketAdmittanceSchema)
                    .addField("kind", String.class)
                    .addField("ticketNumber", String.class)
                    .addField("ticketFrontImageUrl", String.class)
                    .addField("ticketCodeImageUrl", String.class)
                    .addRealmObjectField("ticketDetails", ticketDetailsSchema)
                    .addField("matchDate", Date.class)
                    .addField("qrCodePreloaded", Boolean.class)
                    .addField("updatedAt", Date.class)
                    .addField("createdAt", Date.class);




            // Existing ads are marked as not highlight ads.
            RealmObjectSchema adEntrySchema = schema.get("AdEntry");
            if(adEntrySchema != null) {
                if(!adEntrySchema.hasField("isHighlightAd")) {
                    adEntrySchema.addField("isHighlightAd", Boolean.class)
                            .transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject obj) {
                                    obj.set("isHighlightAd", false);
                                }
                            });
                }
            }
            startVersion++;
        }


        if(startVersion < 5) {

            // Version 4 to 5 adds the transport ticket code text to TicketAdmittance.
            RealmObjectSchema matchSchema = schema.get("TicketAdmittance");
            if(matchSchema != null) {
                if(!matchSchema.hasField("transportTicketCodeText")) {
                    matchSchema.addField("transportTicketCodeText", String.class);
                }
            }


            startVersion++;
        }


        // Version 5 to 6 adds the liveticker flag to AdEntry, set to false on existing rows.
        if(startVersion < 6) {
            RealmObjectSchema adEntrySchema = schema.get("AdEntry");

            if(adEntrySchema != null && !adEntrySchema.hasField("isLivetickerAd")) {
                adEntrySchema.addField("isLivetickerAd", Boolean.class).transform(object -> {
                    object.set("isLivetickerAd", false);
                });
            }

            // clear the ads etag so the data gets replaced
            ApiUtils.INSTANCE.setEtag("ADS","");

            startVersion++;
        }


        // Version 6 to 7 drops the Press class and its data.
        if(startVersion < 7) {
            schema.remove("Press");

            startVersion++;
        }


        // Version 7 to 8 creates GeoNotification with a required primary key and required start,
        // end and update dates. It also adds a string list of segments to Member, the list behind
        // Member.getSegments.
        if (startVersion < 8) {
            RealmObjectSchema geoNotificationSchema = schema.create("GeoNotification");
            geoNotificationSchema
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addRealmListField("segments", String.class)
                    .addField("latitude", float.class)
                    .addField("longitude", float.class)
                    .addField("radiusInMeters", int.class)
                    .addField("startDate", Date.class, FieldAttribute.REQUIRED)
                    .addField("endDate", Date.class, FieldAttribute.REQUIRED)
                    .addField("triggerCooldownInMinutes", Integer.class)
                    .addField("lastTriggerDate", Date.class)
                    .addField("serializedNotification", String.class)
                    .addField("updatedAt", Date.class, FieldAttribute.REQUIRED);

            RealmObjectSchema memberSchema = schema.get("Member");
            if (memberSchema != null) {
                memberSchema.addRealmListField("segments", String.class);
            }

            startVersion++;
        }


        // Version 8 to 9 drops Magazine and the two voting classes with all their rows. A database
        // coming from version 2 creates Magazine in step 3 and loses it here.
        if(startVersion < 9) {
            schema.remove("Magazine");
            schema.remove("Voting");
            schema.remove("VotingAnswer");
            startVersion++;
        }

        // Version 9 to 10 adds the ticket sale URL to Match.
        if(startVersion < 10) {
            RealmObjectSchema matchSchema = schema.get("Match");
            if(matchSchema != null) {
                matchSchema.addField("ticketSaleUrl", String.class);
            }
            startVersion++;
        }

        // Version 10 to 11 adds the purpose field, then rewrites each stored notification JSON to
        // carry its row id. This is the last step, so the counter is not raised.
        if(startVersion < 11) {
            RealmObjectSchema geoNotificationSchema = schema.get("GeoNotification");
            if (geoNotificationSchema != null) {
                geoNotificationSchema.addField("purpose", String.class);
                // For example, a row with id 42 and serializedNotification {"title":"x"} is saved
                // as {"title":"x","id":42}, and an existing "id" property is overwritten. Text
                // that is not a JSON object throws, is logged, and leaves that row unchanged.
                geoNotificationSchema.transform(object -> {
                    try {
                        String serializedNotification = object.getString("serializedNotification");
                        if (serializedNotification != null) {
                            JsonObject json = JsonParser.parseString(serializedNotification).getAsJsonObject();
                            json.addProperty("id", object.getLong("id"));
                            object.set("serializedNotification", json.toString());
                        }
                    } catch(Exception e) {
                        Timber.e(e);
                    }
                });
            }
        }

    }
}
