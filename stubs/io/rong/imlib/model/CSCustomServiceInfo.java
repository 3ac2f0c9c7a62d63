/*
 * Stand-in for RongCloud IM (io.rong.imlib, not served here). No setting: who the user is in a
 * customer-service chat.
 */
package io.rong.imlib.model;

public class CSCustomServiceInfo {
    private final String nickName;

    private CSCustomServiceInfo(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public static class Builder {
        private String nickName;

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo(nickName);
        }
    }
}
