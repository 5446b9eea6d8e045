package com.rallelix.threebirds;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int birds = 2130837504;
    }
    public static final class layout {
        public static final int main = 2130903040;
    }
    public static final class raw {
        public static final int birds2 = 2130968576;
        public static final int buttons = 2130968577;
        public static final int click = 2130968578;
        public static final int cover = 2130968579;
        public static final int display = 2130968580;
        public static final int ic_launcher = 2130968581;
        public static final int letters = 2130968582;
        public static final int lose = 2130968583;
        public static final int payouts = 2130968584;
        public static final int rep1 = 2130968585;
        public static final int sky = 2130968586;
        public static final int sky2 = 2130968587;
        public static final int splash_large = 2130968588;
        public static final int voice1 = 2130968589;
        public static final int voice2 = 2130968590;
        public static final int win = 2130968591;
    }
    public static final class string {
        public static final int app_name = 2131034112;
    }
}
