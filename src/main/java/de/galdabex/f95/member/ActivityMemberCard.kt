/*
 * showMemberCard tags the tapped view as member_card for a scene transition and starts this
 * activity. onCreate reads the card from the default Realm and hands it to Glide for the single
 * ImageView. A tap on the root runs supportFinishAfterTransition, so the transition plays in
 * reverse.
 */
package de.galdabex.f95.member

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import com.bumptech.glide.Glide
import de.galdabex.f95.database.Member
import de.galdabex.f95.databinding.ActivityMemberCardBinding
import io.realm.Realm

/**
 * The member's ID card, full screen, grown out of the image that was tapped; a tap closes it.
 */
class ActivityMemberCard : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun showMemberCard(activity: Activity, view: View) {
            // The target layout's image needs the same transition name, member_card, for the card
            // to grow from the tapped view.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "member_card")
            activity.startActivity(Intent(activity, ActivityMemberCard::class.java), options.toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ui = ActivityMemberCardBinding.inflate(layoutInflater)
        setContentView(ui.root)
        // use closes the Realm instance, so memberIdCard is read inside the block, before the
        // close.
        val card = Realm.getDefaultInstance().use { Member.getMember(it).memberIdCard }
        Glide.with(this).load(card).dontTransform().into(ui.memberCardImage)
        ui.root.setOnClickListener { supportFinishAfterTransition() }
    }
}
