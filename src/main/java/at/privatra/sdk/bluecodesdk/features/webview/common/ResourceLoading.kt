/*
 * Builds the URL of a bundled web page for a CommonWebView and loads it, appending query
 * parameters that describe the host's display state. loadUI chooses the source, either a developer
 * debug server from the settings repository or the packaged asset under
 * appassets.androidplatform.net, and both paths share buildUrlParams.
 */
package at.privatra.sdk.bluecodesdk.features.webview.common

import android.content.Context

import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.presentation.extensions.isDarkMode
import at.privatra.sdk.bluecodesdk.rust.extenstions.toHexColorStringWithoutAlpha
import at.privatra.sdk.bluecodesdk.rust.models.WebViewResourceType

import java.util.UUID

internal fun CommonWebView.loadUI(
    resource: WebViewResourceType,
    backgroundColor: Int?,
    isVasFullscreenEnabled: Boolean,
    hasOfflineCards: Boolean?
) {
    // Without an explicit color the theme resource is used; if context is also null, no background
    // parameter is sent.
    val bgColor = backgroundColor ?: context?.getColor(R.color.privatra_view_background)

    val devDebugUrl = DependencyProvider.settingsRepository.devDebugUrl
    // A configured debug URL takes precedence over the packaged assets.
    if (devDebugUrl != null) {
        loadDevPage(this, resource, devDebugUrl, context, bgColor, isVasFullscreenEnabled, hasOfflineCards)
    } else {
        loadAssetPage(this, resource, context, bgColor, isVasFullscreenEnabled, hasOfflineCards)
    }
}

private fun loadAssetPage(
    view: CommonWebView,
    type: WebViewResourceType,
    context: Context?,
    backgroundColor: Int?,
    isVasFullscreenEnabled: Boolean,
    hasOfflineCards: Boolean?
) {
    // The resource type's value names the HTML file, e.g. a value of x loads web/x.html.
    val url = "https://appassets.androidplatform.net/assets/web/${type.value}.html"
    view.load(url + buildUrlParams(context, backgroundColor, isVasFullscreenEnabled, hasOfflineCards))
}

private fun loadDevPage(
    view: CommonWebView,
    type: WebViewResourceType,
    devDebugUrl: String,
    context: Context?,
    backgroundColor: Int?,
    isVasFullscreenEnabled: Boolean,
    hasOfflineCards: Boolean?
) {
    val url = "$devDebugUrl/${type.value}.html"
    view.load(url + buildUrlParams(context, backgroundColor, isVasFullscreenEnabled, hasOfflineCards))
}

private fun buildUrlParams(
    context: Context?,
    backgroundColor: Int?,
    isVasFullscreenEnabled: Boolean,
    hasOfflineCards: Boolean?
): String {
    // Optional parameters before uuid append a trailing &, and the dark-theme one prepends its
    // own, so no & is doubled or left at the end; e.g. color set, hasOfflineCards null and context
    // present give
    // ?initialHexBackgroundColor=…&isVasFullscreenEnabled=true&uuid=…&isDarkThemeEnabled=false.
    val params = StringBuilder("?")

    backgroundColor?.also {
        params.append(hexBackgroundParam(it))
        params.append("&")
    }
    params.append("isVasFullscreenEnabled=$isVasFullscreenEnabled")
    params.append("&")
    hasOfflineCards?.also {
        params.append("hasOfflineCards=$it")
        params.append("&")
    }
    params.append(uuidParam())
    context?.also {
        params.append("&")
        params.append(darkThemeParam(it))
    }

    return params.toString()
}

private fun hexBackgroundParam(i: Int) = "initialHexBackgroundColor=${i.toHexColorStringWithoutAlpha()}"

/**
 * A new random UUID per call makes every built URL differ, even for the same resource and
 * settings.
 */
private fun uuidParam() = "uuid=${UUID.randomUUID()}"

private fun darkThemeParam(context: Context) = "isDarkThemeEnabled=${context.isDarkMode()}"
