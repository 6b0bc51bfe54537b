/*
 * Empty ModeBean with no fields or behaviour of its own.
 */
package com.ai.ecolor.protocol.bean;

public class TestModeBean implements ModeBean {
}
