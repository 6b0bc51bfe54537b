/*
 * Pairs a video URL with a photo string, and both must be non-null.
 */
package com.ai.ecolor.net.bean.request

data class Video(
    var video_url: String,
    var video_photo: String,
)
