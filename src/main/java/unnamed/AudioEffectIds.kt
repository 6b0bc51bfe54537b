/*
 * Maps numeric ids for LED light effects (0–9) and background music tracks (0–14) to drawables,
 * display strings and dialog list entries. The two id sets overlap, since 0 is both meteorEffect
 * and noPlayMusic, so a number means an effect or a track only by which function receives it.
 * getEffectDrawable, getEffectName and getMusicName are plain when lookups against the constant
 * ids. addMusicItems reads the supported ids from an Mp3SongInfoBean and appends one
 * ComDialogRvEntity per recognised track to a list the caller owns. Nothing is stored beyond the
 * constant ids, so the functions can be called in any order.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.ComDialogRvEntity
import com.ai.ecolor.protocol.bean.Mp3SongInfoBean

/**
 * Has no instance members; every id and lookup lives in the companion object.
 */
class AudioEffectIds {

    /**
     * Kotlin callers read these as AudioEffectIds.meteorEffect. Because they are plain val rather
     * than const val, Java reaches them through getters on AudioEffectIds.AudioEffectHelper.
     */
    companion object AudioEffectHelper {

        //LED流水灯模式
        val meteorEffect = 0 //流星灯

        val waveEffect = 1 //波动灯

        val skatingEffect = 2 //溜冰灯

        val rainEffect = 3 //雨点

        val horseEffect = 4 //跑马灯

        val flowingWaterEffect = 5 //流水灯

        val trainEffect = 6 //火车

        val strobeEffect = 7 //频闪灯

        val gradualEffect = 8; // 部分渐变

        /**
         * Effect ids run contiguously from 0 to 9. A new effect needs a branch in both
         * getEffectDrawable and getEffectName, or it falls to their default branches.
         */
        val breathingEffect = 9; // 部分呼吸

        // music_ids
        val songbirdMusic = 1; // 鸟鸣虫叫 Songbird

        val flowingWaterMusic = 2; // 源流水声 The spring of water

        val oceanSeagullsMusic = 3; // 海鸟海浪 Ocean seagulls

        val oceanWaveMusic = 4; // 海浪 Ocean wave

        val goodnightMusic = 5; // 晚安 Goodnight

        val leisurelyPianoMusic = 6; // 闲庭钢琴 Leisurely piano

        val napMusic = 7; // 午睡 Nap

        val ripplingOnLakeMusic = 8; // 涟漪湖面 Rippling on lake

        val nostalgiaMusic = 9; // 怀旧 Nostalgia

        val childhoodMusic = 10; // 童年旧事 Scenes from childhood

        val swiftPianoMusic = 11; // 敏捷钢琴 Swift piano

        val wonderlandMusic = 12; // 仙境 Wonderland

        val sunsetGuitarMusic = 13; // 日落吉他 Sunset in guitar

        /**
         * Shares the value 0 with meteorEffect. getMusicName has a name for it, but addMusicItems
         * never adds an entry for it.
         */
        val noPlayMusic = 0; // 不播放 No play

        /**
         * Declared after noPlayMusic, but it continues the track numbering, so tracks run 1 to 14.
         */
        val dancingMusic = 14; // 摇摆 Dancing

        /**
         * 0xFF (255) lies outside both id ranges. For it, getEffectDrawable gives dy_eff_default
         * and both name functions return an empty string.
         */
        val invalidMode = 0xFF;//无效的


        // 获取效果对应的 Drawable
        fun getEffectDrawable(context: Context, effectId: Int): Drawable {
            // Branches are checked top to bottom and the first match wins. Any id outside 0–9,
            // such as 12, gets dy_eff_default. The trailing !! makes a null from getDrawable throw
            // NullPointerException instead of returning null.
            return when (effectId) {
                meteorEffect -> context.getDrawable(R.drawable.dy_eff_mete)
                waveEffect -> context.getDrawable(R.drawable.dy_eff_wave)
                skatingEffect -> context.getDrawable(R.drawable.dy_eff_skating)
                rainEffect -> context.getDrawable(R.drawable.dy_eff_rain)
                horseEffect -> context.getDrawable(R.drawable.dy_eff_horse)
                flowingWaterEffect -> context.getDrawable(R.drawable.dy_eff_flowing_water)
                trainEffect -> context.getDrawable(R.drawable.dy_eff_train)
                strobeEffect -> context.getDrawable(R.drawable.dy_eff_stroboscopic)
                gradualEffect -> context.getDrawable(R.drawable.dy_eff_gradual)
                breathingEffect -> context.getDrawable(R.drawable.dy_eff_breathing)
                else -> context.getDrawable(R.drawable.dy_eff_default)  // 提供一个默认的 Drawable
            }!!
        }

        // 获取效果对应的名称
        fun getEffectName(context: Context, effectId: Int): String {
            // Unknown ids return an empty string rather than throwing; for example, effectId 10
            // returns "".
            return when (effectId) {
                meteorEffect -> context.getString(R.string.meteor)
                waveEffect -> context.getString(R.string.wave)
                skatingEffect -> context.getString(R.string.skating)
                rainEffect -> context.getString(R.string.rainbow)
                horseEffect -> context.getString(R.string.cycle_mixed_color)
                flowingWaterEffect -> context.getString(R.string.running_water)
                trainEffect -> context.getString(R.string.train)
                strobeEffect -> context.getString(R.string.strobe)
                gradualEffect -> context.getString(R.string.gradation)
                breathingEffect -> context.getString(R.string.breathing)
                else -> ""  // 提供一个默认的名称
            }
        }

        /**
         * Covers ids 0 through 14. Any other id, including invalidMode, returns an empty string.
         */
        fun getMusicName(context: Context, musicId: Int): String {
            return when (musicId) {
                noPlayMusic -> context.getString(R.string.no_play)
                songbirdMusic -> context.getString(R.string.music_songbird)
                flowingWaterMusic -> context.getString(R.string.music_flowing_water)
                oceanSeagullsMusic -> context.getString(R.string.music_ocean_seagulls)
                oceanWaveMusic -> context.getString(R.string.music_ocean_wave)
                goodnightMusic -> context.getString(R.string.music_goodnight)
                leisurelyPianoMusic -> context.getString(R.string.music_leisurely_piano)
                napMusic -> context.getString(R.string.music_nap)
                ripplingOnLakeMusic -> context.getString(R.string.music_rippling_on_lake)
                nostalgiaMusic -> context.getString(R.string.music_nostalgia)
                childhoodMusic -> context.getString(R.string.music_scenes_from_childhood)
                swiftPianoMusic -> context.getString(R.string.music_swift_piano)
                wonderlandMusic -> context.getString(R.string.music_wonderland)
                sunsetGuitarMusic -> context.getString(R.string.music_sunset_in_guitar)
                dancingMusic -> context.getString(R.string.music_dancing)
                else -> ""  // 提供一个默认的名称
            }
        }

        /**
         * Appends without clearing list, so calling it twice on the same list repeats the entries.
         */
        fun addMusicItems(context: Context, songInfo: Mp3SongInfoBean, list: MutableList<ComDialogRvEntity>) {
            // A null songSupportList adds nothing. Each element is converted with toInt() before
            // matching. Entries keep the order of songSupportList, and a repeated id is added each
            // time it appears. Ids with no branch, such as 0 or anything above 14, are skipped
            // silently because the when has no else.
            songInfo.songSupportList?.forEach { musicId ->
                when (musicId.toInt()) {
                    // The songbird entry is the only one created with true as its second argument;
                    // every other track passes false. Each entry carries its own track id and the
                    // MUSICANDFM type.
                    songbirdMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_songbird),
                                    true,
                                    songbirdMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    flowingWaterMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_flowing_water),
                                    false,
                                    flowingWaterMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    oceanSeagullsMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_ocean_seagulls),
                                    false,
                                    oceanSeagullsMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    oceanWaveMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_ocean_wave),
                                    false,
                                    oceanWaveMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    goodnightMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_goodnight),
                                    false,
                                    goodnightMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    leisurelyPianoMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_leisurely_piano),
                                    false,
                                    leisurelyPianoMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    napMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_nap),
                                    false,
                                    napMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    ripplingOnLakeMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_rippling_on_lake),
                                    false,
                                    ripplingOnLakeMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    nostalgiaMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_nostalgia),
                                    false,
                                    nostalgiaMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    childhoodMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_scenes_from_childhood),
                                    false,
                                    childhoodMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    swiftPianoMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_swift_piano),
                                    false,
                                    swiftPianoMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    wonderlandMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_wonderland),
                                    false,
                                    wonderlandMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    sunsetGuitarMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_sunset_in_guitar),
                                    false,
                                    sunsetGuitarMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                    // A new track needs a new val, a branch here and a branch in getMusicName.
                    dancingMusic -> list.add(
                            ComDialogRvEntity(
                                    context.getString(R.string.music_dancing),
                                    false,
                                    dancingMusic,
                                    ComDialogRvEntity.MUSICANDFM
                            )
                    )
                }
            }
        }
    }
}
