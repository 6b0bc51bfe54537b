/*
 * Base bean carrying a scene id, zero by default, for scene subclasses.
 */
package com.ai.ecolor.protocol.bean

open class BaseSceneBean: ModeBean {
    var sceneId = 0
}
