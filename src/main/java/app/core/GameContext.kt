/*
 * Builds and owns the game's shared drawing resources: fonts, a sprite batch, a separately loaded
 * atlas and texture, a particle effect pool, and the palettes and color schemes parsed from JSON.
 * The constructor loads these eagerly and hands five asset descriptors to the AssetLoader.
 * loadAssets later reads those assets back into the lateinit fields and sets ready, so touching
 * the atlas, skin or textures before that call throws UninitializedPropertyAccessException. The
 * current palette, scheme and shape are picked by indices kept in Prefs, and many getters are
 * aliases for the same few objects.
 */
package app.core

import app.maze.CubeButton
import app.theme.ColorScheme
import app.theme.GameMode
import app.theme.Palette
import com.badlogic.gdx.assets.AssetDescriptor
import assets.AssetLoader
import assets.register
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.scenes.scene2d.ui.C
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Disposable
import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.graphics.Texture as BackgroundTexture
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool

class GameContext(private val prefs: Prefs) : Disposable {

    val legalAtlas: TextureAtlas
    val titleFont: BitmapFont
    val smallFont: BitmapFont
    val labelStyle: Label.LabelStyle
    val batch: SpriteBatch
    val assetsManager: AssetLoader
    val pixelTexture: BackgroundTexture

    val themes: MutableList<Palette>
    val ambiences: MutableList<ColorScheme>

    private val atlasDescriptor: AssetDescriptor<TextureAtlas>
    private val skinDescriptor: AssetDescriptor<Skin>
    private val particleEffects: ParticleEffect
    val particlePool: ParticleEffectPool
    private val circleWithCenterDescriptor: AssetDescriptor<BackgroundTexture>
    private val iceFloorDescriptor: AssetDescriptor<BackgroundTexture>
    private val traceLineDescriptor: AssetDescriptor<BackgroundTexture>
    /**
     * These are filled only by loadAssets, from the descriptors registered in init.
     */
    lateinit var textureAtlas: TextureAtlas
    lateinit var skin: Skin
    lateinit var circleWithCenter: BackgroundTexture
    lateinit var iceFloor: BackgroundTexture
    lateinit var traceLine: BackgroundTexture
    /**
     * The private setter means only loadAssets can flip this, and it never goes back to false.
     */
    var ready: Boolean = false
        private set

    init {
        legalAtlas = TextureAtlas("legal_assets.atlas")
        titleFont = BitmapFont(Gdx.files.internal("skin/Roboto-Medium_50.fnt")).apply {
            region.texture.setFilter(BackgroundTexture.TextureFilter.Linear, BackgroundTexture.TextureFilter.Linear)
        }
        smallFont = BitmapFont(Gdx.files.internal("skin/Roboto-Medium_32.fnt")).apply {
            region.texture.setFilter(BackgroundTexture.TextureFilter.Linear, BackgroundTexture.TextureFilter.Linear)
            // BitmapFontData.scale adds to the current scale, so this font draws at 1.3 times its
            // 32-pixel size.
            data.scale(0.3f)
        }
        labelStyle = Label.LabelStyle(titleFont, Color.WHITE)
        batch = SpriteBatch()
        assetsManager = AssetLoader()

        // This texture is created directly rather than through the loader, so dispose releases it
        // itself; loadAssets also tints it for the window backdrop.
        pixelTexture = BackgroundTexture("pixel.png")
        atlasDescriptor = AssetDescriptor(
            "pack.atlas",
            TextureAtlas::class.java
        )
        skinDescriptor = AssetDescriptor(
            "skin/skin.json",
            Skin::class.java
        )
        particleEffects = ParticleEffect()
        circleWithCenterDescriptor = AssetDescriptor(
            "button_big1.png",
            BackgroundTexture::class.java
        )
        iceFloorDescriptor = AssetDescriptor(
            "ice_floor.png",
            BackgroundTexture::class.java
        )
        traceLineDescriptor = AssetDescriptor(
            "trace_line.png",
            BackgroundTexture::class.java
        )

        particleEffects.load(
            Gdx.files.internal("particle/bullet_destroy.p"),
            Gdx.files.internal("particle")
        )
        // The pool starts with room for 1 effect and keeps at most 5 freed effects for reuse; any
        // beyond that are dropped when freed.
        particlePool = ParticleEffectPool(particleEffects, 1, 5)
        themes = arrayListOf()
        ambiences = arrayListOf()
        // Each JSON file is parsed as an array, and entry order becomes the index that Prefs
        // stores. getString throws IllegalArgumentException if an entry lacks a named field.
        val json = JsonReader()
        json.parse(Gdx.files.internal("json/theme.json")).forEach {
            themes.add(Palette(name = it.getString("name"), colorValues = it.get("colors").asStringArray().toList()))
        }
        json.parse(Gdx.files.internal("json/ambience.json")).forEach {
            ambiences.add(
                ColorScheme(
                    name = it.getString("name"),
                    foreColor = it.getString("foreColor"),
                    strongForeColor = it.getString("strongForeColor"),
                    buttonColor = it.getString("buttonColor"),
                    background = it.getString("background"),
                )
            )
        }
        // Each game mode takes the current theme's color at its position
        GameMode.values().forEachIndexed { idx, it -> it.color = themeColor(idx) }
        // Registration only hands the descriptors to the loader; nothing from them is usable until
        // loadAssets reads them back.
        registerAssets()
    }

    private fun registerAssets() {
        assetsManager.register(atlasDescriptor)
        assetsManager.register(skinDescriptor)
        assetsManager.register(iceFloorDescriptor)
        assetsManager.register(traceLineDescriptor)
        assetsManager.register(circleWithCenterDescriptor)
    }

    /**
     * The atlas, skin and three textures taken from the loader are not disposed one by one here;
     * for them, only assetsManager.dispose is called.
     */
    override fun dispose() {
        legalAtlas.dispose()
        titleFont.dispose()
        smallFont.dispose()

        batch.dispose()
        pixelTexture.dispose()
        particleEffects.dispose()

        assetsManager.dispose()
    }

    /**
     * An out-of-range prefs.theme throws IndexOutOfBoundsException, and so does an empty themes
     * list.
     */
    fun getCurrentTheme(): Palette {
        return themes[prefs.theme]
    }

    /**
     * Both getters look up the same first region named "character" and throw if the atlas has
     * none.
     */
    val characterRegion: TextureRegion get() = textureAtlas.findRegion("character")
    val characterTexture: TextureRegion get() = textureAtlas.findRegion("character")

    fun getCurrentAmbience(): ColorScheme {
        return ambiences[prefs.ambience]
    }

    /**
     * This reads skin, so it needs loadAssets first; the face takes the scheme's foreColor and the
     * button takes buttonColor.
     */
    fun createSprite(textureRegion: TextureRegion): CubeButton {
        return CubeButton(textureRegion, skin).apply {
            face.setColor(getCurrentAmbience().foreColor)
            setColor(getCurrentAmbience().buttonColor)
        }
    }

    /**
     * Each of these aliases returns the same object as its target, so a change to the target is
     * seen through every name.
     */
    val theme: ColorScheme get() = getCurrentAmbience()
    val palette: ColorScheme get() = getCurrentAmbience()
    val colors: ColorScheme get() = getCurrentAmbience()
    val colorScheme: ColorScheme get() = getCurrentAmbience()
    val palettes: MutableList<Palette> get() = themes
    val colorSchemes: MutableList<ColorScheme> get() = ambiences
    val currentPalette: Palette get() = getCurrentTheme()
    val atlas: TextureAtlas get() = textureAtlas
    val assetManager: AssetLoader get() = assetsManager
    /**
     * This only reads assets back through loadAssets; it calls no finishing method on the loader
     * itself.
     */
    fun finishLoading() = loadAssets()
    fun createCubeButton(textureRegion: TextureRegion) = createSprite(textureRegion)
    val font: BitmapFont get() = titleFont
    val largeFont: BitmapFont get() = titleFont
    val largeLabelStyle: Label.LabelStyle get() = labelStyle
    val uiSkin: TextureAtlas get() = legalAtlas
    val backgroundTexture: BackgroundTexture get() = pixelTexture
    val overlayTexture: BackgroundTexture get() = pixelTexture
    val blankTexture: BackgroundTexture get() = pixelTexture
    val whiteRegion: TextureRegion get() = characterRegion
    val shapeTexture: TextureRegion get() = characterTexture
    /**
     * The shapes to pick from are the atlas regions named "character", in index order; the
     * picked one (prefs.shape) is the selection sprite.
     */
    val shapeRegions get() = textureAtlas.findRegions("character")
    /**
     * For example, prefs.shape = 2 picks the third region; an index past the end throws.
     */
    val selectionSprite: TextureRegion get() = shapeRegions[prefs.shape]
    /**
     * A screen wider than the 840 x 1400 world (0.6 width to height) is taken for a tablet.
     */
    val isTablet: Boolean get() = Gdx.graphics.width.toFloat() / Gdx.graphics.height > 0.6f

    /**
     * This must run after themes is filled. The current palette needs at least as many colors as
     * GameMode has values, or init throws.
     */
    fun themeColor(index: Int): Color {
        return themes[prefs.theme].colors[index]
    }

    /**
     * Each call returns a new, empty array.
     */
    fun createRegionList(): com.badlogic.gdx.utils.Array<TextureRegion> {
        return com.badlogic.gdx.utils.Array<TextureRegion>()
    }

    fun loadAssets() {
        textureAtlas = assetsManager.get(atlasDescriptor)
        skin = assetsManager.get(skinDescriptor)
        // The skin's "font" and "big" fonts get linear filtering through C, to smooth them when
        // scaled.
        skin.C(
            "font",
            BitmapFont::class.java
        ).region.texture.setFilter(BackgroundTexture.TextureFilter.Linear, BackgroundTexture.TextureFilter.Linear)
        skin.C(
            "big",
            BitmapFont::class.java
        ).region.texture.setFilter(BackgroundTexture.TextureFilter.Linear, BackgroundTexture.TextureFilter.Linear)

        // The scale call adds 1 each time it runs, taking the title font from 1 to 2 on the first
        // call. A second loadAssets call would raise it to 3. Markup lets the text carry color
        // tags.
        skin.getFont("title").apply {
            data.scale(1f)
            region.texture
                .setFilter(BackgroundTexture.TextureFilter.Linear, BackgroundTexture.TextureFilter.Linear)
            data.markupEnabled = true
        }
        val windowStyle = skin.get(Window.WindowStyle::class.java)
        // Modal windows draw this behind themselves: the pixel texture tinted black at 0.8 alpha,
        // which darkens the stage.
        windowStyle.stageBackground =
            SpriteDrawable(
                Sprite(pixelTexture).apply {
                    setColor(Color(0f, 0f, 0f, 0.8f))
                }
            )

        iceFloor = assetsManager.get(iceFloorDescriptor)
        traceLine = assetsManager.get(traceLineDescriptor)
        ready = true

        // Only this texture gets linear filtering; iceFloor and traceLine keep whatever filter the
        // loader gave them.
        circleWithCenter = assetsManager.get(circleWithCenterDescriptor).apply {
            setFilter(BackgroundTexture.TextureFilter.Linear, BackgroundTexture.TextureFilter.Linear)
        }

    }
}
