/*
 * ModeBean implementation with no fields of its own; only its type carries meaning.
 */
package com.ai.ecolor.protocol.bean;

public class DiyBean implements  ModeBean  {
}
