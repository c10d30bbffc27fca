/*
 * Provides a BottomSheetRepositoryImpl with no dependencies, registered under the
 * BottomSheetRepository interface.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.bottomsheet.BottomSheetRepository
import at.privatra.sdk.bluecodesdk.business.bottomsheet.BottomSheetRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class BottomSheetRepositoryDefinition : (Scope, ParametersHolder) -> BottomSheetRepository {
    /**
     * The declared return type is the interface, so Koin indexes this definition as
     * BottomSheetRepository, and a lookup for BottomSheetRepositoryImpl itself finds no
     * definition.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): BottomSheetRepository {
        return BottomSheetRepositoryImpl()
    }
}
