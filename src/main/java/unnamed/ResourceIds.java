/*
 * Maps resource names to fixed integer ids, grouped into final nested classes whose ids each share
 * one upper part, such as 0x7f0b for Id and 0x7f06 for Color2. Callers read a static field and
 * hand the int to an Android resource lookup, view finder or setter, which resolves it at run
 * time; no field here holds a color, text, layout or flag value itself. Attr and Styleable work
 * together: Styleable's arrays list attribute ids, several equal to Attr fields, and its plain int
 * fields are positions within those arrays rather than ids. There are no methods, so no call order
 * matters; all state is static and set when each nested class loads.
 */
package unnamed;

/**
 * Final and made only of static nested classes, so callers reach an id as ResourceIds.Group.name
 * with no instance, and since each group is final too, none can be extended by subclassing.
 */
public final class ResourceIds {

  /**
   * View ids sharing the 0x7f0b upper part, all distinct and rising in listed order; a view finder
   * returns a view only when a layout tagged that view with the same id.
   */
  public static final class Id {

    /**
     * These fields are static but not final, so they are not compile-time constants: none can
     * serve as a switch case label, and callers read the field at run time rather than having the
     * number copied into their own code.
     */
    public static int container = 0x7f0b00c5;
    public static int etNickname = 0x7f0b0121;
    public static int etPwd = 0x7f0b0124;
    /**
     * ivBack (0x7f0b01d7) and iv_back (0x7f0b0233) are separate ids, as are tvTitle (0x7f0b065d)
     * and tv_title (0x7f0b067d); a lookup with one spelling finds nothing tagged with the other,
     * so the name used must match the one the view carries.
     */
    public static int ivBack = 0x7f0b01d7;
    public static int ivClose = 0x7f0b01de;
    public static int ivEye = 0x7f0b01e9;
    public static int ivFemaleCheck = 0x7f0b01ea;
    public static int ivMaleCheck = 0x7f0b0201;
    public static int iv_arrow = 0x7f0b0232;
    public static int iv_back = 0x7f0b0233;
    public static int iv_icon = 0x7f0b0234;
    public static int iv_right_icon = 0x7f0b0235;
    public static int layoutFemale = 0x7f0b026a;
    public static int layoutMale = 0x7f0b0297;
    public static int lottieView = 0x7f0b0303;
    public static int pwdLayout = 0x7f0b0393;
    public static int titleLayout = 0x7f0b0467;
    public static int tvCancel = 0x7f0b04ac;
    public static int tvConfirm = 0x7f0b04c9;
    public static int tvContent = 0x7f0b04ca;
    public static int tvFemale = 0x7f0b0506;
    public static int tvMale = 0x7f0b0577;
    public static int tvName = 0x7f0b0592;
    public static int tvTip = 0x7f0b065c;
    public static int tvTitle = 0x7f0b065d;
    public static int tvTop = 0x7f0b065e;
    public static int tv_right_text = 0x7f0b067c;
    public static int tv_title = 0x7f0b067d;
  }

  /**
   * Color ids under 0x7f06. Each field is an id to resolve, not a packed color: white is
   * 0x7f06065c, and handing that int straight to a setter that takes a color value paints whatever
   * those bits mean, not the named color.
   */
  public static final class Color2 {

    public static int appearance_action_fill = 0x7f06001d;
    public static int appearance_chart_band = 0x7f06001e;
    public static int appearance_chart_canvas = 0x7f06001f;
    public static int appearance_chart_divider = 0x7f060020;
    public static int appearance_chart_icon_text = 0x7f060021;
    public static int appearance_surface_color_848484 = 0x7f060030;
    public static int appearance_surface_color_F5F5F5 = 0x7f060031;
    /**
     * The appearance_ entries have their own ids apart from the like-named color_ entries:
     * appearance_surface_color_FF111111 is 0x7f060032 while color_FF111111 is 0x7f0600c9, so
     * swapping one name for the other picks a different resource even though their suffixes match.
     */
    public static int appearance_surface_color_FF111111 = 0x7f060032;
    public static int appearance_surface_color_FF4C5D7D = 0x7f060033;
    public static int appearance_surface_color_FFA9B4C4 = 0x7f060034;
    public static int appearance_surface_color_FFB7BDC6 = 0x7f060035;
    public static int appearance_surface_color_FFBEE0CB = 0x7f060036;
    public static int appearance_surface_color_FFCBE7D6 = 0x7f060037;
    public static int appearance_surface_color_FFCFDBE8 = 0x7f060038;
    public static int appearance_surface_color_FFD2D5DD = 0x7f060039;
    public static int appearance_surface_color_FFD2D8E4 = 0x7f06003a;
    public static int appearance_surface_color_FFD9E9FF = 0x7f06003b;
    public static int appearance_surface_color_FFDBE2EA = 0x7f06003c;
    public static int appearance_surface_color_FFDBE3EC = 0x7f06003d;
    public static int appearance_surface_color_FFDCE2EA = 0x7f06003e;
    public static int appearance_surface_color_FFDDE5EE = 0x7f06003f;
    public static int appearance_surface_color_FFDDE6EE = 0x7f060040;
    public static int appearance_surface_color_FFE0E0E0 = 0x7f060041;
    public static int appearance_surface_color_FFE0E5ED = 0x7f060042;
    public static int appearance_surface_color_FFE3E7EF = 0x7f060043;
    public static int appearance_surface_color_FFE5E5EA = 0x7f060044;
    public static int appearance_surface_color_FFE6EBF3 = 0x7f060045;
    public static int appearance_surface_color_FFE7EAF2 = 0x7f060046;
    public static int appearance_surface_color_FFE8ECF0 = 0x7f060047;
    public static int appearance_surface_color_FFE8ECF3 = 0x7f060048;
    public static int appearance_surface_color_FFE8EEF5 = 0x7f060049;
    public static int appearance_surface_color_FFE9ECF2 = 0x7f06004a;
    public static int appearance_surface_color_FFEAF5EE = 0x7f06004b;
    public static int appearance_surface_color_FFEAF6EE = 0x7f06004c;
    public static int appearance_surface_color_FFECEDEE = 0x7f06004d;
    public static int appearance_surface_color_FFEEEEEE = 0x7f06004e;
    public static int appearance_surface_color_FFEEF1F6 = 0x7f06004f;
    public static int appearance_surface_color_FFEEF2FB = 0x7f060050;
    public static int appearance_surface_color_FFF0F0F0 = 0x7f060051;
    public static int appearance_surface_color_FFF0F1F3 = 0x7f060052;
    public static int appearance_surface_color_FFF0F6FF = 0x7f060053;
    public static int appearance_surface_color_FFF1F2F5 = 0x7f060054;
    public static int appearance_surface_color_FFF1F3F7 = 0x7f060055;
    public static int appearance_surface_color_FFF1F3F8 = 0x7f060056;
    public static int appearance_surface_color_FFF1F4F8 = 0x7f060057;
    public static int appearance_surface_color_FFF2F8FF = 0x7f060058;
    public static int appearance_surface_color_FFF4D4D7 = 0x7f060059;
    public static int appearance_surface_color_FFF4F5F7 = 0x7f06005a;
    public static int appearance_surface_color_FFF4F5F8 = 0x7f06005b;
    public static int appearance_surface_color_FFF5F7FA = 0x7f06005d;
    public static int appearance_surface_color_FFF5F7FB = 0x7f06005e;
    public static int appearance_surface_color_FFF8F8F8 = 0x7f06005f;
    public static int appearance_surface_color_FFFDF1F2 = 0x7f060060;
    public static int appearance_surface_color_FFFFD9C3 = 0x7f060061;
    public static int appearance_surface_color_FFFFF1E8 = 0x7f060062;
    public static int appearance_surface_color_FFFFF1F3 = 0x7f060063;
    public static int appearance_surface_color_FFFFF5EE = 0x7f060064;
    public static int appearance_surface_color_FFFFFAEB = 0x7f060065;
    public static int appearance_switch_track_off = 0x7f060066;
    /**
     * Same split for text: appearance_text_color_181818 is 0x7f060067 and color_181818 is
     * 0x7f0600ad, two ids that resolve independently.
     */
    public static int appearance_text_color_181818 = 0x7f060067;
    public static int appearance_text_color_666666 = 0x7f060068;
    public static int appearance_text_color_848484 = 0x7f060069;
    public static int appearance_text_color_FF222222 = 0x7f06006b;
    public static int appearance_text_color_FF242424 = 0x7f06006c;
    public static int appearance_text_color_FF333333 = 0x7f06006d;
    public static int appearance_text_color_FF3A3A3A = 0x7f06006e;
    public static int appearance_text_color_FF8D97A3 = 0x7f060070;
    public static int appearance_text_color_FF999999 = 0x7f060071;
    public static int appearance_text_color_FFCCCCCC = 0x7f060072;
    public static int bg_dialog_input = 0x7f060078;
    public static int bg_divider = 0x7f060079;
    public static int bg_divider_alt = 0x7f06007a;
    public static int bg_divider_light = 0x7f06007b;
    public static int bg_overlay_dark = 0x7f06007c;
    public static int bg_overlay_dialog = 0x7f06007d;
    public static int bg_overlay_light = 0x7f06007e;
    public static int bg_page = 0x7f06007f;
    public static int bg_page_alt = 0x7f060080;
    public static int bg_section = 0x7f060081;
    public static int black = 0x7f060082;
    public static int cancel_body = 0x7f06009c;
    public static int card_sub = 0x7f06009d;
    public static int card_title = 0x7f06009e;
    public static int chat_anchor_content = 0x7f0600a3;
    public static int chat_name_blue = 0x7f0600a4;
    /**
     * The hex in a name such as color_00FFFFFF is only part of the name; the field holds the id
     * 0x7f0600a8, and the actual color comes from resolving that id.
     */
    public static int color_00FFFFFF = 0x7f0600a8;
    public static int color_0A000000 = 0x7f0600a9;
    public static int color_10000000 = 0x7f0600aa;
    public static int color_14A3A3A3 = 0x7f0600ab;
    public static int color_14FFFFFF = 0x7f0600ac;
    public static int color_181818 = 0x7f0600ad;
    public static int color_1A4CC0FF = 0x7f0600ae;
    public static int color_1AFFA726 = 0x7f0600af;
    public static int color_26000000 = 0x7f0600b0;
    public static int color_26FFFFFF = 0x7f0600b1;
    public static int color_33FFFFFF = 0x7f0600b2;
    public static int color_44000000 = 0x7f0600b3;
    public static int color_4CC0FF = 0x7f0600b4;
    public static int color_50000000 = 0x7f0600b5;
    public static int color_66000000 = 0x7f0600b6;
    public static int color_666666 = 0x7f0600b7;
    public static int color_66FFFFFF = 0x7f0600b8;
    public static int color_757B8B = 0x7f0600b9;
    public static int color_80000000 = 0x7f0600ba;
    public static int color_848484 = 0x7f0600bb;
    public static int color_AA000000 = 0x7f0600bd;
    public static int color_B3FFFFFF = 0x7f0600be;
    public static int color_CC000000 = 0x7f0600c0;
    public static int color_CC4CC0FF = 0x7f0600c1;
    public static int color_E0F3FF = 0x7f0600c2;
    public static int color_E6222232 = 0x7f0600c3;
    public static int color_E84040 = 0x7f0600c4;
    public static int color_F4F6FA = 0x7f0600c5;
    public static int color_F5F5F5 = 0x7f0600c6;
    public static int color_FF0066FF = 0x7f0600c7;
    public static int color_FF095CD9 = 0x7f0600c8;
    public static int color_FF111111 = 0x7f0600c9;
    public static int color_FF11151E = 0x7f0600ca;
    public static int color_FF1B8A4A = 0x7f0600cb;
    public static int color_FF1E2A87 = 0x7f0600cd;
    public static int color_FF1F2B3A = 0x7f0600ce;
    public static int color_FF202433 = 0x7f0600cf;
    public static int color_FF2196F3 = 0x7f0600d0;
    public static int color_FF222222 = 0x7f0600d1;
    public static int color_FF242424 = 0x7f0600d2;
    public static int color_FF2A2F3D = 0x7f0600d3;
    public static int color_FF2E2A36 = 0x7f0600d4;
    public static int color_FF2F3A4D = 0x7f0600d5;
    public static int color_FF329A33 = 0x7f0600d6;
    public static int color_FF333333 = 0x7f0600d7;
    public static int color_FF3A2818 = 0x7f0600d9;
    public static int color_FF3A3A3A = 0x7f0600da;
    public static int color_FF3DDC84 = 0x7f0600dc;
    public static int color_FF46C989 = 0x7f0600dd;
    public static int color_FF4A58C7 = 0x7f0600de;
    public static int color_FF4C5D7D = 0x7f0600df;
    public static int color_FF4CAF50 = 0x7f0600e0;
    public static int color_FF5353 = 0x7f0600e1;
    public static int color_FF5774FF = 0x7f0600e3;
    public static int color_FF594330 = 0x7f0600e4;
    public static int color_FF5A3A1F = 0x7f0600e5;
    public static int color_FF5D3D00 = 0x7f0600e6;
    public static int color_FF5D77E5 = 0x7f0600e7;
    public static int color_FF6E7079 = 0x7f0600e8;
    public static int color_FF72C46F = 0x7f0600e9;
    public static int color_FF7A4F2A = 0x7f0600ea;
    public static int color_FF7D8A9A = 0x7f0600ec;
    public static int color_FF8D5AF7 = 0x7f0600ef;
    public static int color_FF8D97A3 = 0x7f0600f0;
    public static int color_FF8EC3F5 = 0x7f0600f1;
    public static int color_FF90CAF9 = 0x7f0600f2;
    public static int color_FF999999 = 0x7f0600f4;
    public static int color_FF9AA1AB = 0x7f0600f5;
    public static int color_FF9E71E8 = 0x7f0600f6;
    public static int color_FFA06A00 = 0x7f0600f7;
    public static int color_FFA9B4C4 = 0x7f0600f8;
    public static int color_FFB7BDC6 = 0x7f0600f9;
    public static int color_FFBEE0CB = 0x7f0600fa;
    public static int color_FFC0C5D2 = 0x7f0600fb;
    public static int color_FFC62828 = 0x7f0600fc;
    public static int color_FFCBE7D6 = 0x7f0600fd;
    public static int color_FFCCCCCC = 0x7f0600fe;
    public static int color_FFCFDBE8 = 0x7f0600ff;
    public static int color_FFD10663 = 0x7f060100;
    public static int color_FFD2D5DD = 0x7f060101;
    public static int color_FFD2D8E4 = 0x7f060102;
    public static int color_FFD32F2F = 0x7f060103;
    public static int color_FFD5D5D5 = 0x7f060104;
    public static int color_FFD61E5B = 0x7f060105;
    public static int color_FFD6DFEA = 0x7f060106;
    public static int color_FFD9E2ED = 0x7f060108;
    public static int color_FFD9E9FF = 0x7f060109;
    public static int color_FFDBE2EA = 0x7f06010b;
    public static int color_FFDBE3EC = 0x7f06010c;
    public static int color_FFDCE2EA = 0x7f06010e;
    public static int color_FFDDE5EE = 0x7f06010f;
    public static int color_FFDDE6EE = 0x7f060110;
    public static int color_FFDDE8FF = 0x7f060111;
    public static int color_FFE06472 = 0x7f060112;
    public static int color_FFE0E0E0 = 0x7f060113;
    public static int color_FFE0E5ED = 0x7f060114;
    public static int color_FFE3E7EF = 0x7f060115;
    public static int color_FFE3F2FD = 0x7f060116;
    public static int color_FFE5E5EA = 0x7f060117;
    public static int color_FFE6EBF3 = 0x7f060118;
    public static int color_FFE7EAF2 = 0x7f060119;
    public static int color_FFE7EDF5 = 0x7f06011a;
    public static int color_FFE85C5A = 0x7f06011d;
    public static int color_FFE8ECF0 = 0x7f06011e;
    public static int color_FFE8ECF3 = 0x7f06011f;
    public static int color_FFE8EEF5 = 0x7f060120;
    public static int color_FFE95B67 = 0x7f060121;
    public static int color_FFE9ECF2 = 0x7f060122;
    public static int color_FFE9EFFA = 0x7f060123;
    public static int color_FFEAF5EE = 0x7f060124;
    public static int color_FFEAF6EE = 0x7f060125;
    public static int color_FFECEDEE = 0x7f060126;
    public static int color_FFEEEEEE = 0x7f060127;
    public static int color_FFEEF1F6 = 0x7f060128;
    public static int color_FFEEF2FB = 0x7f060129;
    public static int color_FFEEF3F9 = 0x7f06012a;
    public static int color_FFEF5350 = 0x7f06012b;
    public static int color_FFF0B24A = 0x7f06012c;
    public static int color_FFF0F0F0 = 0x7f06012d;
    public static int color_FFF0F1F3 = 0x7f06012e;
    public static int color_FFF0F6FF = 0x7f060130;
    public static int color_FFF15A5A = 0x7f060131;
    public static int color_FFF1F2F5 = 0x7f060132;
    public static int color_FFF1F3F7 = 0x7f060133;
    public static int color_FFF1F3F8 = 0x7f060134;
    public static int color_FFF1F4F8 = 0x7f060135;
    public static int color_FFF2C24B = 0x7f060136;
    public static int color_FFF2F8FF = 0x7f060137;
    public static int color_FFF36A6A = 0x7f060138;
    public static int color_FFF3CF3A = 0x7f060139;
    public static int color_FFF4D4D7 = 0x7f06013a;
    public static int color_FFF4F4F4 = 0x7f06013b;
    public static int color_FFF4F5F7 = 0x7f06013c;
    public static int color_FFF4F5F8 = 0x7f06013d;
    public static int color_FFF56C7F = 0x7f06013f;
    public static int color_FFF5F7FA = 0x7f060140;
    public static int color_FFF5F7FB = 0x7f060141;
    public static int color_FFF6F9FC = 0x7f060142;
    public static int color_FFF7D246 = 0x7f060143;
    public static int color_FFF7D35C = 0x7f060144;
    public static int color_FFF8F8F8 = 0x7f060146;
    public static int color_FFFDF1F2 = 0x7f060147;
    public static int color_FFFF2D7E = 0x7f060148;
    public static int color_FFFF3030 = 0x7f060149;
    public static int color_FFFF4081 = 0x7f06014a;
    public static int color_FFFF4670 = 0x7f06014b;
    public static int color_FFFF4A5D = 0x7f06014c;
    public static int color_FFFF4C5F = 0x7f06014d;
    public static int color_FFFF4D00 = 0x7f06014e;
    public static int color_FFFF4F5F = 0x7f06014f;
    public static int color_FFFF6A3D = 0x7f060150;
    public static int color_FFFF6B3D = 0x7f060151;
    public static int color_FFFF7043 = 0x7f060152;
    public static int color_FFFF7AB6 = 0x7f060153;
    public static int color_FFFF8A00 = 0x7f060154;
    public static int color_FFFF8F66 = 0x7f060155;
    public static int color_FFFF9800 = 0x7f060156;
    public static int color_FFFFB84D = 0x7f060157;
    public static int color_FFFFC107 = 0x7f060158;
    public static int color_FFFFD9C3 = 0x7f060159;
    public static int color_FFFFE6B2 = 0x7f06015a;
    public static int color_FFFFE8E0 = 0x7f06015b;
    public static int color_FFFFE95F = 0x7f06015c;
    public static int color_FFFFF1E8 = 0x7f06015d;
    public static int color_FFFFF1F3 = 0x7f06015e;
    public static int color_FFFFF5D6 = 0x7f06015f;
    public static int color_FFFFF5EE = 0x7f060160;
    public static int color_FFFFFAEB = 0x7f060161;
    public static int detail_away_fill = 0x7f060195;
    public static int detail_green_end = 0x7f060196;
    public static int detail_header_basket_end = 0x7f060197;
    /**
     * Paired names do not follow start-then-end in id order: detail_header_basket_end is
     * 0x7f060197 and detail_header_basket_start is 0x7f060198, so a pair's partner can't be found
     * by adding one to the start id.
     */
    public static int detail_header_basket_start = 0x7f060198;
    public static int detail_header_football_end = 0x7f060199;
    public static int detail_header_football_start = 0x7f06019a;
    public static int detail_home_fill = 0x7f06019b;
    public static int detail_live_blue = 0x7f06019c;
    public static int detail_live_blue_translucent = 0x7f06019d;
    public static int detail_live_red = 0x7f06019e;
    public static int detail_live_red_translucent = 0x7f06019f;
    public static int detail_soft_bg = 0x7f0601a0;
    public static int detail_surface = 0x7f0601a1;
    public static int detail_text_dark = 0x7f0601a2;
    public static int detail_text_mid = 0x7f0601a3;
    public static int detail_track = 0x7f0601a4;
    public static int detail_weather_clear_end = 0x7f0601a5;
    public static int detail_weather_clear_start = 0x7f0601a6;
    public static int detail_weather_cloud_end = 0x7f0601a7;
    public static int detail_weather_cloud_start = 0x7f0601a8;
    public static int detail_weather_rain_end = 0x7f0601a9;
    public static int detail_weather_rain_start = 0x7f0601aa;
    public static int dialog_link = 0x7f0601b2;
    public static int dialog_title = 0x7f0601b3;
    public static int feedback_reward_text = 0x7f0601c9;
    /**
     * Ten entries rise by one each, from league_color_0 at 0x7f060212 to league_color_9 at
     * 0x7f06021b; an index n maps to league_color_0 + n only while that run stays unbroken, so a
     * table of these fields is the sturdier way to choose one by number.
     */
    public static int league_color_0 = 0x7f060212;
    public static int league_color_1 = 0x7f060213;
    public static int league_color_2 = 0x7f060214;
    public static int league_color_3 = 0x7f060215;
    public static int league_color_4 = 0x7f060216;
    public static int league_color_5 = 0x7f060217;
    public static int league_color_6 = 0x7f060218;
    public static int league_color_7 = 0x7f060219;
    public static int league_color_8 = 0x7f06021a;
    public static int league_color_9 = 0x7f06021b;
    public static int live_chat_notice_admin_bg = 0x7f06021f;
    public static int live_chat_notice_admin_border = 0x7f060220;
    public static int live_chat_notice_anchor_bg = 0x7f060221;
    public static int live_chat_notice_anchor_border = 0x7f060222;
    public static int live_indicator = 0x7f060245;
    public static int live_notice = 0x7f060247;
    public static int live_score_blue = 0x7f06024f;
    public static int live_score_red = 0x7f060250;
    public static int live_stat_blue_bg = 0x7f060251;
    public static int live_stat_red_bg = 0x7f060252;
    public static int live_tab_active = 0x7f060253;
    public static int live_text_bright = 0x7f060254;
    public static int live_text_light = 0x7f060255;
    public static int live_text_soft = 0x7f060256;
    public static int live_white_alpha30 = 0x7f060257;
    public static int live_white_alpha80 = 0x7f060258;
    public static int live_white_alpha85 = 0x7f060259;
    public static int live_white_alpha90 = 0x7f06025a;
    public static int match_basket_cell_bg = 0x7f0604ca;
    public static int match_basket_hot = 0x7f0604cb;
    public static int match_basket_league = 0x7f0604cc;
    public static int match_basket_live = 0x7f0604cd;
    public static int match_basket_muted = 0x7f0604ce;
    public static int match_basket_orange = 0x7f0604cf;
    public static int match_basket_score = 0x7f0604d0;
    public static int match_basket_team = 0x7f0604d1;
    public static int match_card_team = 0x7f0604d4;
    public static int match_divider = 0x7f0604d7;
    public static int match_event_label = 0x7f0604d8;
    public static int match_event_text = 0x7f0604d9;
    public static int match_event_time = 0x7f0604da;
    public static int match_live_accent = 0x7f0604db;
    public static int match_live_anchor_bg = 0x7f0604dc;
    public static int match_live_card_end = 0x7f0604dd;
    public static int match_live_card_start = 0x7f0604de;
    public static int match_live_card_stroke = 0x7f0604df;
    public static int match_live_hot_text = 0x7f0604e0;
    public static int match_live_league_bg = 0x7f0604e1;
    public static int match_live_league_text = 0x7f0604e2;
    public static int match_live_meta_text = 0x7f0604e3;
    public static int match_live_quarter_bg = 0x7f0604e4;
    public static int match_live_status_bg = 0x7f0604e5;
    public static int match_live_status_text = 0x7f0604e6;
    public static int match_live_team_text = 0x7f0604e7;
    public static int match_primary = 0x7f0604e8;
    public static int match_schedule_card_end = 0x7f0604f0;
    public static int match_schedule_card_start = 0x7f0604f1;
    public static int match_schedule_card_stroke = 0x7f0604f2;
    public static int match_schedule_chip_bg = 0x7f0604f3;
    public static int match_schedule_chip_text = 0x7f0604f4;
    public static int match_schedule_date_text = 0x7f0604f5;
    public static int match_schedule_time_bg = 0x7f0604f6;
    public static int match_schedule_time_text = 0x7f0604f7;
    public static int match_schedule_vs_bg = 0x7f0604f8;
    public static int match_schedule_vs_text = 0x7f0604f9;
    public static int match_text_primary = 0x7f0604fc;
    public static int match_text_secondary = 0x7f0604fd;
    public static int message_join_bg = 0x7f0605a5;
    public static int message_push_bg = 0x7f0605a8;
    public static int message_search_bg = 0x7f0605a9;
    public static int message_tag_fans_bg = 0x7f0605aa;
    public static int message_tag_fans_text = 0x7f0605ab;
    public static int message_tag_official_text = 0x7f0605ac;
    public static int mine_about_menu = 0x7f0605ad;
    public static int mine_about_sub = 0x7f0605ae;
    public static int mine_about_title = 0x7f0605af;
    public static int mine_desc = 0x7f0605b0;
    public static int mine_feedback_count = 0x7f0605b1;
    public static int mine_feedback_hint = 0x7f0605b2;
    public static int mine_menu_text = 0x7f0605b3;
    public static int mine_setting_right = 0x7f0605bc;
    public static int mine_title = 0x7f0605bd;
    public static int mine_value = 0x7f0605be;
    public static int secondary_page_title_text = 0x7f060616;
    public static int surface_primary = 0x7f06063e;
    public static int text_body = 0x7f060645;
    public static int text_dark_alt = 0x7f060646;
    public static int text_hint = 0x7f060647;
    public static int text_label = 0x7f060648;
    public static int text_muted = 0x7f060649;
    public static int text_primary = 0x7f06064a;
    public static int text_secondary = 0x7f06064b;
    public static int text_tertiary = 0x7f06064c;
    public static int text_title = 0x7f06064d;
    public static int transparent = 0x7f060650;
    public static int white = 0x7f06065c;
    public static int white70 = 0x7f060665;
  }

  /**
   * Ids for XML resources under 0x7f17; the fields name the files, and their contents come only
   * from resolving these ids.
   */
  public static final class Xml {

    public static int file_paths = 0x7f170002;
    public static int locales_config = 0x7f170003;
    public static int network_security_config = 0x7f170008;
  }

  /**
   * Layout ids under 0x7f0e; each int names a layout as a whole, not any view in it, so it belongs
   * with inflation calls and not with a view finder, which takes ids from Id.
   */
  public static final class Layout2 {

    public static int dialog_loading = 0x7f0e005e;
    public static int item_stick_head = 0x7f0e00ca;
    public static int layout_confirm_dialog = 0x7f0e00d1;
    public static int layout_edit_nickname_dialog = 0x7f0e00e1;
    public static int layout_select_gender_dialog = 0x7f0e00e5;
    public static int view_set_pwd_input = 0x7f0e013f;
    public static int view_setting_item = 0x7f0e0140;
  }

  /**
   * String ids under 0x7f14. A text setter that takes a resource id resolves these to text,
   * whereas joining one onto a string with + yields its decimal digits; common_ok would give the
   * decimal form of 0x7f1400b5.
   */
  public static final class StringRes {

    public static int common_cancel = 0x7f1400b3;
    public static int common_confirm = 0x7f1400b4;
    public static int common_ok = 0x7f1400b5;
    public static int dialog_set_gender_title = 0x7f1400e3;
    public static int dialog_set_nickname_hint = 0x7f1400e4;
    public static int dialog_set_nickname_title = 0x7f1400e5;
    public static int gender_female = 0x7f1401a4;
    public static int gender_male = 0x7f1401a5;
    public static int setting_item_left_placeholder = 0x7f1403fa;
  }

  /**
   * Single style id under 0x7f15; the name ThemeOverlay_Tyzb_DatePicker is used as it stands, and
   * the style's contents come from resolving the id.
   */
  public static final class ThemeStyle {

    public static int ThemeOverlay_Tyzb_DatePicker = 0x7f150380;
  }

  /**
   * Boolean resource ids: the fields hold ids such as 0x7f050041, never true or false, so a flag
   * check has to resolve the id and test the result, since the int itself is never zero.
   */
  public static final class Bool {

    public static int appearance_light_system_bars = 0x7f050003;
    public static int secondary_page_branded_chrome_enabled = 0x7f050041;
  }

  /**
   * Drawable ids under 0x7f08. ic_eye_close is 0x7f0802f2 and ic_eye_open is 0x7f0802f3, two
   * separate ids, so an image showing one changes only when the other id is set on it.
   */
  public static final class Drawable2 {

    public static int bg_btn_cancel_pill = 0x7f080101;
    public static int bg_btn_confirm_pill = 0x7f080102;
    public static int bg_btn_confirm_round = 0x7f080103;
    public static int bg_dialog_round_12 = 0x7f080124;
    public static int bg_input_round_8 = 0x7f08014e;
    public static int bg_option_round_8 = 0x7f080204;
    public static int bg_pwd_input_round_16 = 0x7f080212;
    public static int bg_secondary_page_title_bar = 0x7f08021e;
    public static int ic_arrow_right = 0x7f0802d9;
    public static int ic_checked_orange = 0x7f0802e9;
    public static int ic_close = 0x7f0802ec;
    public static int ic_eye_close = 0x7f0802f2;
    public static int ic_eye_open = 0x7f0802f3;
  }

  /**
   * Mipmap ids under 0x7f11, a group apart from Drawable2: Drawable2.ic_close is 0x7f0802ec while
   * ic_close_dialog here is 0x7f110005, so an id from one group can't stand in for a name from the
   * other.
   */
  public static final class Mipmap {

    public static int ic_close_dialog = 0x7f110005;
    public static int ic_close_down_doalog = 0x7f110006;
    public static int ic_dismiss = 0x7f110007;
    public static int ic_logo = 0x7f110010;
    public static int ic_my_friend = 0x7f110014;
    public static int ic_search = 0x7f11001a;
    public static int ic_version_top_bg = 0x7f11001d;
  }

  /**
   * Custom attribute ids under 0x7f04. Styleable repeats these numbers as literals inside its
   * arrays rather than reading these fields, so changing an id here leaves the arrays holding the
   * old value until they are edited to match.
   */
  public static final class Attr {

    public static int itemIcon = 0x7f0402b0;
    public static int itemTitle = 0x7f0402ca;
    public static int rightIcon = 0x7f04045c;
    public static int rightText = 0x7f04045d;
    public static int rightTextColor = 0x7f04045e;
    /**
     * selectedBackgroundColor and selectedTextColor appear in IndexView as slots 2 and 3; the
     * other eight attributes in this group all appear in SettingItemView.
     */
    public static int selectedBackgroundColor = 0x7f040475;
    public static int selectedTextColor = 0x7f040476;
    public static int showArrow = 0x7f040493;
    public static int showIcon = 0x7f040497;
    public static int titleTextColor = 0x7f0405d1;
  }

  /**
   * Attribute arrays and slot numbers for reading a view's attributes in one call: an array is
   * passed to Android's obtainStyledAttributes, which returns values in the array's order, and
   * each ClassName_attr field gives the slot to read. Those fields are small positions, not
   * resource ids, so passing one where an id is expected looks up the wrong thing.
   */
  public static final class Styleable {

    /**
     * Mixes two platform attributes with two from Attr: slots 2 and 3 hold 0x7f040475 and
     * 0x7f040476, the same values as Attr.selectedBackgroundColor and Attr.selectedTextColor.
     */
    public static int[] IndexView = { android.R.attr.textSize, android.R.attr.textColor, 0x7f040475, 0x7f040476 };
    /**
     * Each index must equal its attribute's position in IndexView: textColor sits at slot 1, so
     * IndexView_android_textColor is 1 even though it is listed before IndexView_android_textSize
     * at 0; reordering the array without renumbering these reads the wrong attribute.
     */
    public static int IndexView_android_textColor = 1;
    public static int IndexView_android_textSize = 0;
    /**
     * Reading slot 2 gives the value a view supplied for selectedBackgroundColor; when the view
     * leaves it out, the lookup falls back to the default the caller passes.
     */
    public static int IndexView_selectedBackgroundColor = 2;
    public static int IndexView_selectedTextColor = 3;
    /**
     * Eight Attr values in ascending order, from itemIcon at 0x7f0402b0 to titleTextColor at
     * 0x7f0405d1, each equal to the Attr field of the same name.
     */
    public static int[] SettingItemView = { 0x7f0402b0, 0x7f0402ca, 0x7f04045c, 0x7f04045d, 0x7f04045e, 0x7f040493, 0x7f040497, 0x7f0405d1 };
    public static int SettingItemView_itemIcon = 0;
    public static int SettingItemView_itemTitle = 1;
    public static int SettingItemView_rightIcon = 2;
    public static int SettingItemView_rightText = 3;
    public static int SettingItemView_rightTextColor = 4;
    /**
     * Worked case: SettingItemView_showArrow is 5, and SettingItemView[5] is 0x7f040493, the same
     * as Attr.showArrow, so the value read at slot 5 is that attribute's value. Inserting an
     * attribute earlier in the array shifts every later slot, so showArrow, showIcon and
     * titleTextColor would each have to move up by one.
     */
    public static int SettingItemView_showArrow = 5;
    public static int SettingItemView_showIcon = 6;
    /**
     * 7 is the last valid slot, since the array has eight entries; an index of 8 or more falls
     * outside it.
     */
    public static int SettingItemView_titleTextColor = 7;
  }
}
