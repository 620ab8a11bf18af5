/*
 * Shows the app's name and version, credits, three link buttons and a row of social icons. It also
 * owns the rating prompt and the feedback prompt inside it. Widgets are built once in the
 * constructor, but content is emptied and filled again on every resize, after BaseScreen.resize
 * has cleared the outer table. show recolors everything, and goBack closes an open dialog before
 * leaving for settings.
 */
package screens

import app.core.GameApp
import app.core.SoundEffect
import app.rating.RateAppDialog
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.j
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.n
import com.badlogic.gdx.scenes.scene2d.ui.q
import com.badlogic.gdx.scenes.scene2d.ui.t
import com.badlogic.gdx.scenes.scene2d.ui.u
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.calrator.maze.AppConfig
import java.util.Locale
import events.AnalyticsEvent

class AboutScreen(main: GameApp,withBackground: Boolean) : BaseScreen(main,withBackground) {

    private val content = Table()

    private val appLabel = Label("${AppConfig.appName} - ${AppConfig.versionName}",main.assets.skin)
    /**
     * Uppercasing with Locale.ENGLISH gives the same text on devices whose default locale has
     * other casing rules, such as Turkish dotted and dotless i.
     */
    private val creditsLabel = Label("By ${AppConfig.PolicyConfig.author} (${AppConfig.PolicyConfig.authorHandle})".uppercase(Locale.ENGLISH),main.assets.skin)

    private val linkButtons : MutableList<TextButton> = mutableListOf()

    private val followLabel = Label("follow for updates",main.assets.skin)

    private val promoTable = Table()

    private val ratingDialog = RateAppDialog(main)


    init {
        // The order of this list sets each button's index, and the when below dispatches on that
        // index, so reordering or adding labels means changing both.
        listOf("VISIT WEBSITE","RATE US","PRIVACY POLICY").forEachIndexed { index,text->

            TextButton(text,main.assets.skin).apply {

                setColor(main.assets.palette.buttonColor)

                j().setColor(main.assets.palette.textColor)

                addListener(object : ClickListener(){
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {

                        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)

                        when(index){

                            0 -> {

                                Gdx.net.openURI(AppConfig.PolicyConfig.websiteUrl)

                                main.trackEvent(AnalyticsEvent.ABOUT_SCREEN_WEBSITE_CLICKED, "website", AppConfig.PolicyConfig.websiteUrl)
                            }
                            1 -> {

                                ratingDialog.show(stage)

                                main.trackEvent(AnalyticsEvent.ABOUT_SCREEN_RATE_CLICKED)

                            }
                            2 -> {
                                Gdx.net.openURI(AppConfig.PolicyConfig.privacyUrl)

                                main.trackEvent(AnalyticsEvent.ABOUT_SCREEN_PRIVACY_CLICKED, "privacy_url", AppConfig.PolicyConfig.privacyUrl)
                            }
                        }

                        super.clicked(event, x, y)
                    }
                })

                linkButtons.add(this)
            }

        }

        promoTable.apply {

            defaults().n(10f,16f,10f,16f)

            AppConfig.PolicyConfig.links.forEach { link ->

                main.assets.legalAtlas.findRegion(link.type.name.lowercase(Locale.ENGLISH)).apply {

                    Image(this).apply {
                        // Scale goes from 1 to 0.8. Table layout ignores scale, so the cell keeps
                        // its size and the image draws smaller from its origin.
                        scaleBy(-0.2f)

                        addListener(object : ClickListener() {
                            override fun clicked(event: InputEvent?, x: Float, y: Float) {

                                main.soundManager.playSound(SoundEffect.BUTTON_COMMON)

                                main.openSocial(link)

                                super.clicked(event, x, y)
                            }
                        })

                    }
                        .let { add(it).D(74f).i(74f) }
                }
            }
        }

        content.defaults().m(20f)
    }

    override fun resize(width: Int, height: Int) {

        super.resize(width, height)

        // content is cleared first so repeated resizes do not append the same widgets twice. table
        // was already cleared by super.resize, which is why content is added to it again.
        content.clear()

        table.add(content).D(840f).i(1100f)

        // A dialog still attached is shown again on the current stage after the layout change.
        if(ratingDialog.hasParent()){
            ratingDialog.show(stage)
        }
        if(ratingDialog.feedbackDialog.hasParent()){
            ratingDialog.feedbackDialog.show(stage)
        }

        content.apply {

            add(appLabel).u()

            add(creditsLabel).i(30f).q(40f).u()

            linkButtons.forEach {

                add(it).D(435f).i(130f).u()
            }

            add(followLabel).t(30f).i(30f).u()

            add(promoTable).D(840f).u()
        }

        table.padBottom(150f)
    }

    override fun goBack() {

        // Back closes the rating prompt first, then the feedback prompt, and only with neither
        // open goes to settings. Each case returns, so one press takes one step.
        if(ratingDialog.hasParent()){

            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)

            ratingDialog.remove()

            return
        }

        if(ratingDialog.feedbackDialog.hasParent()){

            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)

            ratingDialog.feedbackDialog.remove()

            return
        }

        main.setScreen(main.settingsScreen)

        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
    }

    override fun show() {
        super.show()

        main.setAdsEnabled(true)

        appLabel.setColor(main.assets.palette.textColor)
        creditsLabel.setColor(main.assets.palette.textColor)
        followLabel.setColor(main.assets.palette.textColor)

        linkButtons.forEach {
            it.setColor(main.assets.palette.buttonColor)
            it.j().setColor(main.assets.palette.textColor)
        }

        // Both dialogs took palette colors at construction, so they are recolored here along with
        // the screen's own widgets.
        ratingDialog.refreshColors()
        ratingDialog.feedbackDialog.refreshColors()
    }
}
