package com.tortelio.example;

/** Wrapper for resource IDs.
  */
public final class R {
    private R() {};

    public final static class dimen {
        private dimen() {};
        public static int activity_horizontal_margin=2131099723;
        public static int activity_vertical_margin=2131099724;
    }
    public final static class drawable {
        private drawable() {};
        public static int ic_launcher=2131165312;
    }
    public final static class layout {
        private layout() {};
        public static int activity_main=2131361821;
    }
    public final static class raw {
        private raw() {};
        public static int spherical_pano=2131492880;
    }
    public final static class string {
        private string() {};
        public static int app_name=2131558477;
    }
    public final static class style {
        private style() {};
        public static int AppBaseTheme=2131623941;
        /** Application theme. */
        public static int AppTheme=2131623944;
    }
}
