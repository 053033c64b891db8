package com.solnoza.DynamicAppIcon;

public final class R {
    private R() {}

    public static final class mipmap {
        public static final int ai10001 = 0x7f0e0000;
        public static final int ai11002 = 0x7f0e0003;
        public static final int ai11003 = 0x7f0e0006;
        public static final int ai11004 = 0x7f0e0009;
        public static final int ai11005 = 0x7f0e000c;
        public static final int ai11006 = 0x7f0e000f;
        public static final int ai11007 = 0x7f0e0012;
        public static final int ai11008 = 0x7f0e0015;
        public static final int ai25005 = 0x7f0e0018;
        private mipmap() {}
    }
}
