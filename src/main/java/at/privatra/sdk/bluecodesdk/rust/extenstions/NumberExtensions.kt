/*
 * Formats integer amounts in hundredths as local currency strings, and converts between dp and
 * pixels using the system display metrics.
 */
package at.privatra.sdk.bluecodesdk.rust.extenstions

import android.content.res.Resources
import android.util.TypedValue
import java.text.DecimalFormat
import java.util.Currency
import java.util.Locale
import java.text.NumberFormat

fun Int.formatAmount(currencySymbol: String?, currencyCode: String): String {
    val locale = Locale.getDefault()

    val formatter = when {
        // Austrian German is swapped for German as used in Germany, keeping the language and
        // variant, so the formatting follows de-DE rules.
        locale.language == "de" && locale.country == "AT" -> {
            NumberFormat.getCurrencyInstance(Locale(locale.language, "DE", locale.variant))
        }
        else -> {
            NumberFormat.getCurrencyInstance(locale)
        }
    }

    // Zero prints with no fraction digits, while 150 prints as 1.50 in the locale's style, with
    // exactly two.
    formatter.minimumFractionDigits = if (this == 0) 0 else 2
    formatter.maximumFractionDigits = 2

    formatter.currency = Currency.getInstance(currencyCode)

    if (currencySymbol != null) {
        (formatter as? DecimalFormat)?.let { format ->
            val decimalFormatSymbols = format.decimalFormatSymbols
            decimalFormatSymbols.currencySymbol = currencySymbol
            format.decimalFormatSymbols = decimalFormatSymbols
        }
    }

    // The Int is taken in hundredths, for example 1234 becomes 12.34.
    return formatter.format(this / 100.0)
}

val Number.toDevicePx: Int
    get() {
        // The scaled float is cut toward zero by toInt rather than rounded.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

val Number.toDpi: Int
    get() {
        // Adding 0.5 before truncating rounds to the nearest value; for example, 100 px at density
        // 2.75 gives 36.36 + 0.5, which truncates to 36.
        return ((toFloat() / Resources.getSystem().displayMetrics.density) + 0.5f).toInt()
    }
