package com.oblavan.framework.millebornes;

/**
 * Resource ids of the 2D AR game (Ar2dFragment), pinned in res/values/public.xml to the same ids.
 */
public final class R {
    private R() {}

    public static final class id {
        public static int debug_view=0x7f0801e7;
        public static int image2d_view=0x7f0801e8;
        public static int texture_view=0x7f0801e9;

        private id() {}
    }
    public static final class layout {
        public static int ar2d_fragment=0x7f0a00e7;

        private layout() {}
    }
}
