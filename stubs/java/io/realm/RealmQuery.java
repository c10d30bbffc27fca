/* Stand-in for Realm Java (see README): filters and sorts over a Realm's stored objects. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    final RealmStore store;
    final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean negateNext;
    private Comparator<Object> order;
    private long limit = -1;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String field, Predicate<Object> test) {
        Field f = RealmStore.field(clazz, field);
        Predicate<Object> condition = o -> test.test(RealmStore.get(f, o));
        conditions.add(negateNext ? condition.negate() : condition);
        negateNext = false;
        return this;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable) a).compareTo(b);
    }

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) { return add(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, Integer value) { return add(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, Long value) { return add(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, Boolean value) { return add(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, Date value) { return add(field, v -> same(v, value)); }
    public RealmQuery<E> notEqualTo(String field, Integer value) { return add(field, v -> !same(v, value)); }

    public RealmQuery<E> in(String field, Integer[] values) { return add(field, v -> Arrays.stream(values).anyMatch(x -> same(v, x))); }
    public RealmQuery<E> in(String field, String[] values) { return add(field, v -> Arrays.stream(values).anyMatch(x -> same(v, x))); }

    public RealmQuery<E> isNull(String field) { return add(field, Objects::isNull); }
    public RealmQuery<E> isNotNull(String field) { return add(field, Objects::nonNull); }
    public RealmQuery<E> greaterThan(String field, Date value) { return add(field, v -> v != null && compare(v, value) > 0); }
    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) { return add(field, v -> v != null && compare(v, value) >= 0); }
    public RealmQuery<E> lessThan(String field, Date value) { return add(field, v -> v != null && compare(v, value) < 0); }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort sort) {
        Field f = RealmStore.field(clazz, field);
        Comparator<Object> c = (a, b) -> compare(RealmStore.get(f, a), RealmStore.get(f, b));
        if (sort == Sort.DESCENDING) c = c.reversed();
        order = order == null ? c : order.thenComparing(c);
        return this;
    }

    /**
     * Any value is taken: a negative one means no limit and zero gives an empty result, unlike
     * Realm, which throws IllegalArgumentException below one.
     */
    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> result = new ArrayList<>();
        List<RealmObject> rows;
        synchronized (store) {
            rows = new ArrayList<>(store.table(clazz));
        }
        for (RealmObject o : rows) {
            if (conditions.stream().allMatch(c -> c.test(o))) result.add((E) o);
        }
        if (order != null) result.sort((Comparator<? super E>) order);
        if (limit >= 0 && result.size() > limit) return new ArrayList<>(result.subList(0, (int) limit));
        return result;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /**
     * The query runs on the calling thread and the results count as loaded at once, unlike Realm,
     * where async results start unloaded and a listener is called when they load.
     */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<E> all = evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * The object at once when stored (its first listener gets a first call, as when Realm's async
     * query completes); otherwise an invalid placeholder whose listeners wait for a match.
     */
    public E findFirstAsync() {
        E found = findFirst();
        if (found != null) {
            ((RealmObject) found).asyncPending = true;
            return found;
        }
        E placeholder = store.instantiate(clazz);
        ((RealmObject) placeholder).asyncQuery = this;
        return placeholder;
    }

    public long count() {
        return evaluate().size();
    }
}
