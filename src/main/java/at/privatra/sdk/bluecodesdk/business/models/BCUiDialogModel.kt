package at.privatra.sdk.bluecodesdk.business.models

/**
 * What a message dialog shows: title, message and its buttons.
 */
class BCUiDialogModel(val title: String?, val message: String?, val actions: List<ActionModel>?) {

    /**
     * A button: its style, text and what it does.
     */
    class ActionModel(val type: Type, val title: String?, var action: (() -> Unit)?) {
        enum class Type {
            PRIMARY,
            ERROR,
            CANCEL
        }
    }
}
