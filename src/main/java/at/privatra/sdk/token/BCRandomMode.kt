package at.privatra.sdk.token

/**
 * The kernel source that BCTokenSecurePRNG reads: /dev/urandom or /dev/random.
 */
enum class BCRandomMode {
    URANDOM,
    RANDOM
}
