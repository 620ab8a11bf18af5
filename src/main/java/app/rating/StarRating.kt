/*
 * Draws a five-star picker as a fixed background image with five overlay stars that start
 * transparent, and counts how many the player lights. A touch or drag on the group is hit-tested.
 * When it lands on a Star, that star and every one before it become opaque, and rating becomes the
 * star's index plus one. result turns that count into a RatingResult for RateAppDialog.
 */
package app.rating

import app.core.GameApp
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align

class StarRating(private val main : GameApp,width:Float): Group() {

    private val starList: MutableList<Star> = ArrayList()

    private var rating = 0 // Initial rating

    val result : RatingResult
        get() {
           return when{
               rating == 0 -> { RatingResult.NONE }
               rating > 3 -> { RatingResult.POSITIVE }
               else -> { RatingResult.NEGATIVE}
            }
        }

    init {

        setSize(width,215f)

        Image(main.assets.legalAtlas.findRegion("five_star"))
            .apply {

                setSize(width, 215f)

                addActor(this)
            }


        // Each star must be in starList before layoutStar runs, since layoutStar reads it back by
        // index. setSize must come first because every position is a fraction of the group's size.
        for (i in 0..4) {
            val starTextureRegion = main.assets.legalAtlas.findRegion("star")
            val star = Star(starTextureRegion,i)
            starList.add(star)
            layoutStar(i)
            addActor(star)
        }

        addListener(object : InputListener() {
            // Returning true makes this listener the touch's target, which lets the later
            // touchDragged calls arrive.
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                handleTouch(x, y)
                return true
            }

            override fun touchDragged(event: InputEvent?, x: Float, y: Float, pointer: Int) {
                handleTouch(x, y)
                super.touchDragged(event, x, y, pointer)
            }
        })
    }

    /**
     * Places the stars on a symmetric arc with the middle one highest and largest. With width 800
     * and height 215, the centers fall at x 72, 228, 400.8, 574.8, 728.8 and y 70.95, 90.3,
     * 122.55, 90.3, 70.95.
     */
    private fun layoutStar(i: Int) {
        val star = starList[i]
        when (i) {
            0 -> {
                // Position for the first star
                star.apply {
                    setScale(1.3499999f)
                    setPosition(this@StarRating.width*0.5f - this@StarRating.width*0.41f, this@StarRating.height*0.33f, Align.center)
                }
            }
            1 -> {
                // Position for the second star
                star.apply {
                    setScale(1.45f)
                    setPosition(this@StarRating.width*0.5f - this@StarRating.width*0.215f,  this@StarRating.height*0.42f, Align.center)
                }
            }
            2 -> {
                // Position for the third star
                star.apply {
                    setScale(1.65f)
                    setPosition(this@StarRating.width*0.501f,  this@StarRating.height*0.57f, Align.center)
                }
            }
            3 -> {
                // Position for the fourth star
                star.apply {
                    setScale(1.45f)
                    setPosition(this@StarRating.width*0.501f + this@StarRating.width*0.2175f, this@StarRating.height*0.42f, Align.center)
                }
            }
            4 -> {
                // Position for the fifth star
                star.apply {
                    setScale(1.3499999f)
                    setPosition(this@StarRating.width*0.501f + this@StarRating.width*0.41f, this@StarRating.height*0.33f, Align.center)
                }
            }
        }
        star.color.a = 0f
    }

    private fun setRating(newRating: Int) {

        // newRating is a zero-based index while rating counts stars, so this skips repeated hits
        // on one star during a drag. Once set, rating never returns to 0.
        if(rating == newRating + 1) return

        starList.forEachIndexed { index, star ->
            star.color.a = if(index <= newRating) 1f else 0f
        }

        rating = newRating + 1
    }

    fun handleTouch(x: Float, y: Float) {
        // hit ignores alpha, so transparent stars still catch touches. A touch that only meets the
        // background Image changes nothing.
        val actor = hit(x, y, true)
        if (actor is Star) {
            val starIndex = actor.index
            setRating(starIndex)
        }
    }
}
