package com.geetest.captcha;

// Stand-in for the GeeTest v4 captcha SDK (not served by the registry): captcha settings. The stand-in client has
// no web page, so it reads none of them but keeps them.
public final class GTCaptcha4Config {
    final String language;
    final int timeOut;
    final boolean canceledOnTouchOutside, debug;
    final String[] apiServers;

    GTCaptcha4Config(Builder b) {
        language = b.language;
        timeOut = b.timeOut;
        canceledOnTouchOutside = b.canceledOnTouchOutside;
        debug = b.debug;
        apiServers = b.apiServers;
    }

    public static final class Builder {
        private String language;
        private int timeOut;
        private boolean canceledOnTouchOutside, debug;
        private String[] apiServers = new String[0];

        public Builder setLanguage(String language) { this.language = language; return this; }

        public Builder setTimeOut(int timeOut) { this.timeOut = timeOut; return this; }

        public Builder setCanceledOnTouchOutside(boolean cancel) { this.canceledOnTouchOutside = cancel; return this; }

        public Builder setDebug(boolean debug) { this.debug = debug; return this; }

        public Builder setApiServers(String... servers) { this.apiServers = servers.clone(); return this; }

        public GTCaptcha4Config build() { return new GTCaptcha4Config(this); }
    }
}
