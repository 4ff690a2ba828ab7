/*
 * Lists client platforms, each with the integer code that ClientDefinition.write sends; codes are
 * explicit, so PLATFORM_ALL is 0 despite being declared last, and ordinals cannot stand in for
 * codes.
 */
package com.evernote.carousel;

public enum ClientPlatform {
    PLATFORM_EN_ANDROID(1),
    PLATFORM_EN_BLACKBERRY(2),
    PLATFORM_EN_IOS_BROWSER(3),
    PLATFORM_EN_IPAD(4),
    PLATFORM_EN_IPHONE(5),
    PLATFORM_EN_MAC(6),
    PLATFORM_EN_WINDOWS_8(7),
    PLATFORM_EN_WINDOWS_DESKTOP(8),
    PLATFORM_EN_WINDOWS_PHONE(9),
    PLATFORM_PENULTIMATE_IPAD(10),
    PLATFORM_EN_WEB(11),
    PLATFORM_ALL(0);
    
    private final int code;

    private ClientPlatform(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
