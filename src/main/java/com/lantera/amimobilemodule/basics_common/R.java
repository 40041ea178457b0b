package com.lantera.amimobilemodule.basics_common;

public final class R {
    private R() {}

    
    public static final class ViewIds {
        private ViewIds() {}

        public static final int barrier = 1980170246;

        public static final int bottom = 1980170258;

        public static final int center = 1980170279;

        public static final int confirm_button = 1980170283;

        public static final int container = 1980170290;

        public static final int fill = 1980170363;

        public static final int fragmentContainerView = 1980170369;

        public static final int icon = 1980170383;

        public static final int message = 1980170407;

        public static final int nestedFragmentContainerView = 1980170416;

        public static final int none = 1980170420;

        public static final int square = 1980170456;

        public static final int title = 1980170474;
    }

    
    public static final class attr {
        private attr() {}

        public static final int backgroundTint = 1979842564;
    }

    
    public static final class xml {
        private xml() {}

        public static final int fileprovider = 1980694528;
    }
}
