package com.netease.nimlib.analyze.device;

/** Stand-in for the chat SDK's analytics: what DeviceHelper gathers about the device. */
final class DeviceInfo {
    final String brand;
    final String model;
    final String imei;
    final long sdcardSize;
    final long totalMemory;
    final String os;
    final int osVersion;
    final String uid;
    final String geo;
    final String timeZone;

    DeviceInfo(String brand, String model, String imei, long sdcardSize, long totalMemory, String os,
               int osVersion, String uid, String geo, String timeZone) {
        this.brand = brand;
        this.model = model;
        this.imei = imei;
        this.sdcardSize = sdcardSize;
        this.totalMemory = totalMemory;
        this.os = os;
        this.osVersion = osVersion;
        this.uid = uid;
        this.geo = geo;
        this.timeZone = timeZone;
    }
}
