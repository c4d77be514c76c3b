package q.rorbin.verticaltablayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int indicator_color = 2130969106;
        public static final int indicator_corners = 2130969107;
        public static final int indicator_gravity = 2130969110;
        public static final int indicator_width = 2130969113;
        public static final int tab_height = 2130969708;
        public static final int tab_margin = 2130969709;
        public static final int tab_mode = 2130969710;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int man_01_none = 2131230927;
        public static final int man_01_pressed = 2131230928;
        public static final int man_02_none = 2131230929;
        public static final int man_02_pressed = 2131230930;
        public static final int man_03_none = 2131230931;
        public static final int man_03_pressed = 2131230932;
        public static final int man_04_none = 2131230933;
        public static final int man_04_pressed = 2131230934;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int item_qtabview = 2131493270;

        private layout() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099714;
        public static final int colorPrimary = 2131099743;
        public static final int colorPrimaryDark = 2131099744;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820605;

        private string() {
        }
    }

    public static final class id {
        public static final int fill = 2131296671;
        public static final int fixed = 2131296684;
        public static final int left = 2131296962;
        public static final int right = 2131297259;
        public static final int scrollable = 2131297382;

        private id() {
        }
    }

    public static final class styleable {
        public static final int VerticalTabLayout_indicator_color = 0;
        public static final int VerticalTabLayout_indicator_corners = 1;
        public static final int VerticalTabLayout_indicator_gravity = 2;
        public static final int VerticalTabLayout_indicator_width = 3;
        public static final int VerticalTabLayout_tab_height = 4;
        public static final int VerticalTabLayout_tab_margin = 5;
        public static final int VerticalTabLayout_tab_mode = 6;
        public static final int[] VerticalTabLayout = {R.attr.indicator_color, R.attr.indicator_corners, R.attr.indicator_gravity, R.attr.indicator_width, R.attr.tab_height, R.attr.tab_margin, R.attr.tab_mode};

        private styleable() {
        }
    }
}
