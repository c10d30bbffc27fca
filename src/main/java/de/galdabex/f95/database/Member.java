/*
 * Keeps the signed-in member as one Realm row and handles logout. getMember finds that row or
 * creates it, and the getters turn a stored null in the membership and token flags into false.
 * logOffMember wipes the login state in a background Realm transaction and then replaces the row
 * with a blank Member. Gson reads server fields by their SerializedName keys, and fields without
 * the annotation (loggedIn, loggedInAt, segments) by their own names. The date helpers format
 * stored dates with a pattern from string resources and parse the server's year-month-day strings.
 */
package de.galdabex.f95.database;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.google.gson.annotations.SerializedName;

import de.galdabex.f95.R;
import de.galdabex.f95.analytics.Analytics;
import de.galdabex.f95.api.ApiKt;
import de.galdabex.f95.oauth.OAuth;
import de.galdabex.f95.service.PushTokenService;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class Member extends RealmObject {

    /**
     * Primary key. Gson maps it to the key "DONOTSERIALIZEME" instead of "id", so a payload's "id"
     * does not set it and the row keeps the 0 from the constructor; logOffMember relies on that
     * key when it overwrites the row.
     */
    @PrimaryKey
    @SerializedName("DONOTSERIALIZEME")
    private int id;

    /**
     * Set only locally, since it has no server key; logOffMember returns early unless it is true.
     */
    private Boolean loggedIn;
    
    @SerializedName("has_valid_backend_token")
    private Boolean hasValidBackendToken;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("birthday")
    private Date birthday;

    @SerializedName("entered_at")
    private Date enteredAt;

    @SerializedName("is_member")
    private Boolean isMember;

    @SerializedName("id_card_url")
    private String memberIdCard;

    @SerializedName("membership_no")
    private String membershipNumber;

    @SerializedName("updated_at")
    private Date updatedAt;
    
    private Date loggedInAt;

    private RealmList<String> segments;

    /**
     * Defaults for a fresh or logged-out member: id 0, empty name and number strings, and both
     * flags false. Birthday, enteredAt, updatedAt, memberIdCard and segments stay null.
     */
    public Member() {
        this.id = 0;
        this.loggedIn = false;
        this.membershipNumber = "";
        this.firstName = "";
        this.lastName = "";
        this.isMember = false;
        this.hasValidBackendToken = false;
        this.loggedInAt = null;
    }

    /**
     * Returns the first Member row, inserting a default one first if the table is empty. If the
     * caller already holds an open transaction, the copy joins it, because a second transaction
     * cannot be opened on the same Realm instance; otherwise this method opens and commits its
     * own. The query runs again so the caller gets the managed row from Realm, not the unmanaged
     * object built here.
     */
    public static Member getMember(Realm realm) {
        Member m = realm.where(Member.class).findFirst();
        if (m == null) {
            m = new Member();

            if(!realm.isInTransaction()) {
                realm.beginTransaction();
                realm.copyToRealm(m);
                realm.commitTransaction();
            } else {
                realm.copyToRealm(m);
            }
        }
        return realm.where(Member.class).findFirst();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Date getEnteredAt() {
        return enteredAt;
    }

    public void setEnteredAt(Date enteredAt) {
        this.enteredAt = enteredAt;
    }

    public String getMemberIdCard() {
        return memberIdCard;
    }

    public void setMemberIdCard(String memberIdCard) {
        this.memberIdCard = memberIdCard;
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    /**
     * Treats a null flag as false, so callers can unbox the result without a check.
     */
    public Boolean getIsMember() {
        if(this.isMember == null) return false;

        return isMember;
    }

    public void setIsMember(Boolean member) {
        isMember = member;
    }
    
    /**
     * Same null-to-false rule as getIsMember.
     */
    public Boolean getHasValidBackendToken() {
        if(this.hasValidBackendToken == null) return false;
        
        return hasValidBackendToken;
    }
    
    public void setHasValidBackendToken(Boolean hasValidBackendToken) {
        this.hasValidBackendToken = hasValidBackendToken;
    }
    
    public Date getLoggedInAt() {
        return loggedInAt;
    }

    public void setLoggedInAt(Date loggedInAt) {
        this.loggedInAt = loggedInAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Joins the names with one space and no trimming, so a first name of "Max" and an empty last
     * name give "Max ".
     */
    public String getName() {
        return this.getFirstName() + " " + this.getLastName();
    }

    /**
     * Starts with the since label. With no entry date it appends the unknown label, rather than
     * the empty string dateToString would return.
     */
    public String getSince(Context ctx) {
        if(this.getEnteredAt() == null) {
            return ctx.getString(R.string.generell_since) + " " + ctx.getString(R.string.generell_unknown);
        }

        return ctx.getString(R.string.generell_since) + " " + dateToString(ctx, this.getEnteredAt());
    }

    public static void logOffMember(Context ctx) {
        logOffMember(ctx, true);
    }
    /**
     * Runs the logout in a background Realm transaction, so the method returns before the work is
     * done. Nothing happens unless the stored member is logged in. With submitToken true it also
     * calls PushTokenService to push the current token with false.
     */
    public static void logOffMember(final Context ctx, final Boolean submitToken) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                // check if data in database
                Member m = getMember(realm);
                if(!m.getLoggedIn()) {
                    return;
                }

                // delete tokens
                OAuth.deleteOAuth(ctx);
                if(submitToken) {
                    PushTokenService.getINSTANCE().pushCurrentToken(false);
                }

                WebStorage.getInstance().deleteAllData();
                // A failure while clearing the API cache is only logged, so the cookies are still
                // removed and the member row is still reset.
                try {
                    ApiKt.INSTANCE.clearCache(ctx);
                } catch(Exception e) {
                    Timber.e(e);
                }
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
                
                
                // A new Member has id 0, the same primary key as the stored row, so insertOrUpdate
                // replaces the whole row with defaults: blank names and number, isMember and
                // hasValidBackendToken false, and dates and segments null.
                Member member = new Member();
                member.setLoggedInAt(null);
                member.setLoggedIn(false);
                realm.insertOrUpdate(member);
                
                Analytics.eventLogout(submitToken);
            }
        });
        // Closes only this caller's instance; the transaction body works on the Realm passed to
        // execute.
        realm.close();
    }

    /**
     * Builds a new formatter on each call from the pattern in string resources, using the default
     * locale; a null date gives an empty string.
     */
    public static String dateToString(Context ctx, Date date) {
        if(date == null) {
            return "";
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat(ctx.getString(R.string.generell_sdf));

        return sdf.format(date);
    }
    
    /**
     * Parses a year-month-day string into a Date at local midnight. Any failure, null input
     * included, returns null instead of throwing.
     */
    public static Date parseDateFromServer(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(date);
        } catch (Exception e) {
            return null;
        }
    }
    
    public RealmList<String> getSegments() {
        return segments;
    }

    public void setSegments(RealmList<String> segments) {
        this.segments = segments;
    }
}
