package com.dalmevo;

/**自动生成类，你不应该试着更改它手动 以反映更改您的资源文件。**/
public final class R {
    private R() {}

    public static final class color {
        public static final int custom_dialog_bg = 0x7f030004;
        public static final int custom_dialog_button = 0x7f030005;
        public static final int custom_dialog_message = 0x7f030006;
        public static final int custom_dialog_title = 0x7f030007;
        public static final int splitline_bottom = 0x7f030012;
        public static final int splitline_title = 0x7f030013;

        private color() {}
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f040000;
        public static final int activity_vertical_margin = 0x7f040001;

        private dimen() {}
    }
    public static final class drawable {
        public static final int arrow = 0x7f050026;
        public static final int button_normal = 0x7f050052;
        public static final int button_press = 0x7f050053;
        public static final int custom_date_bg = 0x7f050081;
        public static final int custom_dialog_bg = 0x7f050082;
        public static final int custom_dialog_button = 0x7f050083;
        public static final int custom_toast_bg = 0x7f050085;
        public static final int frame_loading = 0x7f0500a4;
        public static final int ic_launcher = 0x7f0500c2;
        public static final int loading_01 = 0x7f0500fc;
        public static final int loading_02 = 0x7f0500fd;
        public static final int loading_03 = 0x7f0500fe;
        public static final int loading_04 = 0x7f0500ff;
        public static final int loading_05 = 0x7f050100;
        public static final int loading_06 = 0x7f050101;
        public static final int loading_07 = 0x7f050102;
        public static final int loading_08 = 0x7f050103;
        public static final int loading_09 = 0x7f050104;
        public static final int loading_10 = 0x7f050105;
        public static final int loading_11 = 0x7f050106;
        public static final int loading_12 = 0x7f050107;
        public static final int selector_button = 0x7f050131;
        public static final int wheel_bg = 0x7f050207;
        public static final int wheel_val = 0x7f050208;
        public static final int xlistview_arrow = 0x7f050211;

        private drawable() {}
    }
    public static final class id {
        public static final int button1 = 0x7f06000d;
        public static final int cancel = 0x7f060010;
        public static final int clear = 0x7f060018;
        public static final int day = 0x7f060023;
        public static final int determine = 0x7f060025;
        public static final int head_arrowImageView = 0x7f06005a;
        public static final int head_contentLayout = 0x7f06005b;
        public static final int head_lastUpdatedTextView = 0x7f06005c;
        public static final int head_progressBar = 0x7f06005d;
        public static final int head_tipsTextView = 0x7f06005e;
        public static final int list_item_textview = 0x7f0600a5;
        public static final int load_more_tv = 0x7f0600ab;
        public static final int load_more_view = 0x7f0600ac;
        public static final int loading_layout = 0x7f0600ae;
        public static final int message = 0x7f0600c3;
        public static final int month = 0x7f0600c4;
        public static final int promptText = 0x7f06010e;
        public static final int splitline = 0x7f06015c;
        public static final int splitline_left = 0x7f06015d;
        public static final int splitline_right = 0x7f06015e;
        public static final int textView1 = 0x7f06017e;
        public static final int title = 0x7f06018c;
        public static final int toastTextInfo = 0x7f06018d;
        public static final int viewlinear = 0x7f06020a;
        public static final int xListView = 0x7f060210;
        public static final int xlistview_footer_content = 0x7f060211;
        public static final int xlistview_footer_hint_textview = 0x7f060212;
        public static final int xlistview_footer_progressbar = 0x7f060213;
        public static final int xlistview_header_arrow = 0x7f060214;
        public static final int xlistview_header_content = 0x7f060215;
        public static final int xlistview_header_hint_textview = 0x7f060216;
        public static final int xlistview_header_progressbar = 0x7f060217;
        public static final int xlistview_header_text = 0x7f060218;
        public static final int xlistview_header_time = 0x7f060219;
        public static final int year = 0x7f06021c;

        private id() {}
    }
    public static final class layout {
        public static final int activity_main = 0x7f070001;
        public static final int custom_dailog_01 = 0x7f070012;
        public static final int custom_dailog_02 = 0x7f070013;
        public static final int custom_dailog_selectdate = 0x7f070014;
        public static final int custom_layout_date = 0x7f070016;
        public static final int custom_progress_win8 = 0x7f070017;
        public static final int custom_toast_01 = 0x7f070019;
        public static final int hyjx_listview_footer = 0x7f070027;
        public static final int hyjx_listview_head = 0x7f070028;
        public static final int item_xlistview = 0x7f07002d;
        public static final int xlistview_footer = 0x7f070080;
        public static final int xlistview_header = 0x7f070081;
        public static final int xlistview_main = 0x7f070082;

        private layout() {}
    }
    public static final class string {
        public static final int action_settings = 0x7f090000;
        public static final int app_name = 0x7f090002;
        public static final int cancel = 0x7f090005;
        public static final int clear = 0x7f09000a;
        public static final int determine = 0x7f09000c;
        public static final int hello_world = 0x7f090015;
        public static final int hyjx_loadMore = 0x7f090018;
        public static final int hyjx_loading = 0x7f090019;
        public static final int tipcontent = 0x7f090038;
        public static final int tiptitle = 0x7f090039;
        public static final int xlistview_footer_hint_normal = 0x7f09006d;
        public static final int xlistview_footer_hint_ready = 0x7f09006e;
        public static final int xlistview_header_hint_loading = 0x7f09006f;
        public static final int xlistview_header_hint_normal = 0x7f090070;
        public static final int xlistview_header_hint_ready = 0x7f090071;
        public static final int xlistview_header_last_time = 0x7f090072;

        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int Dialog = 0x7f0a0002;

        private style() {}
    }
}
