/*
 * Returns the root scope from the Koin instance reachable through a component.
 */
package app.koin.scope;

import org.koin.core.component.KoinComponent;
import org.koin.core.scope.Scope;

public final class ScopeResolver {
    public static Scope rootScope(KoinComponent component) {
        return component.getKoin().getScopeRegistry().getRootScope();
    }
}
