/*
 * Shows the education menu screen. It inflates its view binding and wires the home button, then
 * loads the current profile asynchronously. When the profile arrives, it fills in the name and
 * compliance footer and picks the navigation layout. The three link buttons to articles, news and
 * glossary are built and attached straight away, whether or not the profile load succeeds. The
 * profile subscription is handed to addDisposable.
 */
package com.ralmetia.learn.controllers

import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.base2.BaseActivity
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.rss.controllers.ArticlesActivity
import com.ralmetia.rss.controllers.NewsActivity
import app.contact.ProfileRepository
import app.databinding.EducationBinding
import app.di.AppComponent
import app.documents.PicassoUtils
import javax.inject.Inject
import app.alvaria.ArticleItem
import app.alvaria.addLinkButtons
import app.util.configureSideMenu
import app.util.setBottomNavColors
import app.util.setGone
import app.util.setupComplianceFooter
import app.util.setVisible

class EducationActivity : BaseActivity() {

    private lateinit var binding: EducationBinding

    @Inject
    lateinit var profileProvider: ProfileRepository

    @Inject
    lateinit var picassoUtils: PicassoUtils

    /**
     * Lets the component fill profileProvider and picassoUtils, which onCreate reads, so both
     * lateinit fields stay unset until this has run.
     */
    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the fade animations on entry; onResume repeats them so that coming back to the
        // screen also fades.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        binding = EducationBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        binding.bottomNav.homeBtn.setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
        }
        // The layout choice below waits for the profile, so neither the bottom nav colours nor the
        // back button are set up until it arrives. On error only a log line is written and the
        // inflated default layout stays as it is.
        var disposable = profileProvider.loadCurrentProfile(false).subscribe({ profile ->
            binding.profileName.setText(profile.displayName())
            setupComplianceFooter(this, profile, picassoUtils, logUtils)
            // Bottom navigation layout, or a back button in place of the side menu
            if (userPermissions.hasBottomNav() && !userPermissions.isFeatureEnabled("chatEnabled")) {
                // The bottom nav is kept only when it is permitted and chat is off, so a user with
                // bottom nav but chatEnabled true falls to the else branch.
                setBottomNavColors(this, R.id.rssBtn, R.id.rssBtnTxt)
                createNavigator().setTitleRes(R.string.education).apply()
                configureSideMenu(this, profile)
            } else {
                // In this mode back finishes the activity, and the side menu button, notification
                // badge and bottom nav are all hidden.
                createNavigator().setBackFinishes().setTitleRes(R.string.education).apply()
                setVisible(binding.toolbar.backBtn)
                setGone(findViewById(R.id.sideMenuButton))
                setGone(findViewById(R.id.notification_count_badge))
                setGone(binding.bottomNav.root)
            }
        }, { error ->
            Log.e("EducationActivity", "Failed to load current profile", error)
        })
        addDisposable(disposable)
        // Built outside the profile callback, so the three links are shown even if the profile
        // fails to load.
        val builder: MutableList<ArticleItem> = buildMenuItems()
        addLinkButtons(binding.educationButtonList, builder)
        logUtils.logEvent("LEARN_education_menu")
    }

    /**
     * Returns one ArticleItem per destination in display order (articles, news, glossary), each
     * holding a title, a description and the Intent for its screen.
     */
    private fun buildMenuItems(): MutableList<ArticleItem> {
        val list = mutableListOf<ArticleItem>()
        ArticleItem(this).apply {
            title = getString(R.string.articles_title)
            description = getString(R.string.articles_description)
            intent = Intent(this@EducationActivity, ArticlesActivity::class.java)
        }.also { list.add(it) }
        ArticleItem(this).apply {
            title = getString(R.string.news_title)
            description = getString(R.string.news_description)
            intent = Intent(this@EducationActivity, NewsActivity::class.java)
        }.also { list.add(it) }
        ArticleItem(this).apply {
            title = getString(R.string.glossary)
            description = getString(R.string.glossary_description)
            intent = Intent(this@EducationActivity, GlossaryActivity::class.java)
        }.also { list.add(it) }
        return list
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }
}
