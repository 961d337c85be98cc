package unnamed;

/** The app's resource ids as the `unnamed` helpers name them (com.cynoza.qkyz.R under another package). */
public final class R {
    private R() {
    }

    public static final class color {
        public static final int color_50000000 = com.cynoza.qkyz.R.color.color_50000000;
        public static final int color_E0F3FF = com.cynoza.qkyz.R.color.color_E0F3FF;
        public static final int surface_primary = com.cynoza.qkyz.R.color.surface_primary;
        public static final int transparent = com.cynoza.qkyz.R.color.transparent;
    }

    public static final class id {
        public static final int etNickname = com.cynoza.qkyz.R.id.etNickname;
        public static final int ivClose = com.cynoza.qkyz.R.id.ivClose;
        public static final int ivFemaleCheck = com.cynoza.qkyz.R.id.ivFemaleCheck;
        public static final int ivMaleCheck = com.cynoza.qkyz.R.id.ivMaleCheck;
        public static final int layoutFemale = com.cynoza.qkyz.R.id.layoutFemale;
        public static final int layoutMale = com.cynoza.qkyz.R.id.layoutMale;
        public static final int tvCancel = com.cynoza.qkyz.R.id.tvCancel;
        public static final int tvConfirm = com.cynoza.qkyz.R.id.tvConfirm;
        public static final int tvContent = com.cynoza.qkyz.R.id.tvContent;
        public static final int tvTitle = com.cynoza.qkyz.R.id.tvTitle;
    }

    public static final class layout {
        public static final int layout_confirm_dialog = com.cynoza.qkyz.R.layout.layout_confirm_dialog;
        public static final int layout_edit_nickname_dialog = com.cynoza.qkyz.R.layout.layout_edit_nickname_dialog;
        public static final int layout_select_gender_dialog = com.cynoza.qkyz.R.layout.layout_select_gender_dialog;
    }

    public static final class style {
        public static final int ThemeOverlay_Tyzb_DatePicker = com.cynoza.qkyz.R.style.ThemeOverlay_Tyzb_DatePicker;
    }
}
