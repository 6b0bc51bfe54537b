/*
 * Cache record holding a type code, two selection flags, a name, a hardware id and an untyped
 * payload.
 */
package com.ai.ecolor.protocol.bean;

public class HardCacheData {

    public  int type =0 ;//数据类型
    public  boolean addSelected=false;
    public  boolean selected=false;
    public  String name="";

    public  int hardId;
    public  Object object;
}
