/*
 * Provides a fragment property delegate whose value is created lazily and released with the
 * current view. Each read that creates a value, and each write, stores it and registers the
 * delegate on the current view's lifecycle. Destroying that view clears the value, so the next
 * read calls init again.
 */
package at.privatra.sdk.bluecodesdk.presentation.binding

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value tied to the fragment's view: made by init on first read, dropped when the view is destroyed.
 */
fun <T : Any> Fragment.viewLifecycleLazy(init: () -> T): ReadWriteProperty<Fragment, T> =
    object : ReadWriteProperty<Fragment, T>, DefaultLifecycleObserver {
        private var value: T? = null

        override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
            value ?: init().also { set(thisRef, it) }

        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
            set(thisRef, value)
        }

        private fun set(fragment: Fragment, newValue: T) {
            value = newValue
            // With no view yet, viewLifecycleOwnerLiveData holds null and no observer is added, so
            // the value then lasts until a later set while a view exists.
            fragment.viewLifecycleOwnerLiveData.value?.lifecycle?.addObserver(this)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Removes itself because the next view has a different lifecycle object, which the
            // next set registers on.
            owner.lifecycle.removeObserver(this)
            value = null
        }
    }
