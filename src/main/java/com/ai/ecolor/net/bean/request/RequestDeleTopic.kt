/*
 * Topic deletion request that carries only a nullable topic id and has no cmd field.
 */
package com.ai.ecolor.net.bean.request

import com.ai.ecolor.net.bean.base.INoGuardAble

class RequestDeleTopic(
    var topic_id: Int?
) : INoGuardAble
