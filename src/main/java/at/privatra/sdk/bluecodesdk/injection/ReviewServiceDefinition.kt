/*
 * Produces a dependency-free ReviewServiceImpl, registered under its concrete class rather than an
 * interface.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.presentation.viewservices.review.ReviewServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ReviewServiceDefinition : (Scope, ParametersHolder) -> ReviewServiceImpl {
    override fun invoke(scope: Scope, params: ParametersHolder): ReviewServiceImpl {
        return ReviewServiceImpl()
    }
}
