/*
 * Login methods with int codes; from returns OTP for any unmatched code, so from(0) and from(3)
 * both give OTP.
 */
package com.torrador.newsapp.enums;

public enum LoginMethod {
    OTP(1),
    PASSWORD(2);

    private final int value;

    LoginMethod(int value) {
        this.value = value;
    }

    public static LoginMethod from(int value) {
        for (LoginMethod method : LoginMethod.values()) {
            if (method.getValue() == value)
                return method;
        }
        return OTP;
    }

    public int getValue() {
        return this.value;
    }
}
