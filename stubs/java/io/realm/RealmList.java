/* Stand-in for Realm Java (see README): a list field of a model. */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {
    @SafeVarargs
    public RealmList(E... items) {
        super(Arrays.asList(items));
    }
}
