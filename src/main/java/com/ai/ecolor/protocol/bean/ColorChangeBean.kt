/*
 * Field-less ModeBean whose instances hold no data of their own.
 */
package com.ai.ecolor.protocol.bean

class ColorChangeBean : ModeBean
