/*
 * Keeps the user's cards in memory, keyed by reference, and writes the whole list back to
 * TokenSharedPreferencesManager after each change, using a storage key supplied by unlock. Every
 * operation first checks that a key is set, throwing BCTokenSDKLockedException otherwise, and then
 * loads the cards from storage once. lock drops both the key and the cache, so the next unlock
 * reloads. Besides card details, it manages per-card offline barcode lists and lists of used
 * tokens awaiting sync.
 */
package at.privatra.sdk.token;

import android.text.TextUtils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

final class CardStore {
    private TokenSharedPreferencesManager storage;
    // Lazy-loaded list of cards. Need to call unlock() before use.
    private LinkedHashMap<String, TokenDto> cards;
    // The current storage key. This class is only functional if this is non-null.
    private byte[] storageKey;
    
    protected CardStore(TokenSharedPreferencesManager storage) {
        this.storage = storage;
        // Starts locked, with no key and no cache.
        clear();
    }
    
    private void clear() {
        this.storageKey = null;
        this.cards = null;
    }
    
    private void loadCards() {
        // Loads only once per unlock; the cache stays until lock clears it, so changes written to
        // storage by other code are not seen meanwhile.
        if (cards == null) {
            LinkedList<TokenDto> list = storage.getCards(storageKey);
            // Duplicate references in storage collapse to the last one read, which keeps the
            // position of the first.
            cards = new LinkedHashMap<String, TokenDto>();
            for (TokenDto card : list) {
                cards.put(card.getReference(), card);
            }
        }
    }
    
    protected final LinkedList<BCCard> getCards() throws BCTokenException {
        checkUnlocked();
        loadCards();
        LinkedList<BCCard> result = new LinkedList<BCCard>();
        for (Map.Entry<String, TokenDto> entry : cards.entrySet()) {
            // push adds to the front, so the result is in reverse map order; with cards A, B, C
            // loaded, the list is C, B, A.
            result.push(entry.getValue().toCard());
        }
        return result;
    }
    
    protected final void lock() {
        // After this, every operation throws until unlock is called again.
        clear();
    }
    
    protected final void checkUnlocked() throws BCTokenException {
        if (storageKey == null) {
            throw new BCTokenSDKLockedException();
        }
    }


    /**
     * Returns a single barcode and removes it from the list that is persisted.
     *
     * @return null if no barcode is associated with the given uid.
     */
    protected final String getOfflineBarcode(String uid) throws BCTokenException {
        checkUnlocked();
        loadCards();
        if (cards.containsKey(uid)) {
            TokenDto card = cards.get(uid);
            LinkedList<Barcode> barcodes = card.getOfflineBarcodes();
            // An empty or missing list falls through to the null result below.
            if (barcodes != null && barcodes.size() > 0) {
                // pop takes the first barcode, so barcodes are handed out in list order;
                // setOfflineBarcodes persists the shortened list before the value is returned.
                Barcode barcode = barcodes.pop();
                BCLog.d("BCTokenCardManager", "Pop barcode for " + uid + ": " + barcode.toJsonString());
                setOfflineBarcodes(uid, barcodes);
                return barcode.getBarcode();
            }
        }
        BCLog.d("BCTokenCardManager", "Pop barcode for " + uid + ": null");
        return null;
    }
    
    protected final void removeCard(String reference) throws BCTokenException {
        checkUnlocked();
        loadCards();
        // Storage is rewritten only when a card was actually removed; an unknown reference changes
        // nothing.
        TokenDto old = cards.remove(reference);
        if (old != null) {
            storage.putCards(storageKey, new LinkedList<TokenDto>(cards.values()));
        }
    }

    /**
     * Deletes all expired barcodes.
     */
    protected final void prepareOfflineBarcode(String uid) throws BCTokenException {
        checkUnlocked();
        loadCards();
        BCLog.d("BCTokenCardManager", "Validate barcodes for " + uid);
        if (cards.containsKey(uid)) {
            TokenDto card = cards.get(uid);
            LinkedList<Barcode> barcodes = card.getOfflineBarcodes();
            if (barcodes != null && barcodes.size() > 0) {
                // Drop expired barcodes.
                Date now = new Date();
                LinkedList<Barcode> newBarcodes = new LinkedList<Barcode>();
                for (Barcode item : barcodes) {
                    if (item.getValidUntil() != null && item.getValidUntil().after(now)) {
                        newBarcodes.addLast(item);
                    }
                }
                // The filtered list is persisted even when no barcode was dropped.
                setOfflineBarcodes(uid, newBarcodes);
            }
        }
    }

    /**
     * Returns all persisted barcodes for the given uid, comma-separated
     * (without removing the barcodes from the persisted list).
     */
    protected final String getBarcodeBundleId(String uid) throws BCTokenException {
        checkUnlocked();
        loadCards();
        // Example: barcodes X, Y, Z give X,Y,Z; an unknown uid or a card with no barcode list
        // gives an empty string.
        StringBuilder result = new StringBuilder();
        if (cards.containsKey(uid)) {
            TokenDto card = cards.get(uid);
            LinkedList<Barcode> barcodes = card.getOfflineBarcodes();
            if (barcodes != null) {
                boolean first = true;
                for (Barcode barcode : barcodes) {
                    if (!first) {
                        result.append(",");
                    } else {
                        first = false;
                    }
                    result.append(barcode.getBarcode());
                }
            }
        }
        return result.toString();
    }
    
    protected final LinkedList<TokenRecord> getUnsyncedBarcodes(String uid) throws BCTokenException {
        checkUnlocked();
        loadCards();
        if (cards.containsKey(uid)) {
            TokenDto card = cards.get(uid);
            LinkedList<TokenRecord> tokens = card.getUsedTokens();
            if (tokens != null) {
                return tokens;
            }
        }
        // An unknown uid or a card without used tokens gives a new empty list, never null.
        return new LinkedList<TokenRecord>();
    }
    
    protected final void unlock(byte[] storageKey) {
        // Only stores the key; the cards are loaded by the next operation, and a cache that is
        // already loaded stays in use.
        this.storageKey = storageKey;
    }
    
    protected final void setCards(LinkedList<TokenDto> cards) throws BCTokenException {
        checkUnlocked();
        // The current cards are loaded so that existing objects can be updated in place.
        loadCards();
        LinkedHashMap<String, TokenDto> map = new LinkedHashMap<String, TokenDto>();
        for (TokenDto newCard : cards) {
            // valueOf throws IllegalArgumentException for a state name BCCardState does not
            // define, which aborts the call before anything is stored.
            BCCardState cardState = BCCardState.valueOf(newCard.getState());
            // Cards reported as DELETED are left out, and so are stored cards missing from the new
            // list; both disappear from the store.
            if (cardState != BCCardState.DELETED) {
                if (!this.cards.containsKey(newCard.getReference())) {
                    map.put(newCard.getReference(), newCard);
                } else {
                    TokenDto oldCard = this.cards.get(newCard.getReference());
                    // An existing card keeps its object and takes the new values through copyFrom,
                    // so any local state that copyFrom does not overwrite is kept.
                    oldCard.copyFrom(newCard);
                    map.put(oldCard.getReference(), oldCard);
                }
            }
        }
        // The store now holds exactly the non-deleted cards from the input, in input order.
        this.cards = map;
        storage.putCards(storageKey, new LinkedList<TokenDto>(map.values()));
    }
    
    protected final String getCardRemoteId(String uid) throws BCTokenException {
        checkUnlocked();
        loadCards();
        TokenDto card = cards.get(uid);
        // Returns null for an unknown uid.
        return card != null ? card.getId() : null;
    }
    
    protected final BCCard getCard(String uid) throws BCTokenException {
        checkUnlocked();
        loadCards();
        TokenDto card = cards.get(uid);
        return card != null ? card.toCard() : null;
    }
    
    protected final void saveCardDetail(TokenDto newCard) throws BCTokenException {
        checkUnlocked();
        loadCards();
        TokenDto oldCard = null;
        // Unlike setCards, this merges a single card and never removes others.
        if (cards.containsKey(newCard.getReference())) {
            oldCard = cards.get(newCard.getReference());
            oldCard.copyFrom(newCard);
        } else {
            cards.put(newCard.getReference(), newCard);
        }
        storage.putCards(storageKey, new LinkedList<TokenDto>(cards.values()));
    }

    /**
     * Updates the stored barcode list for the given UID to the given list of barcode
     */
    protected final void setOfflineBarcodes(String uid, LinkedList<Barcode> barcodes) throws BCTokenException {
        checkUnlocked();
        loadCards();
        // An unknown uid is ignored, with nothing stored or logged.
        if (cards.containsKey(uid)) {
            // Set the barcodes.
            TokenDto card = cards.get(uid);
            card.setOfflineBarcodes(barcodes);
            storage.putCards(storageKey, new LinkedList<TokenDto>(cards.values()));
            BCLog.d("BCTokenCardManager",
                    "Stored barcodes for " + uid + " in shared preferences " + TextUtils.join(", ", barcodes));
        }
    }
    
    protected final void updateCard(String uid, String url) throws BCTokenException {
        checkUnlocked();
        loadCards();
        // An unknown uid changes nothing.
        if (cards.containsKey(uid)) {
            TokenDto card = cards.get(uid);
            card.setPortalUrl(url);
            storage.putCards(storageKey, new LinkedList<TokenDto>(cards.values()));
            BCLog.d("BCTokenCardManager", "Stored portalUrl for " + uid + " in shared preferences " + url);
        }
    }
    
    protected final void addUnsyncedBarcode(String uid, TokenRecord token) throws BCTokenException {
        checkUnlocked();
        loadCards();
        if (cards.containsKey(uid)) {
            TokenDto card = cards.get(uid);
            LinkedList<TokenRecord> tokens = card.getUsedTokens();
            // A card without a list gets a new one, which setUsedTokens attaches before the save.
            if (tokens == null) {
                tokens = new LinkedList<TokenRecord>();
            }
            tokens.add(token);
            card.setUsedTokens(tokens);
            storage.putCards(storageKey, new LinkedList<TokenDto>(cards.values()));
            BCLog.d("BCTokenCardManager",
                    "Stored used tokens for " + uid + " in shared preferences " + TextUtils.join(", ", tokens));
        }
    }
    
    protected final void clearUnsyncedBarcodes(String uid) throws BCTokenException {
        checkUnlocked();
        loadCards();
        if (cards.containsKey(uid)) {
            TokenDto card = cards.get(uid);
            // Replaced by an empty list rather than null, so getUnsyncedBarcodes returns an empty
            // list either way.
            card.setUsedTokens(new LinkedList<TokenRecord>());
            storage.putCards(storageKey, new LinkedList<TokenDto>(cards.values()));
            BCLog.d("BCTokenCardManager", "Cleared used tokens for " + uid + " in shared preferences");
        }
    }
}
