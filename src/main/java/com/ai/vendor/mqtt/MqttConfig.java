/*
 * Supplies MQTT connection settings (port, endpoint, root CA, certificate and private key) from
 * native methods in a library loaded when the class initializes. Each setting except the port has
 * a global and a Cn variant, and the Boolean overloads choose between them.
 */
package com.ai.vendor.mqtt;

public class MqttConfig {
    static {
        // If the library cannot be loaded, the class fails to initialize and none of these methods
        // can be called.
        System.loadLibrary("mqttConfig");
    }

    public static native short mqttPort();

    public static native String mqttEndPoint();

    public static native String getMqttRootCa1();

    public static native String getMqttCertificate();

    public static native String getMqttPrivateKey();


    public static native String mqttCnEndPoint();

    public static native String getMqttCnRootCa1();

    public static native String getMqttCnCertificate();

    public static native String getMqttCnPrivateKey();

    /**
     * The Boolean is unboxed, so null throws NullPointerException; true returns the global value
     * and false the Cn one.
     */
    public static String mqttEndPoint(Boolean isGlobalEndpoint){
        return isGlobalEndpoint ? mqttEndPoint() : mqttCnEndPoint();
    }

    public static String getMqttRootCa1(Boolean isGlobalEndpoint){
        return isGlobalEndpoint ? getMqttRootCa1() : getMqttCnRootCa1();
    }
    public static String getMqttCertificate(Boolean isGlobalEndpoint){
        return isGlobalEndpoint ? getMqttCertificate() : getMqttCnCertificate();
    }
    public static String getMqttPrivateKey(Boolean isGlobalEndpoint){
        return isGlobalEndpoint ? getMqttPrivateKey() : getMqttCnPrivateKey();
    }
}
