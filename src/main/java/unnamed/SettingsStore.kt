/*
 * Stores app settings, user profile values, per-device version strings and scene or effect lists
 * through SpUtils key/value calls, and builds scene menu entries from bundled JSON assets. Simple
 * values pass straight through SpUtils.get/put with a typed default, and the value read back is
 * cast to that type. Lists are turned into JSON strings with Gson or JsonUtils and parsed back on
 * read. Most list readers return null or the default when the stored text is empty or unreadable.
 * Scene lists are read fresh from the assets on every call, filtered by the device's stored scene
 * ids, and turned into ChangjingModeEntity rows whose resources are looked up by name through
 * ResUtils. Methods without a Context parameter use BaseApplication.instance instead.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.ai.ecolor.BuildConfig
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseApplication
import com.ai.ecolor.net.bean.ChangjingModeEntity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.protocol.bean.DynamicEffectItemBean
import com.ai.ecolor.protocol.bean.EditMutColor
import com.ai.ecolor.protocol.bean.OtherScenes
import com.ai.ecolor.protocol.bean.Scenes
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale

/**
 * Holds no state of its own: every value lives in SpUtils storage or the assets, so no caching
 * happens here.
 */
object SettingsStore {
    // region constants / keys
    private const val SKU_LIST = "sku_list"

    private const val DEVICE_SKU_LIST = "device_sku_list"

    private const val BLE_VER_DATA = "ble_ver_data"

    /**
     * SW_VER, HW_VER and UUID_VER are prefixes joined with a device address, so each device gets
     * its own key; for example, SW_VER with address "AA" becomes "sw_ver_AA".
     */
    private const val SW_VER = "sw_ver_"

    private const val HW_VER = "hw_ver_"

    private const val UUID_VER = "UUID_ver_"

    private const val GUIDE_FIRST = "guide_first"

    private const val FIRST_INTO_SEGMENTED_COLOUR = "first_into_segmented_colour"

    private const val FIRST_INTO_MOON_SEGMENTED_COLOUR = "first_into_moon_segmented_colour"

    private const val COMMUNITY_SEARCH_HISTORY = "community_search_history"

    /**
     * MESSAGE_COMMON is the group argument for both message lists, and MESSAGE_COMMON_KEY and
     * MESSAGE_SELECTED_KEY pick which list inside it is read.
     */
    private const val MESSAGE_COMMON = "message_common_"

    private const val MESSAGE_COMMON_KEY = "message_common_user"

    private const val MESSAGE_SELECTED_KEY = "message_common_selected"

    private const val WIFI_DATA = "wifi_data"

    private const val EMAIL = "email"

    private const val EMAIL_MD5 = "email_md5"

    private const val TOKEN = "token"

    private const val NICKNAME = "nickname"

    private const val HEAD_ICON = "head_icon"

    private const val SONG_LIST = "songList"

    private const val USER_ID = "user_id"

    private const val USER_COLOR_LIST = "user_color_list"

    private const val MCOLOR_LIST = "mcolor_list"

    private const val SKU_GET_TIME = "sku_get_time"

    /**
     * Joined with a SKU to form the group for per-SKU titles; see getSceneTitle for the full key
     * layout.
     */
    private const val SCENES_TITLE = "scenecs_title_"

    /**
     * DOODLE, DOODLE_INDEX and DYNAMIC_EFFECT are key prefixes that get an index appended; for
     * example, DOODLE with index 2 gives key "D2".
     */
    private const val DOODLE = "D"

    private const val DOODLE_INDEX = "DI_"

    private const val DYNAMIC_EFFECT = "dynamic_effect"

    private const val DYNAMIC_EFFECT_FILE = "dynamic_effect.json"

    private const val SCENES_FILE = "scenes.json"

    private const val OTHER_SCENES_FILE = "other_scenes.json"

    private const val SKU_FILE = "sku.json"

    private const val DEBUG_SKU_FILE = "debug_sku.json"

    private const val KEY_TV_CONFIG_SWITCH = "key_tv_config_switch"

    private const val KEY_TV_CONFIG_SCAL = "key_tv_config_scal"

    private const val KEY_TV_CONFIG_ISO = "key_tv_config_iso"

    private const val KEY_GROUP_DEVICE_ID = "group_device_id"

    private const val DEVICE_SCENE_ID = "device_scene_id"
    // endregion

    // region guide / settings flags
    fun isFirstIntoSegmentedColour(context: Context): Boolean {
        // Reads true until setFirstIntoSegmentedColour stores another value; the cast needs the
        // stored value to be a Boolean.
        return SpUtils.get(
            context.applicationContext,
            FIRST_INTO_SEGMENTED_COLOUR,
            true,
        ) as Boolean
    }

    fun setFirstIntoSegmentedColour(context: Context, first: Boolean) {
        SpUtils.put(context.applicationContext, FIRST_INTO_SEGMENTED_COLOUR, first)
    }

    /**
     * Also defaults to true, and is kept under its own key, separate from the plain
     * segmented-colour flag.
     */
    fun isFirstIntoMoonSegmentedColour(context: Context): Boolean {
        return SpUtils.get(
            context.applicationContext,
            FIRST_INTO_MOON_SEGMENTED_COLOUR,
            true,
        ) as Boolean
    }

    fun setFirstIntoMoonSegmentedColour(context: Context, first: Boolean) {
        SpUtils.put(context.applicationContext, FIRST_INTO_MOON_SEGMENTED_COLOUR, first)
    }

    fun isGuideFirst(context: Context): Boolean {
        // Unlike the two segmented-colour flags, this one defaults to false.
        return SpUtils.get(context.applicationContext, GUIDE_FIRST, false) as Boolean
    }

    fun setGuideFirst(context: Context, first: Boolean) {
        SpUtils.put(context.applicationContext, GUIDE_FIRST, first)
    }
    // endregion

    // region BLE version data
    fun getSwVerData(context: Context, macAddress: String?): String {
        // A null or empty address returns "" without touching storage; otherwise the read passes
        // BLE_VER_DATA as the group and SW_VER plus the address as the key.
        if (macAddress.isNullOrEmpty()) return ""
        return SpUtils.get(
            context.applicationContext,
            BLE_VER_DATA,
            SW_VER + macAddress,
            "",
        ) as String
    }

    fun setSwVerData(macAddress: String?, data: String?) {
        // A null data value is stored as an empty string, which reads back the same as having
        // nothing stored.
        SpUtils.put(BLE_VER_DATA, SW_VER + macAddress, data ?: "")
    }

    fun getHwVerData(context: Context, macAddress: String?): String {
        // Same lookup as getSwVerData, using the HW_VER prefix.
        if (macAddress.isNullOrEmpty()) return ""
        return SpUtils.get(
            context.applicationContext,
            BLE_VER_DATA,
            HW_VER + macAddress,
            "",
        ) as String
    }

    fun setHwVerData(macAddress: String?, data: String?) {
        SpUtils.put(BLE_VER_DATA, HW_VER + macAddress, data ?: "")
    }

    fun getUuidVerData(context: Context, macAddress: String?): String {
        // Same lookup as getSwVerData, using the UUID_VER prefix.
        if (macAddress.isNullOrEmpty()) return ""
        return SpUtils.get(
            context.applicationContext,
            BLE_VER_DATA,
            UUID_VER + macAddress,
            "",
        ) as String
    }

    fun setUuidVerData(macAddress: String?, data: String?) {
        SpUtils.put(BLE_VER_DATA, UUID_VER + macAddress, data ?: "")
    }
    // endregion

    // region group device id
    fun getGroupDeviceId(): Int {
        // Returns 0 when no group id has been stored; the cast needs the stored value to be an
        // Int.
        return SpUtils.get(BaseApplication.instance, KEY_GROUP_DEVICE_ID, 0) as Int
    }

    fun setGroupDeviceId(deviceId: Int) {
        SpUtils.put(BaseApplication.instance, KEY_GROUP_DEVICE_ID, deviceId)
    }
    // endregion

    // region wifi
    fun getWifiPassword(context: Context, wifiName: String): String {
        // Passwords are keyed by network name under WIFI_DATA, so networks with the same name
        // share one entry; an unknown name gives "".
        return SpUtils.get(
            context.applicationContext,
            WIFI_DATA,
            "ecolor_wifi_$wifiName",
            "",
        ) as String
    }

    fun saveWifiPassword(wifiName: String, wifiPass: String) {
        SpUtils.put(WIFI_DATA, "ecolor_wifi_$wifiName", wifiPass)
    }
    // endregion

    // region user/profile
    fun getUserId(context: Context): Int {
        // Returns 0 when no user id has been stored.
        return SpUtils.get(context.applicationContext, USER_ID, 0) as Int
    }

    fun setUserId(context: Context, userId: Int?) {
        SpUtils.put(context.applicationContext, USER_ID, userId)
    }

    fun getEmail(context: Context): String {
        return SpUtils.get(context.applicationContext, EMAIL, "") as String
    }

    fun setEmail(context: Context, email: String) {
        SpUtils.put(context.applicationContext, EMAIL, email)
    }

    fun getNickname(context: Context): String {
        return SpUtils.get(context.applicationContext, NICKNAME, "") as String
    }

    fun setNickname(context: Context, nickname: String) {
        SpUtils.put(context.applicationContext, NICKNAME, nickname)
    }

    fun getDisplayName(context: Context): String {
        // Falls back to the email when the nickname is empty; for example, nickname "" and email
        // "a@b" gives "a@b", and both empty gives "".
        return getNickname(context).ifEmpty { getEmail(context) }
    }

    fun getHeadIcon(context: Context): String {
        return SpUtils.get(context.applicationContext, HEAD_ICON, "") as String
    }

    fun setHeadIcon(context: Context, headIcon: String) {
        SpUtils.put(context.applicationContext, HEAD_ICON, headIcon)
    }

    fun getEmailMd5(context: Context): String {
        return SpUtils.get(context.applicationContext, EMAIL_MD5, "") as String
    }

    /**
     * Stores the given string as-is under EMAIL_MD5; this method does no hashing.
     */
    fun setEmailMd5(context: Context, email: String) {
        SpUtils.put(context.applicationContext, EMAIL_MD5, email)
    }

    fun getToken(context: Context): String {
        return SpUtils.get(context.applicationContext, TOKEN, "") as String
    }

    fun setToken(context: Context, token: String) {
        SpUtils.put(context.applicationContext, TOKEN, token)
    }

    fun getSongList(context: Context): String {
        return SpUtils.get(context.applicationContext, SONG_LIST, "") as String
    }

    fun setSongList(context: Context, songlist: String) {
        SpUtils.put(context.applicationContext, SONG_LIST, songlist)
    }
    // endregion

    // region user colors (my color list)
    fun getUserColorList(context: Context): List<MyColorDataEntity>? {
        // An empty stored string and malformed JSON both return null, so a caller cannot tell
        // "never saved" from "unreadable".
        val json = SpUtils.get(context.applicationContext, USER_COLOR_LIST, "") as String
        return if (!TextUtils.isEmpty(json)) {
            try {
                Gson().fromJson<List<MyColorDataEntity>>(
                    json,
                    object : TypeToken<List<MyColorDataEntity>>() {}.type,
                )
            } catch (_: Exception) {
                null
            }
        } else null
    }

    fun saveUserColorList(context: Context, colors: List<MyColorDataEntity>) {
        // An empty list returns before writing, so the list saved earlier stays in storage.
        if (colors.isEmpty()) return
        val json = Gson().toJson(colors)
        SpUtils.put(context.applicationContext, USER_COLOR_LIST, json)
    }
    // endregion

    // region community / messages
    fun getCommunitySearchHistory(): List<String> {
        // The "[]" default makes a missing history parse to an empty list.
        val json = SpUtils.get(
            BaseApplication.instance,
            COMMUNITY_SEARCH_HISTORY,
            "[]",
        ) as String
        // The result is a raw List cast unchecked to List<String>, so element types are not
        // verified until an element is used as a String.
        return JsonUtils.fromJson(json, List::class.java) as List<String>
    }

    fun saveCommunitySearchHistory(array: List<String>) {
        SpUtils.put(
            BaseApplication.instance,
            COMMUNITY_SEARCH_HISTORY,
            JsonUtils.toJson(array),
        )
    }

    /**
     * isSelected picks one of the two list keys inside the MESSAGE_COMMON group; both default to
     * "[]".
     */
    fun getMessageCommon(isSelected: Boolean): List<String> {
        val json = SpUtils.get(
            BaseApplication.instance,
            MESSAGE_COMMON,
            if (isSelected) MESSAGE_SELECTED_KEY else MESSAGE_COMMON_KEY,
            "[]",
        ) as String
        return JsonUtils.fromJson(json, List::class.java) as List<String>
    }

    fun saveMessageCommon(array: List<String>, isSelected: Boolean) {
        // Writes through the group-first overload with the same group and key the reader uses, so
        // the two stay in step.
        SpUtils.put(
            MESSAGE_COMMON,
            if (isSelected) MESSAGE_SELECTED_KEY else MESSAGE_COMMON_KEY,
            JsonUtils.toJson(array),
        )
    }
    // endregion

    // region mcolor list
    fun getMcolorList(context: Context): List<EditMutColor>? {
        // Same rule as getUserColorList: empty or malformed text gives null.
        val json = SpUtils.get(context.applicationContext, MCOLOR_LIST, "") as String
        return if (!TextUtils.isEmpty(json)) {
            try {
                Gson().fromJson<List<EditMutColor>>(
                    json,
                    object : TypeToken<List<EditMutColor>>() {}.type,
                )
            } catch (_: Exception) {
                null
            }
        } else null
    }

    fun saveMcolorList(context: Context, colors: List<EditMutColor>) {
        // Unlike saveUserColorList, this writes even an empty list, which later reads back as an
        // empty list rather than null.
        val json = Gson().toJson(colors)
        SpUtils.put(context.applicationContext, MCOLOR_LIST, json)
    }
    // endregion

    // region SKU fetch time
    fun getSkuGetTime(context: Context): Long {
        // 0L means no fetch time has been recorded; the cast needs the stored value to be a Long.
        return SpUtils.get(context.applicationContext, SKU_GET_TIME, 0L) as Long
    }

    fun setSkuGetTime(context: Context, time: Long) {
        SpUtils.put(context.applicationContext, SKU_GET_TIME, time)
    }
    // endregion

    // region scene title helpers
    fun getDoodleTitle(sku: String?, index: Int): String {
        // The default title is the title_doodle string followed by the one-based index; for
        // example, index 0 gives that string plus "1". The same default is returned when sku is
        // null or empty.
        return getSceneTitle(
            sku,
            DOODLE,
            index,
            BaseApplication.instance.resources.getString(R.string.title_doodle) + (index + 1),
        )
    }

    fun setDoodleTitle(sku: String?, index: Int, title: String) {
        putSceneTitle(sku, DOODLE, index, title)
    }

    /**
     * Writes under the DOODLE_INDEX prefix, which getJpgFileName reads back.
     */
    fun setDiTitle(sku: String?, index: Int, name: String) {
        putSceneTitle(sku, DOODLE_INDEX, index, name)
    }

    fun getDynamicEffectTitle(sku: String?): String {
        // This getter and saveDynamicEffectTitle both use index 5, so both address key
        // DYNAMIC_EFFECT followed by "5". readDynamicEffects parses this same value as effect
        // JSON.
        return getSceneTitle(sku, DYNAMIC_EFFECT, 5, "")
    }

    fun saveDynamicEffectTitle(sku: String?, title: String) {
        putSceneTitle(sku, DYNAMIC_EFFECT, 5, title)
    }

    /**
     * Returns null when nothing is stored for that index or the sku is empty; otherwise ".jpg" is
     * appended, so "sunset" gives "sunset.jpg".
     */
    fun getJpgFileName(sku: String?, index: Int): String? {
        val title = getSceneTitle(sku, DOODLE_INDEX, index, "")
        return if (title.isEmpty()) null else "$title.jpg"
    }
    // endregion

    // region TV settings
    fun isTvConfigSwitch(): Boolean {
        // Defaults to false.
        return SpUtils.get(
            BaseApplication.instance,
            KEY_TV_CONFIG_SWITCH,
            false,
        ) as Boolean
    }

    fun setTvConfigSwitch(isSwitch: Boolean) {
        SpUtils.put(BaseApplication.instance, KEY_TV_CONFIG_SWITCH, isSwitch)
    }

    fun getTvConfigScal(def: Int): Int {
        // The caller supplies the default, which is returned until setTvConfigScal stores a value.
        return SpUtils.get(BaseApplication.instance, KEY_TV_CONFIG_SCAL, def) as Int
    }

    fun getTvConfigIso(def: Int): Int {
        // The caller supplies the default, which is returned until setTvConfigIso stores a value.
        return SpUtils.get(BaseApplication.instance, KEY_TV_CONFIG_ISO, def) as Int
    }
    fun setTvConfigScal(scal: Int) {
        SpUtils.put(BaseApplication.instance, KEY_TV_CONFIG_SCAL, scal)
    }

    fun setTvConfigIso(iso: Int) {
        SpUtils.put(BaseApplication.instance, KEY_TV_CONFIG_ISO, iso)
    }
    // endregion

    // region scenes
    fun readScenesJson(context: Context): List<Scenes>? {
        // Opens and parses scenes.json on every call, so each caller gets new objects it can
        // change without affecting later calls.
        val json = context.applicationContext.assets
            .open(SCENES_FILE).bufferedReader(Charsets.UTF_8).use { it.readText() }
        return Gson().fromJson(
            json,
            object : TypeToken<List<Scenes>>() {}.type,
        )
    }

    fun readDynamicEffects(
        context: Context,
        sku: String?,
    ): List<DynamicEffectItemBean> {
        // The string saved through saveDynamicEffectTitle is used as the effect-list JSON; only an
        // exactly empty string falls back to the bundled asset.
        var json = getDynamicEffectTitle(sku)
        if (json == "") {
            json = context.applicationContext.assets
                .open(DYNAMIC_EFFECT_FILE).bufferedReader(Charsets.UTF_8).use { it.readText() }
        }
        // There is no try/catch here, unlike the cached-list readers, so malformed stored text
        // makes Gson throw to the caller.
        return Gson().fromJson(
            json,
            object : TypeToken<List<DynamicEffectItemBean>>() {}.type,
        )
    }

    fun saveDeviceSceneIds(context: Context, listId: List<Int>) {
        // Stored as a JSON array such as [1,4,7], which getDeviceSceneIds parses back.
        val json = Gson().toJson(listId)
        SpUtils.put(context.applicationContext, DEVICE_SCENE_ID, json)
    }

    fun getDeviceSceneIds(context: Context): List<Int>? {
        // Empty or malformed text returns null; getScenes treats null the same as an empty list.
        val json = SpUtils.get(context.applicationContext, DEVICE_SCENE_ID, "") as String
        if (!TextUtils.isEmpty(json)) {
            try {
                return Gson().fromJson<List<Int>>(
                    json,
                    object : TypeToken<List<Int>>() {}.type,
                )
            } catch (_: Exception) {
                return null
            }
        }
        return null
    }

    fun readDynamicEffectsWithOffset(
        context: Context,
        sku: String?,
        offset: Int? = null,
    ): List<DynamicEffectItemBean> {
        // The offset is added in place to freshly parsed items, so it never builds up across
        // calls; for example, offset 16 turns hardIndex 2 into 18. A null offset leaves the
        // indices unchanged.
        val items = readDynamicEffects(context, sku)
        if (offset != null) {
            for (item in items) item.hardIndex += offset
        }
        return items
    }

    fun saveSku(context: Context, deviceSkus: DeviceSkuEntity) {
        // The !! throws if product is null; an empty product returns before anything is written.
        val sku = deviceSkus.product!!
        if (sku.isEmpty()) {
            return
        }
        val json = Gson().toJson(deviceSkus)
        // The whole entity is stored as JSON under the SKU_LIST group and DEVICE_SKU_LIST key, the
        // same pair loadDeviceSku reads.
        SpUtils.put(SKU_LIST, DEVICE_SKU_LIST, json)
    }
    // endregion

    // region sku list
    fun loadDeviceSku(context: Context): DeviceSkuEntity? {
        // The default is the bundled asset text, chosen by DebugFlags.isDebug(). With nothing
        // cached, the asset itself is parsed as the cache, and the version check below then finds
        // equal versions.
        val json = SpUtils.get(
            context.applicationContext,
            SKU_LIST,
            DEVICE_SKU_LIST,
            if (DebugFlags.isDebug()) {
                context.assets.open(
                    DEBUG_SKU_FILE,
                ).bufferedReader(Charsets.UTF_8).use { it.readText() }
            } else {
                context.assets.open(SKU_FILE).bufferedReader(Charsets.UTF_8).use { it.readText() }
            },
        ) as String

        if (!TextUtils.isEmpty(json)) {
            try {
                val cacheSkuData = Gson().fromJson(json, DeviceSkuEntity::class.java)
                // Reads and parses the asset again, so its version can be compared with whatever
                // is cached.
                val debugSkuData = Gson().fromJson(
                    if (DebugFlags.isDebug()) {
                        context.assets.open(
                            DEBUG_SKU_FILE,
                        ).bufferedReader(Charsets.UTF_8).use { it.readText() }
                    } else {
                        context.assets.open(SKU_FILE).bufferedReader(Charsets.UTF_8)
                            .use { it.readText() }
                    },
                    DeviceSkuEntity::class.java,
                )
                // the bundled asset replaces the cached copy when its version is newer
                val isDebugNew = debugSkuData.version.toInt() > cacheSkuData.version.toInt()
                // For example, cached version 3 against asset version 4 makes the asset win and be
                // written back; 4 against 4 keeps the cached copy.
                return if (isDebugNew) {
                    SpUtils.put(SKU_LIST, DEVICE_SKU_LIST, debugSkuData)
                    debugSkuData
                } else cacheSkuData
            } catch (_: Exception) {
                // Any failure while reading, parsing or comparing versions returns null instead of
                // throwing.
                return null
            }
        }
        return null
    }

    fun getScenes(context: Context, hardIndexOffset: Int?): List<Scenes> {
        val sceens = ArrayList<Scenes>()
        val scenesList = readScenesJson(context)
        val deviceSceneId = getDeviceSceneIds(context)
        // With no stored ids (null or empty), only scenes with hardIndex below 11 are kept.
        // Otherwise a scene is kept when its hardIndex is in the stored list, in asset order
        // rather than id order.
        if (deviceSceneId == null || deviceSceneId.isEmpty()) {
            for (scenes in scenesList!!) {
                if (scenes.hardIndex < 11) {
                    sceens.add(scenes)
                }
            }
        } else {
            for (scenes in scenesList!!) {
                if (deviceSceneId.contains(scenes.hardIndex)) {
                    sceens.add(scenes)
                }
            }
        }
        // For example, offset 10 turns hardIndex 3 into 13. The change stays local because
        // readScenesJson parsed new objects for this call.
        hardIndexOffset?.let {
            for (scenes in sceens) scenes.hardIndex += it
        }
        return sceens
    }

    fun buildChangjingModesForSku(
        context: Context,
        deviceSceneId: List<Int>?,
        sku: String,
    ): List<ChangjingModeEntity> {
        val scenesList = readScenesJson(context)
        val changjingModes = ArrayList<ChangjingModeEntity>()

        // Unlike getScenes, a null id list gives an empty result, and only an empty list falls
        // back to the scenes below hardIndex 11.
        if (deviceSceneId != null && deviceSceneId.isEmpty()) {
            for (scenes in scenesList!!) {
                if (scenes.hardIndex < 11) {
                    addSceneMode(context, scenes, sku, changjingModes)
                }
            }
        } else if (deviceSceneId != null) {
            // Entries follow the order of the ids, and each id scans the whole asset list, so an
            // id that matches several scenes adds several entries. An unmatched id adds a
            // placeholder with default_name and the scence_default drawable only when BUILD_TYPE
            // is "debug"; otherwise it is dropped.
            for (id in deviceSceneId) {
                var found = false
                if (scenesList != null) {
                    for (scenes in scenesList) {
                        if (id == scenes.hardIndex) {
                            addSceneMode(context, scenes, sku, changjingModes)
                            found = true
                        }
                    }
                }
                if (!found && BuildConfig.BUILD_TYPE == "debug") {
                    val name = context.resources.getString(R.string.default_name)
                    val id1 = ResUtils.getDrawableId(context, "scence_default")
                    val id2 = ResUtils.getDrawableId(context, "scence_default")
                    changjingModes.add(
                        ChangjingModeEntity(name, id1, id2, false, id),
                    )
                }
            }
        }
        return changjingModes
    }

    fun buildChangjingModesByIds(
        context: Context,
        deviceSceneId: List<Int>?,
    ): List<ChangjingModeEntity> {
        val scenesList = readScenesJson(context)
        val changjingModes = ArrayList<ChangjingModeEntity>()

        // Same selection rules as buildChangjingModesForSku, but always with the generic name and
        // icons, without the SKU-suffixed lookups.
        if (deviceSceneId != null && deviceSceneId.isEmpty()) {
            for (value in scenesList!!) {
                if (value.hardIndex < 11) {
                    changjingModes.add(
                        ChangjingModeEntity(
                            context.resources.getString(ResUtils.getStringId(context, value.nameResid)),
                            ResUtils.getDrawableId(context, value.iconChooseId),
                            ResUtils.getDrawableId(context, value.iconNoChooseId),
                            false,
                            value.hardIndex,
                        ),
                    )
                }
            }
        } else if (deviceSceneId != null) {
            for (id in deviceSceneId) {
                var found = false
                if (scenesList != null) {
                    for (value in scenesList) {
                        if (id == value.hardIndex) {
                            changjingModes.add(
                                ChangjingModeEntity(
                                    context.resources.getString(ResUtils.getStringId(context, value.nameResid)),
                                    ResUtils.getDrawableId(context, value.iconChooseId),
                                    ResUtils.getDrawableId(context, value.iconNoChooseId),
                                    false,
                                    value.hardIndex,
                                ),
                            )
                            found = true
                        }
                    }
                }
                // The same debug-only placeholder for ids missing from scenes.json.
                if (!found && BuildConfig.BUILD_TYPE == "debug") {
                    val name = context.resources.getString(R.string.default_name)
                    val id1 = ResUtils.getDrawableId(context, "scence_default")
                    val id2 = ResUtils.getDrawableId(context, "scence_default")
                    changjingModes.add(
                        ChangjingModeEntity(name, id1, id2, false, id),
                    )
                }
            }
        }
        return changjingModes
    }

    fun buildChangjingModes(context: Context): List<ChangjingModeEntity> {
        val scenesList = readOtherScenesJson(context)
        val changjingModes = ArrayList<ChangjingModeEntity>()
        // Every entry of other_scenes.json becomes one mode, with no id filtering; hardIndex is
        // converted with toInt().
        for (scenes in scenesList) {
            val nameResId = ResUtils.getStringId(context, scenes.nameResid)
            val iconChooseId = ResUtils.getDrawableId(context, scenes.iconChooseId)
            val iconNoChooseId = ResUtils.getDrawableId(context, scenes.iconNoChooseId)
            val hardIndex = scenes.hardIndex.toInt()
            changjingModes.add(
                ChangjingModeEntity(
                    context.resources.getString(nameResId),
                    iconChooseId,
                    iconNoChooseId,
                    false,
                    hardIndex,
                ),
            )
        }
        return changjingModes
    }

    fun readOtherScenesJson(context: Context): List<OtherScenes> {
        // Like readScenesJson, parsed fresh from the asset on each call.
        val json = context.applicationContext.assets
            .open(OTHER_SCENES_FILE).bufferedReader(Charsets.UTF_8).use { it.readText() }
        return Gson().fromJson(
            json,
            object : TypeToken<List<OtherScenes>>() {}.type,
        )
    }

    // prefers sku-specific icons and names ("<res>_<sku>") and falls back to the generic ones
    private fun addSceneMode(
        context: Context,
        scenes: Scenes,
        sku: String,
        changjingModes: MutableList<ChangjingModeEntity>,
    ) {
        // Lowercasing uses the default locale. For example, sku "M1" and icon "ic_a" tries
        // "ic_a_m1" first; a 0 id from ResUtils counts as not found, and the plain name is used
        // instead.
        val skuLower = sku.lowercase(Locale.getDefault())
        var iconChooseId = ResUtils.getDrawableId(
            context,
            "${scenes.iconChooseId}_$skuLower",
        )
        if (iconChooseId == 0) {
            iconChooseId = ResUtils.getDrawableId(context, scenes.iconChooseId)
        }
        var iconNoChooseId = ResUtils.getDrawableId(
            context,
            "${scenes.iconNoChooseId}_$skuLower",
        )
        if (iconNoChooseId == 0) {
            iconNoChooseId = ResUtils.getDrawableId(context, scenes.iconNoChooseId)
        }

        // The name follows the same SKU-first, generic-fallback rule; each icon and the name fall
        // back independently.
        val nameResid = ResUtils.getStringId(
            context,
            "${scenes.nameResid}_$skuLower",
        )
        val name = if (nameResid != 0) {
            context.resources.getString(nameResid)
        } else {
            context.resources.getString(ResUtils.getStringId(context, scenes.nameResid))
        }
        changjingModes.add(
            ChangjingModeEntity(
                name,
                iconChooseId,
                iconNoChooseId,
                false,
                scenes.hardIndex,
            ),
        )
    }
    // endregion

    // region internal helpers
    private fun getSceneTitle(sku: String?, key: String, index: Int, def: String): String {
        // A null or empty sku skips storage and returns def.
        if (sku == null || sku.isEmpty()) {
            return def
        }
        // The group is SCENES_TITLE plus the sku, and the key is the prefix plus the index; for
        // example, sku "M1", DOODLE and index 2 read key "D2" in group "scenecs_title_M1".
        return SpUtils.get(
            BaseApplication.instance,
            SCENES_TITLE + sku,
            key + index,
            def,
        ) as String
    }

    private fun putSceneTitle(sku: String?, key: String, index: Int, title: String) {
        // Writes with the same group and key pattern that getSceneTitle reads.
        SpUtils.put("$SCENES_TITLE$sku", key + index, title)
    }
    // endregion
}
