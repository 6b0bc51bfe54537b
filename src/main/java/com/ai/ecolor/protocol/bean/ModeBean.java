package com.ai.ecolor.protocol.bean;

import com.ai.ecolor.inter.INoGuardAble;

/**
 *各种模式bean 父类
 */
public interface ModeBean  extends INoGuardAble {
}
