// Stand-in for Digits: what to verify (the phone number) and whom to tell (the callback).
package com.digits.sdk.android;

public class AuthConfig {
    final AuthCallback authCallback;
    final String phoneNumber;

    private AuthConfig(AuthCallback authCallback, String phoneNumber) {
        this.authCallback = authCallback;
        this.phoneNumber = phoneNumber;
    }

    public static class Builder {
        private AuthCallback authCallback;
        private String phoneNumber;

        public Builder() {
        }

        public Builder withAuthCallBack(AuthCallback authCallback) {
            this.authCallback = authCallback;
            return this;
        }

        public Builder withPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public AuthConfig build() {
            if (authCallback == null) {
                throw new IllegalArgumentException("AuthCallback must not be null");
            }
            return new AuthConfig(authCallback, phoneNumber);
        }
    }
}
