/*
 * Keeps the launcher's wallpaper images as PNG files in the picture directory and hands them to
 * views as bitmaps. The reload path pulls the system wallpaper through WallpaperManager, may
 * derive theme colors from it, crops it to the screen's aspect ratio, saves it and writes a
 * blurred copy with Blurry. It then derives the landscape and docker images from those files or
 * from bitmaps already cached. The load methods decode the files with Glide on the calling thread
 * and record each result as a weak reference in a shared SparseArray slot. The show methods read
 * that slot first and fall back to a background load followed by display on the main thread.
 */
package app.launcher

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import lib.common.drawable.DrawableBuilder
import app.kit.image.photo.EasyPhoto
import app.kit.log.LogTime
import app.kit.res.R
import lib.kit.utils.ColorUtils
import lib.kit.utils.DrawableUtils
import lib.kit.utils.FileUtils
import app.kit.utils.LazyMessage
import app.kit.utils.MathUtils
import lib.core.utils.PaletteUtils
import lib.core.utils.RandomUtils
import base.core.util.ResourceUtils
import lib.kit.utils.ScreenUtils
import lib.core.utils.bitmap.BitmapUtils
import lib.kit.utils.log.LogUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.kit.app.core.AppMaster
import com.kit.app.theme.engine.ThemeEngine
import com.kit.permission.PermissionUtils
import com.kit.ui.base.withMainContext

import java.io.File
import java.lang.ref.WeakReference

import jp.wasabeef.blurry.Blurry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Being an object, its cached paths and bitmap slots are shared by every caller in the process.
 */
object WallpaperResourceHolder {

    /**
     * Each nullable path field is filled on the first read of its getter and then reused, so a
     * later change of picture directory within the process is not picked up.
     */
    private var cachedWallpaperBlurPath: String? = null
    private var cachedLandscapeWallpaperPath: String? = null
    private var windowWallpaperPath: String? = null
    private var cachedWallpaperPath: String? = null
    private var cachedLandscapeBlurPath: String? = null
    /**
     * Slot table keyed by the five constants at the bottom (0 to 4). Values are weak references so
     * the decoded bitmaps can be reclaimed by the garbage collector. A slot holds null when its
     * last load found nothing, and a non-null reference can still return null from get().
     */
    private val wallpapers = SparseArray<WeakReference<Bitmap>?>()

    private var cachedDockerLandscapePath: String? = null

    /**
     * 壁纸Bitmap加载逻辑
     * 尝试从系统获取壁纸
     */
    @SuppressLint("MissingPermission")
    private fun loadSystemWallpaperBitmap(): Bitmap? {
        // 通过壁纸管理器获取壁纸
        var bitmapDrawable: Drawable? = null
        // Tries WallpaperManager sources in a fixed order: drawable, then fastDrawable,
        // peekFastDrawable, peekDrawable and finally builtInDrawable; the first one that is a
        // BitmapDrawable wins. Each attempt except the built-in one is skipped unless
        // READ_EXTERNAL_STORAGE is granted, and each catches its own exceptions so that one
        // failing source moves on to the next.
        try {
            if (PermissionUtils.hasPermission(
                    AppMaster.getInstance().appContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                bitmapDrawable =
                    WallpaperManager.getInstance(AppMaster.getInstance().appContext).drawable
            }
        } catch (e: Exception) {
            LogUtils.error(e)
            LogTime.debug("LaunchableResourceHolder", e.toString())
        }

        // A null drawable, or any drawable that is not a BitmapDrawable, falls through to the
        // other sources rather than being drawn into a bitmap.
        if (bitmapDrawable != null && bitmapDrawable is BitmapDrawable) {
            return bitmapDrawable.bitmap
        } else {
            try {
                if (PermissionUtils.hasPermission(
                        AppMaster.getInstance().appContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    val fastDrawable =
                        WallpaperManager.getInstance(AppMaster.getInstance().appContext).fastDrawable
                    if (fastDrawable != null && fastDrawable is BitmapDrawable) {
                        LogTime.debug("LaunchableResourceHolder", "fastDrawable: $fastDrawable")
                        return fastDrawable.bitmap
                    }
                }
            } catch (e: SecurityException) {
                LogUtils.error(e)
                LogTime.debug("LaunchableResourceHolder", e.toString())
            } catch (e: Exception) {
                LogUtils.error(e)
                LogTime.debug("LaunchableResourceHolder", e.toString())
            }

            try {
                if (PermissionUtils.hasPermission(
                        AppMaster.getInstance().appContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    val fastDrawable =
                        WallpaperManager.getInstance(AppMaster.getInstance().appContext).peekFastDrawable()
                    if (fastDrawable != null && fastDrawable is BitmapDrawable) {
                        LogTime.debug("LaunchableResourceHolder", "peekFastDrawable: $fastDrawable")
                        return fastDrawable.bitmap
                    }
                }
            } catch (e: SecurityException) {
                LogUtils.error(e)
                LogTime.debug("LaunchableResourceHolder", e.toString())
            } catch (e: Exception) {
                LogUtils.error(e)
                LogTime.debug("LaunchableResourceHolder", e.toString())
            }

            try {
                if (PermissionUtils.hasPermission(
                        AppMaster.getInstance().appContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    val peekDrawable =
                        WallpaperManager.getInstance(AppMaster.getInstance().appContext).peekDrawable()
                    if (peekDrawable != null && peekDrawable is BitmapDrawable) {
                        LogTime.debug("LaunchableResourceHolder", "peekDrawable: $peekDrawable")
                        return peekDrawable.bitmap
                    }
                }
            } catch (e: Exception) {
                LogUtils.error(e)
                LogTime.debug("LaunchableResourceHolder", e.toString())
            }

            // The built-in attempt has no permission check, so it is the only source tried when
            // the permission is missing.
            try {
                val builtInDrawable =
                    WallpaperManager.getInstance(AppMaster.getInstance().appContext).builtInDrawable

                if (builtInDrawable != null && builtInDrawable is BitmapDrawable) {
                    LogTime.debug("LaunchableResourceHolder", "builtInDrawable: $builtInDrawable")
                    return builtInDrawable.bitmap
                }
            } catch (e: Exception) {
                LogUtils.error(e)
                LogTime.debug("LaunchableResourceHolder", e.toString())
            }
        }
        // Null when no source produced a bitmap; every caller treats that as having no wallpaper
        // and stops.
        return null
    }


    /**
     * 手机竖屏壁纸
     */
    val wallpaperPath: String
        get() {
            // Built on first read from PictureUtil.getPictureDir() plus a fixed file name; no
            // separator is inserted between the two.
            if (cachedWallpaperPath == null) {
                cachedWallpaperPath = PictureUtil.getPictureDir() + "wallpaper.png"
            }

            return cachedWallpaperPath!!
        }

    /**
     * 横屏壁纸或者折叠屏副屏壁纸
     */
    val landscapeWallpaperPath: String
        get() {
            // Same lazy scheme as the portrait path, with its own file name in the same directory.
            if (cachedLandscapeWallpaperPath == null) {
                cachedLandscapeWallpaperPath =
                    PictureUtil.getPictureDir() + "wallpaper_landscape.png"
            }

            return cachedLandscapeWallpaperPath!!
        }

    fun getWindowWallpaperPath(): String {
        // Unlike the other paths, this one lives under PictureUtil.getWindowPictureDir().
        if (windowWallpaperPath == null)
            windowWallpaperPath = PictureUtil.getWindowPictureDir() + "window_wallpaper.png"

        return windowWallpaperPath!!
    }

    /**
     * 竖屏壁纸是否存在
     */
    fun hasWallpaper(): Boolean {
        // Checks only the portrait file, whatever the layout; hasWallpaperFile checks the
        // layout-dependent one.
        return FileUtils.exists(wallpaperPath)
    }

    fun clearCache() {
        // Drops the references without recycling the bitmaps, so the next show call for any slot
        // reloads from disk.
        wallpapers.put(WALLPAPER, null)
        wallpapers.put(BLUR_WALLPAPER, null)
        wallpapers.put(LANDSCAPE_WALLPAPER, null)
        wallpapers.put(LANDSCAPE_BLUR_WALLPAPER, null)
        wallpapers.put(DOCKER_LANDSCAPE_WALLPAPER, null)
    }

    private fun saveWallpaperBitmap(bitmap: Bitmap) {
        // Saving a recycled bitmap would throw, so it is skipped silently.
        if (bitmap.isRecycled) {
            return
        }
        BitmapUtils.save(bitmap, File(wallpaperPath), false, false)
    }

    private fun saveLandscapeBlurBitmap(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) {
            return
        }
        BitmapUtils.save(bitmap, File(landscapeBlurPath), false, false)
    }

    private fun saveLandscapeWallpaperBitmap(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) {
            return
        }
        BitmapUtils.save(bitmap, File(landscapeWallpaperPath), false, false)
    }

    private fun saveDockerBitmap(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) {
            return
        }
        BitmapUtils.save(bitmap, File(dockerLandscapePath), false, false)
    }

    /**
     * General form used for the blurred output, whose destination is chosen by the caller.
     */
    private fun saveBitmap(bitmap: Bitmap?, fullFileName: String) {
        if (bitmap == null || bitmap.isRecycled) {
            return
        }
        BitmapUtils.save(bitmap, File(fullFileName), false, false)
    }

    /**
     * 加载壁纸
     *
     * @param activity      Activity
     * @param blurThreshold 高斯模糊半径阈值
     */
    suspend fun loadWallpaper(
        activity: Activity,
        blurThreshold: Int,
        keepThemeColor: Boolean
    ) {
        // Delegates with isResetThemeColor false, so it does nothing once the current layout's
        // wallpaper file exists.
        loadWallpaperWithOptions(activity, blurThreshold, keepThemeColor, false)
    }

    /**
     * 加载壁纸（增强版本，支持重置主题色）
     * 如果壁纸文件不存在，会尝试从系统获取壁纸并保存
     *
     * @param activity 当前Activity
     * @param blurThreshold 高斯模糊半径阈值
     * @param keepThemeColor 为true时不重置主题色
     * @param isResetThemeColor 是否重置主题色并重新生成模糊背景图
     */
    suspend fun loadWallpaperWithOptions(
        activity: Activity,
        blurThreshold: Int,
        keepThemeColor: Boolean,
        isResetThemeColor: Boolean
    ) {
        // A disabled wallpaper setting short-circuits every other step, including theme-color
        // changes.
        if (AppSettings.getInstance().isWallpaperDisabled()) {
            return
        }
        // Without a reset request, an existing file for the current layout counts as done: the
        // landscape original on tablet layout, the portrait file otherwise. On tablet layout with
        // only the portrait file present, the code goes on into the branch below.
        if (!isResetThemeColor && hasWallpaperFile()) {
            return
        }

        if (FileUtils.exists(wallpaperPath)) {
            // Decoded with the oriented size as bounds. On phone layout getOrientedWidth returns
            // the screen height, so with a reported 1080 by 2400 screen the bounds passed are
            // (2400, 1080).
            val wallpaperBitmap = BitmapUtils.decodeSampled(wallpaperPath, getOrientedWidth(activity), getOrientedHeight(activity), false)
            // Colors change only when a reset was asked for and the caller did not ask to keep
            // them; both conditions must hold.
            if (!keepThemeColor && isResetThemeColor) {
                val titleDefaultColor = ResourceUtils.getIntArray(R.array.colors_rainbow)
                // The random palette entry is only the fallback handed to
                // PaletteUtils.getDominantColor. The dark and light variants are derived from
                // whichever color comes back, each shifted by 0.3.
                val randomIndex = RandomUtils.nextInt(0, 6)
                val fallbackColor = titleDefaultColor[randomIndex]
                val color = PaletteUtils.getDominantColor(wallpaperBitmap, fallbackColor)

                ThemeEngine.setThemeColor(color)
                ThemeEngine.setThemeColorDark(ColorUtils.darken(color, 0.3f))
                ThemeEngine.setThemeColorLight(ColorUtils.lighten(color, 0.3f))
            }
            // A reset always rebuilds the blur so it matches the current file; otherwise the blur
            // is built only when it is missing.
            if (isResetThemeColor || !FileUtils.exists(wallpaperBlurPath)) {
                createBlurWallpaper(blurThreshold, wallpaperPath, wallpaperBlurPath)
            }
        } else {
            // No portrait file yet, so the system wallpaper is fetched with force set, because the
            // file check above has already failed.
            reloadWallpaper(activity, keepThemeColor, blurThreshold, true)
        }
    }

    /**
     * 处理副屏或者横版的背景图
     * 合并预处理和处理横屏后台方法
     *
     * @param activity 当前activity
     */
    suspend fun processLandscapeDockerBackground(activity: Activity?) {
        // Order matters here. The landscape original must exist before the landscape blur can be
        // derived from it, and the blur file must exist before the docker image is cut from it.
        // Either step may leave its file absent, through an empty cache slot or a crop that
        // returns null, and then the decode below has nothing to read.
        val landscapeBitmap: Bitmap?
        if (!hasLandscapeWallpaper()) {
            processLandscapeWallpaper(activity)
        }
        if (!hasLandscapeBlur()) {
            processLandscapeWallpaperBlur(activity)
        }
        // Decoded at full size with null options, then recycled at the end together with the crop.
        landscapeBitmap = BitmapUtils.decode(landscapeBlurPath, null, false)
        if (landscapeBitmap != null) {
            val width: Int
            val height: Int
            val dockerWidth: Int
            val dockerHeight: Int
            // The target height is the screen width minus the status bar in both layouts (in
            // portrait that is the landscape height). The docker width comes from
            // the menu slide width, or from the screen width times the docker width ratio.
            if (AppSettings.getInstance().isTabletLayout()) {
                width = landscapeBitmap.width
                height = landscapeBitmap.height
                dockerWidth = AppSettings.getInstance().getHomeMenuSlideWidth(activity)
                dockerHeight =
                    ScreenUtils.getScreenWidth(activity) - ScreenUtils.getStatusBarHeight(activity)
            } else {
                width = landscapeBitmap.width
                height = landscapeBitmap.height
                dockerWidth = (ScreenUtils.getScreenWidth(activity)
                    .toFloat() * AppSettings.getInstance().getDockerWidthRatio()).toInt()
                dockerHeight =
                    ScreenUtils.getScreenWidth(activity) - ScreenUtils.getStatusBarHeight(activity)
            }

            // The docker fraction of each axis is removed from the top-left and the remaining
            // bottom-right region is kept. With startWPercent 0.25 and startHPercent 0.75 on a
            // 2000 by 1000 blur, the crop starts at (500, 750) and is 1500 by 250.
            val startWPercent = MathUtils.divide(
                dockerWidth, ScreenUtils.getScreenHeight(activity)
            )
            val startHPercent = MathUtils.divide(
                dockerHeight, ScreenUtils.getScreenWidth(activity)
            ).toDouble()
            val resultBitmap =
                Bitmap.createBitmap(
                    landscapeBitmap,
                    (startWPercent * width).toInt(),
                    (startHPercent * height).toInt(),
                    ((1 - startWPercent) * width).toInt(),
                    ((1 - startHPercent) * height).toInt()
                )
            // The crop is saved before either bitmap is recycled, since saving reads its pixels.
            saveDockerBitmap(resultBitmap)

            if (resultBitmap != null && !resultBitmap.isRecycled) {
                resultBitmap.recycle()
            }
            if (!landscapeBitmap.isRecycled) {
                landscapeBitmap.recycle()
            }
        }
    }

    /**
     * 处理横版和副屏的壁纸（原图）
     * 从复合壁纸中分离得到
     *
     * @param activity 当前activity
     */
    suspend fun processLandscapeWallpaper(activity: Activity?) {
        // Works only from the bitmap already held in the LANDSCAPE_WALLPAPER slot; with no live
        // cached bitmap it returns without writing anything. Both the source and the crop are
        // recycled after the save.
        val bitmap = wallpapers[LANDSCAPE_WALLPAPER]?.get() ?: return
        val cropBitmap: Bitmap? = cropBitmapForDocker(bitmap, activity)
        saveLandscapeWallpaperBitmap(cropBitmap)
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        if (cropBitmap != null && !cropBitmap.isRecycled) {
            cropBitmap.recycle()
        }
    }

    /**
     * 处理横版和副屏的模糊后的壁纸
     * 从复合壁纸中分离得到
     *
     * @param activity 当前activity
     */
    suspend fun processLandscapeWallpaperBlur(activity: Activity?) {
        // Prefers blurring the saved landscape original at the configured blur size. Only when
        // that file is missing does it crop the cached portrait blur bitmap from the
        // BLUR_WALLPAPER slot, which is not recycled here.
        if (hasLandscapeWallpaper()) {
            createBlurWallpaper(
                AppSettings.getInstance().getBlurSize(),
                landscapeWallpaperPath, landscapeBlurPath
            )
        } else {
            val wallpaperBitmap = wallpapers[BLUR_WALLPAPER]?.get() ?: return
            val cropBitmap: Bitmap? = cropBitmapForDocker(wallpaperBitmap, activity)
            // A null crop, from a screen ratio above 1, is ignored by the save and leaves no
            // landscape blur file.
            saveLandscapeBlurBitmap(cropBitmap)
        }
    }

    /**
     * 从壁纸中读取副屏壁纸
     *
     * @param wallpaperBitmap Bitmap
     * @param activity        Activity
     * @return Bitmap?
     */
    private suspend fun cropBitmapForDocker(
        wallpaperBitmap: Bitmap,
        activity: Activity?
    ): Bitmap? {
        // Keeps the full-width bottom strip whose height is the source height times a screen
        // ratio: screen width over height on tablet layout, height over width otherwise. A ratio
        // above 1 returns null because the strip would be taller than the source. For a 1080 by
        // 2400 source and a ratio of 0.45, the strip is 1080 rows high, from y 1320 to the bottom.
        val width: Int
        val height: Int
        val rate: Double
        if (AppSettings.getInstance().isTabletLayout()) {
            width = wallpaperBitmap.width
            height = wallpaperBitmap.height
            val sHeight = ScreenUtils.getScreenHeight(activity)
            rate = MathUtils.divide(ScreenUtils.getScreenWidth(activity), sHeight)
            if (rate > 1) {//横屏已经和竖屏一样
                return null
            }
        } else {
            width = wallpaperBitmap.width
            height = wallpaperBitmap.height
            val sWidth = ScreenUtils.getScreenWidth(activity)
            rate = MathUtils.divide(ScreenUtils.getScreenHeight(activity), sWidth)
            if (rate > 1) {
                return null
            }
        }
        val rateHeight = (height * rate).toInt()

        return Bitmap.createBitmap(wallpaperBitmap, 0, height - rateHeight, width, rateHeight)
    }

    /**
     * 设备重新加载壁纸
     * 加载失败直接丢弃异常
     * 执行:创建壁纸，创建高斯，分析横屏和副屏背景图
     *
     * @param activity             Activity
     * @param keepThemeColor       为true时不重置主题色
     * @param blurRadius           高斯模糊半径
     * @param isForceLoadWallpaper 壁纸文件已存在时是否仍然重新加载
     */
    suspend fun reloadWallpaper(
        activity: Activity?,
        keepThemeColor: Boolean,
        blurRadius: Int,
        isForceLoadWallpaper: Boolean
    ) {
        // Without force, an existing portrait file means nothing is reloaded, theme colors
        // included.
        if (!isForceLoadWallpaper && FileUtils.exists(wallpaperPath)) {
            return
        }

        // Any exception in the whole chain is swallowed, so a failure part way through can leave
        // the portrait file saved but the blur or landscape files missing.
        try {
            val bitmap: Bitmap? = loadSystemWallpaperBitmap()
            LogTime.debug("LaunchableResourceHolder", "reloadWallpaper最终加载到的bitmapDrawable： $bitmap")
            // No system bitmap means no file is written and the colors stay untouched.
            if (bitmap == null || bitmap.isRecycled) {
                return
            }
            // A true keepThemeColor leaves the current theme colors untouched.
            if (!keepThemeColor) {
                val titleDefaultColor = ResourceUtils.getIntArray(R.array.colors_rainbow)
                val randomIndex = RandomUtils.nextInt(0, 6)
                val themeColor = PaletteUtils.getDominantColor(
                    bitmap,
                    titleDefaultColor[randomIndex]
                )
                ThemeEngine.setThemeColor(themeColor)
                LogTime.debug("LaunchableResourceHolder", "reset themeColor:$themeColor")
                ThemeEngine.setThemeColorDark(
                    ColorUtils.darken(themeColor, 0.3f)
                )
                ThemeEngine.setThemeColorLight(
                    ColorUtils.lighten(themeColor, 0.3f)
                )
            }
            // The target ratio comes from the oriented size, so on phone layout it is screen
            // height against screen width. BitmapUtils.cropToRatio then fits the system bitmap to
            // that ratio before it is saved.
            val ratio = MathUtils.aspectRatio(
                getOrientedWidth(activity),
                getOrientedHeight(activity)
            )

            val wallpaperBitmap = BitmapUtils.cropToRatio(
                bitmap, ratio.toFloat()
            )
            // Saved before recycling. The blur below reads the saved file from disk rather than
            // this bitmap, which is why the order save, recycle, blur works.
            saveWallpaperBitmap(wallpaperBitmap)
            if (!wallpaperBitmap.isRecycled) {
                wallpaperBitmap.recycle()
            }
            createBlurWallpaper(blurRadius, wallpaperPath, wallpaperBlurPath)
            // The landscape original is produced only if a landscape bitmap is already cached in
            // its slot; a null activity leaves ScreenUtils to resolve the screen size without one.
            processLandscapeDockerBackground(null)
        } catch (e: Exception) {
        }
    }

    /**
     * 系统壁纸的主色是否与当前主题色一致
     * 取不到系统壁纸时返回true
     */
    suspend fun isThemeColorUnchanged(): Boolean {
        // No usable system bitmap counts as unchanged, so callers take no action.
        val bitmap: Bitmap? = loadSystemWallpaperBitmap()
        if (bitmap != null && !bitmap.isRecycled) {
            // The comparison is exact. The fallback passed in is a random rainbow entry, so when
            // PaletteUtils uses the fallback, the answer can differ between calls.
            val themeColor = PaletteUtils.getDominantColor(
                bitmap,
                ResourceUtils.getIntArray(R.array.colors_rainbow)[RandomUtils.nextInt(0, 6)]
            )
            LogUtils.debug(object : LazyMessage.Builder {
                override fun build(): String {
                    return "themeColor:$themeColor   ThemeEngine.themeColor:${ThemeEngine.getThemeColor()}"
                }
            })
            return themeColor == ThemeEngine.getThemeColor()
        }
        return true
    }


    /**
     * 高斯模糊壁纸
     *
     * @param blurRadius        模糊半径
     * @param sourceFilePath    原始路径
     * @param blurFilePath      目标图像路径
     */
    fun createBlurWallpaper(
        blurRadius: Int,
        sourceFilePath: String,
        blurFilePath: String
    ) {
        // With a radius of zero or less and no blur file yet, no blur is run and the source
        // file is copied to blurFilePath. With a positive radius, or an existing blur
        // file, the source is decoded and blurred.
        if (blurRadius > 0 || FileUtils.exists(blurFilePath)) {
            // Glide decodes synchronously with both caches off, so a file that was just written is
            // read fresh. get() blocks until the decode finishes and must not run on the main
            // thread. A failed decode leaves originBitmap null and nothing is written.
            var originBitmap: Bitmap? = null
            try {
                originBitmap = Glide
                    .with(AppMaster.getInstance().appContext)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .load(sourceFilePath)
                    .submit().get()
            } catch (e: Exception) {
            }
            if (originBitmap != null) {
                val radius: Int
                val factor: Int
                // The radius is blurRadius/4 capped at 25; when it is capped, the sampling factor
                // grows instead. blurRadius 40 gives radius 10 and factor 4. blurRadius 200 gives
                // 50, capped to radius 25 with factor 50*4/25 = 8. Integer division means a
                // blurRadius below 4 gives radius 0.
                if ((blurRadius / 4) > 25) {
                    radius = 25 //最大模糊强度
                    factor = (blurRadius / 4) * 4 / 25
                } else {
                    radius = blurRadius / 4
                    factor = 4
                }

                // A transparent overlay color means the blur is not tinted.
                val blurOptions = Blurry.with(AppMaster.getInstance().appContext)
                blurOptions.sampling(factor)
                blurOptions.radius(radius)
                blurOptions.color(Color.TRANSPARENT)
                // The blur's size is the bitmap's; Blurry hands the blurred copy to an image view.
                val blurTarget = ImageView(AppMaster.getInstance().appContext)

                var blurBitmap: Bitmap? = null
                try {
                    // The result is read from the view's drawable right after into(), so the blur
                    // has to be applied synchronously. A failed cast or any other exception leaves
                    // blurBitmap null, and the save then writes nothing.
                    blurOptions.from(originBitmap).into(blurTarget)
                    blurBitmap = (blurTarget.drawable as BitmapDrawable?)?.bitmap
                } catch (e: Exception) {
                }
                saveBitmap(blurBitmap, blurFilePath)
                // The blurred copy is only needed for saving, so it is recycled straight after.
                if (blurBitmap != null && !blurBitmap.isRecycled) {
                    blurBitmap.recycle()
                }
            }
        } else {
            // Zero or negative radius with no existing blur file, so the blur file becomes a plain
            // copy of the source.
            FileUtils.copy(sourceFilePath, blurFilePath, true)
        }
    }

    fun hasWallpaperFile(): Boolean {
        // Layout-dependent: the landscape original on tablet layout, the portrait file otherwise.
        return FileUtils.exists(wallpaperPathByOrientation)
    }

    val wallpaperPathByOrientation: String?
        get() {
            return if (AppSettings.getInstance().isTabletLayout()) {
                landscapeWallpaperPath
            } else {
                wallpaperPath
            }
        }

    val dockerLandscapePath: String
        get() {
            // Cached in the same way as the other picture-directory paths.
            if (cachedDockerLandscapePath == null) {
                cachedDockerLandscapePath = PictureUtil.getPictureDir() + "docker_landscape.png"
            }

            return cachedDockerLandscapePath!!
        }


    fun hasBlurFile(): Boolean {
        // On tablet layout this checks the docker image, not the landscape blur that blurPath
        // returns.
        return FileUtils.exists(if (AppSettings.getInstance().isTabletLayout()) dockerLandscapePath else wallpaperBlurPath)
    }

    val landscapeBlurPath: String
        get() {
            if (cachedLandscapeBlurPath == null) {
                cachedLandscapeBlurPath =
                    PictureUtil.getPictureDir() + "wallpaper_landscape_blur.png"
            }

            return cachedLandscapeBlurPath!!
        }

    fun hasLandscapeWallpaper(): Boolean {
        return FileUtils.exists(landscapeWallpaperPath)
    }

    fun hasLandscapeBlur(): Boolean {
        return FileUtils.exists(landscapeBlurPath)
    }

    fun hasWallpaperBlur(): Boolean {
        // Uses blurPath, so on tablet layout it checks the landscape blur file.
        return FileUtils.exists(blurPath)
    }


    /**
     * 壁纸模糊背景图
     * 存储路径：项目图片外挂目录
     */
    val wallpaperBlurPath: String
        get() {
            if (cachedWallpaperBlurPath == null) {
                cachedWallpaperBlurPath =
                    PictureUtil.getPictureDir() + "wallpaper_blur.png"
            }
            return cachedWallpaperBlurPath!!
        }

    /**
     * 加载壁纸高斯模糊bitmap
     * 无返回空
     *
     * @return 壁纸高斯模糊Bitmap 可空
     */
    suspend fun loadWallpaperBlurBitmap(): Bitmap? {
        //定制主题
        val customTheme = CustomThemeManager.getCustomTheme()
        // A custom theme with a colour background replaces the wallpaper with plain black in night
        // mode or white otherwise. The cache slot is cleared so showWallpaperBlur does not reuse
        // an older bitmap.
        if (customTheme != null && customTheme.getBackgroundStyle() == CustomThemeManager.BACKGROUND_STYLE_COLOR) {
            val colorDrawable = DrawableBuilder.create()
            val pixelValue = if (ThemeEngine.isNightMode()) Color.BLACK else Color.WHITE
            colorDrawable.setSolidColor(pixelValue)
            val backgroundDrawable = colorDrawable.build(true)
            val blurBitmap = DrawableUtils.toBitmap(backgroundDrawable)
            wallpapers.put(BLUR_WALLPAPER, null)
            return blurBitmap
        }
        // A missing file also clears the slot, so a show call does not reuse a bitmap from a
        // deleted file.
        if (!FileUtils.exists(wallpaperBlurPath)) {
            wallpapers.put(BLUR_WALLPAPER, null)
            return null
        }
        var bitmap: Bitmap? = null
        try {
            // Decoded at the oriented size with caches off. Like createBlurWallpaper, this blocks
            // until the decode finishes, so the show methods call it on Dispatchers.IO.
            bitmap = Glide
                .with(AppMaster.getInstance().appContext)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .load(wallpaperBlurPath).submit(
                    getOrientedWidth(null),
                    getOrientedHeight(null)
                ).get()
        } catch (e: Exception) {
            // 加载到空指针 或其他异常将直接跳过
        }

        // Only a successful decode is cached, as a weak reference; a failed one clears the slot.
        wallpapers.put(BLUR_WALLPAPER, if (bitmap == null) null else WeakReference(bitmap))
        return bitmap
    }

    val blurPath: String?
        get() {
            // Tablet layout uses the landscape blur, and every other layout uses the portrait
            // blur.
            return if (AppSettings.getInstance().isTabletLayout()) landscapeBlurPath else wallpaperBlurPath
        }

    /**
     * 加载壁纸bitmap
     *
     * @return 壁纸Bitmap 可空
     */
    suspend fun loadWallpaperBitmap(): Bitmap? {
        // Same three-way flow as the blur loader: a solid color for a color-style custom theme,
        // null for a missing file, otherwise a Glide decode that is cached weakly in its slot.
        val customTheme = CustomThemeManager.getCustomTheme()
        if (customTheme != null && customTheme.getBackgroundStyle() == CustomThemeManager.BACKGROUND_STYLE_COLOR) {
            val drawable = DrawableBuilder.create()
            // Black in night mode, white otherwise. The bitmap's size comes from the built
            // drawable and DrawableUtils.toBitmap, and nothing sizes it here.
            val color = if (ThemeEngine.isNightMode()) Color.BLACK else Color.WHITE
            drawable.setSolidColor(color)
            val backgroundDrawable = drawable.build(true)
            val bitmap = DrawableUtils.toBitmap(backgroundDrawable)
            wallpapers.put(WALLPAPER, null)
            return bitmap
        }
        if (!FileUtils.exists(wallpaperPath)) {
            wallpapers.put(WALLPAPER, null)
            return null
        }
        var bitmap: Bitmap? = null
        try {
            // The target size is (oriented width, oriented height), which on phone layout is
            // (screen height, screen width).
            bitmap = Glide.with(
                AppMaster.getInstance().appContext
            )
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .load(wallpaperPath)
                .submit(getOrientedWidth(null), getOrientedHeight(null))
                .get()
        } catch (e: Exception) {
        }
        wallpapers.put(WALLPAPER, if (bitmap == null) null else WeakReference(bitmap))
        return bitmap
    }

    /**
     * 加载横屏或者副屏Bitmap
     *
     * @return 横屏或者副屏Bitmap 可空
     */
    suspend fun loadDockerBitmap(): Bitmap? {
        // Fills the docker slot, which showDockerBlur reads in landscape.
        val customTheme = CustomThemeManager.getCustomTheme()
        if (customTheme != null && customTheme.getBackgroundStyle() == CustomThemeManager.BACKGROUND_STYLE_COLOR) {
            val drawable = DrawableBuilder.create()
            val color = if (ThemeEngine.isNightMode()) Color.BLACK else Color.WHITE
            drawable.setSolidColor(color)
            val backgroundDrawable = drawable.build(true)
            val bitmap = DrawableUtils.toBitmap(backgroundDrawable)
            wallpapers.put(DOCKER_LANDSCAPE_WALLPAPER, null)
            return bitmap
        }
        if (!FileUtils.exists(dockerLandscapePath)) {
            wallpapers.put(DOCKER_LANDSCAPE_WALLPAPER, null)
            return null
        }
        var bitmap: Bitmap? = null
        try {
            // The target size is passed as (oriented height, oriented width), the reverse of the
            // portrait loaders. On phone layout with a reported 1080 by 2400 screen, that is
            // (1080, 2400).
            bitmap = Glide.with(
                AppMaster.getInstance().appContext
            )
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .load(dockerLandscapePath)
                .submit(getOrientedHeight(null), getOrientedWidth(null))
                .get()
        } catch (e: Exception) {
        }
        wallpapers.put(
            DOCKER_LANDSCAPE_WALLPAPER,
            if (bitmap == null) null else WeakReference(bitmap)
        )
        return bitmap
    }

    /**
     * 加载横屏或者副屏模糊Bitmap
     *
     * @return 横屏或者副屏模糊Bitmap 可空
     */
    suspend fun loadLandscapeBlurBitmap(): Bitmap? {
        //定制主题
        val customTheme = CustomThemeManager.getCustomTheme()
        if (customTheme != null && customTheme.getBackgroundStyle() == CustomThemeManager.BACKGROUND_STYLE_COLOR) {
            val colorDrawable = DrawableBuilder.create()
            val pixelValue = if (ThemeEngine.isNightMode()) Color.BLACK else Color.WHITE
            colorDrawable.setSolidColor(pixelValue)
            val backgroundDrawable = colorDrawable.build(true)
            val blurBitmap = DrawableUtils.toBitmap(backgroundDrawable)
            wallpapers.put(LANDSCAPE_BLUR_WALLPAPER, null)
            return blurBitmap
        }
        // The existence check goes through hasLandscapeBlur, which tests the same path that is
        // decoded below.
        if (!hasLandscapeBlur()) {
            wallpapers.put(LANDSCAPE_BLUR_WALLPAPER, null)
            return null
        }
        var bitmap: Bitmap? = null
        try {
            // Uses the same reversed target size as loadDockerBitmap.
            bitmap =
                Glide.with(AppMaster.getInstance().appContext)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .load(
                        landscapeBlurPath
                    )
                    .submit(
                        getOrientedHeight(null),
                        getOrientedWidth(null)
                    ).get()
        } catch (e: Exception) {
        }

        wallpapers.put(LANDSCAPE_BLUR_WALLPAPER, if (bitmap == null) null else WeakReference(bitmap))
        return bitmap
    }

    /**
     * 加载横屏或者副屏壁纸Bitmap
     */
    suspend fun loadLandscapeWallpaperBitmap(): Bitmap? {
        val customTheme = CustomThemeManager.getCustomTheme()
        if (customTheme != null && customTheme.getBackgroundStyle() == CustomThemeManager.BACKGROUND_STYLE_COLOR) {
            val drawable = DrawableBuilder.create()
            val pixelValue = if (ThemeEngine.isNightMode()) Color.BLACK else Color.WHITE
            drawable.setSolidColor(pixelValue)
            val backgroundDrawable = drawable.build(true)
            val bitmap = DrawableUtils.toBitmap(backgroundDrawable)
            wallpapers.put(LANDSCAPE_WALLPAPER, null)
            return bitmap
        }
        // A missing landscape original clears its slot and returns null, the same way as the other
        // loaders.
        if (!hasLandscapeWallpaper()) {
            wallpapers.put(LANDSCAPE_WALLPAPER, null)
            return null
        }
        var bitmap: Bitmap? = null
        try {
            // Loads through a File rather than a path string; the target size is reversed as in
            // the other landscape loaders.
            bitmap =
                Glide.with(AppMaster.getInstance().appContext)
                    .asBitmap()
                    .diskCacheStrategy(
                        DiskCacheStrategy.NONE
                    ).skipMemoryCache(true)
                    .load(
                        File(
                            landscapeWallpaperPath
                        )
                    )
                    .submit(
                        getOrientedHeight(null),
                        getOrientedWidth(null)
                    ).get()
        } catch (e: Exception) {
        }
        wallpapers.put(LANDSCAPE_WALLPAPER, if (bitmap == null) null else WeakReference(bitmap))
        return bitmap
    }


    /**
     * Tablet layout returns the screen height and any other layout the screen width;
     * getOrientedWidth mirrors it. If ScreenUtils reports width 1080 and height 2400 on phone
     * layout, this gives 1080 and getOrientedWidth gives 2400.
     */
    fun getOrientedHeight(activity: Activity?): Int {
        return if (AppSettings.getInstance().isTabletLayout()) ScreenUtils.getScreenHeight(activity) else ScreenUtils.getScreenWidth(
            activity
        )
    }

    fun getOrientedWidth(activity: Activity?): Int {
        return if (AppSettings.getInstance().isTabletLayout()) ScreenUtils.getScreenWidth(activity) else ScreenUtils.getScreenHeight(activity)
    }

    /**
     * 在activity上显示页面壁纸
     *
     * @param activity 依赖的Activity
     * @param imageView 显示壁纸的imageView
     */
    fun showWallpaper(activity: AppCompatActivity?, imageView: ImageView) {
        // Orientation is read once and captured, so the slot checked, the loader called and the
        // view filled all agree even if the device rotates during the load.
        val isLandscape = ScreenUtils.isLandscape()
        val index = if (isLandscape) LANDSCAPE_WALLPAPER else WALLPAPER
        // On a cache hit the bitmap is shown straight away on the calling thread, with no
        // placeholder. Only a live referent counts; a cleared weak reference falls through to a
        // reload.
        if (wallpapers[index] != null && wallpapers[index]?.get() != null) {
            val photo = EasyPhoto.create()
            photo.setBitmap(wallpapers[index]?.get())
            photo.into(imageView)
            return
        }
        //异步线程加载Bitmap，加载后在主线程显示
        resolveLifecycleScope(activity).launch(Dispatchers.IO) {
            // The loader blocks on Glide, which is why it runs on Dispatchers.IO. The display goes
            // back to the main thread through withMainContext, with a 1 px transparent
            // placeholder, and a null result is still handed to EasyPhoto.
            val bitmap = if (isLandscape) loadLandscapeWallpaperBitmap() else loadWallpaperBitmap()
            withMainContext {
                val photo = EasyPhoto.create()
                photo.setBitmap(bitmap)
                val options = photo.options()
                options.placeholder(R.drawable.trans_1px)
                options.commit().display(imageView)
            }
        }
    }

    /**
     * Same cache-then-load flow as showWallpaper, using the blur slots and the blur loaders.
     */
    fun showWallpaperBlur(activity: AppCompatActivity?, imageView: ImageView) {
        val isLandscape = ScreenUtils.isLandscape()
        val index = if (isLandscape) LANDSCAPE_BLUR_WALLPAPER else BLUR_WALLPAPER
        if (wallpapers[index] != null && wallpapers[index]?.get() != null) {
            val photo = EasyPhoto.create()
            photo.setBitmap(wallpapers[index]?.get())
            photo.into(imageView)
            return
        }

        resolveLifecycleScope(activity).launch(Dispatchers.IO) {
            val blurBitmap =
                if (isLandscape) loadLandscapeBlurBitmap() else loadWallpaperBlurBitmap()
            withMainContext {
                val photo = EasyPhoto.create()
                photo.setBitmap(blurBitmap)
                val options = photo.options()
                options.placeholder(R.drawable.trans_1px)
                options.commit().display(
                    imageView
                )
            }
        }
    }

    /**
     * 横屏时显示副屏背景图，否则显示壁纸模糊图
     *
     * @param activity 依赖的Activity
     * @param imageView 显示背景的imageView
     */
    fun showDockerBlur(activity: AppCompatActivity?, imageView: ImageView) {
        // Landscape shows the docker image rather than a landscape blur; portrait shares the
        // BLUR_WALLPAPER slot with showWallpaperBlur.
        val isLandscape = ScreenUtils.isLandscape()
        val index = if (isLandscape) DOCKER_LANDSCAPE_WALLPAPER else BLUR_WALLPAPER
        if (wallpapers[index] != null && wallpapers[index]?.get() != null) {
            val photo = EasyPhoto.create()
            photo.setBitmap(wallpapers[index]?.get())
            photo.into(imageView)
            return
        }

        resolveLifecycleScope(activity).launch(Dispatchers.IO) {
            val blurBitmap =
                if (isLandscape) loadDockerBitmap() else loadWallpaperBlurBitmap()
            withMainContext {
                val photo = EasyPhoto.create()
                photo.setBitmap(blurBitmap)
                val options = photo.options()
                options.placeholder(R.drawable.trans_1px)
                options.commit().display(imageView)
            }
        }
    }

    /**
     * 解析当前lifecycleScope
     * 分离Activity层级生命周期没有lifecycleScope的情况
     *
     * @param activity AppCompatActivity?
     * @return 可用的CoroutineScope
     */
    fun resolveLifecycleScope(activity: AppCompatActivity?): CoroutineScope {
        // With no activity the load runs in GlobalScope and is not cancelled when any screen is
        // destroyed. With an activity, the pending load and its display are cancelled when that
        // activity's lifecycle ends.
        return activity?.lifecycleScope ?: GlobalScope
    }

    /**
     * Slot keys for wallpapers. Each loader writes only its own key, and clearCache resets all
     * five.
     */
    private const val BLUR_WALLPAPER: Int = 1
    private const val WALLPAPER: Int = 0
    private const val LANDSCAPE_WALLPAPER: Int = 2
    private const val LANDSCAPE_BLUR_WALLPAPER: Int = 3
    private const val DOCKER_LANDSCAPE_WALLPAPER: Int = 4
}
