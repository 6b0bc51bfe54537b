package unnamed

import com.luck.picture.lib.engine.PictureSelectorEngine

/** The app's hooks for the picture selector, handed out by App.getPictureSelectorEngine(). */
class PictureSelectorEngineImpl : PictureSelectorEngine
