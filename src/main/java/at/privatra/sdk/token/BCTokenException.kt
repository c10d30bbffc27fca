package at.privatra.sdk.token

/**
 * Base of the token SDK's checked errors.
 */
open class BCTokenException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
