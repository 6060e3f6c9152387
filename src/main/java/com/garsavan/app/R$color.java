/*
 * Maps each color resource name to the int ID Android uses to find that color in the app's
 * packaged resource table. A Resources lookup such as getColor(id) or getColorStateList(id) turns
 * one of these IDs into an actual color; the class itself stores no colors and no mutable state.
 * All 244 values share the prefix 0x7f0d, and their low 16 bits run from 0x0000 to 0x00f3. Every
 * field is a compile-time constant, so any class that references one has the number copied in when
 * it is compiled, and a changed value reaches those classes only after they are recompiled.
 */
package com.garsavan.app;

/**
 * Every member is static, so nothing here depends on an instance; the $ is an ordinary identifier
 * character in Java, and callers write R$color.name to reach a field.
 */
public final class R$color {
    /**
     * Fields are listed in name order, not ID order: this one holds entry 0x00e8 while
     * abc_input_method_navigation_guard, two lines down, holds 0x0000. Lookups depend only on the
     * number, so moving a line changes nothing. Editing a value points every caller at a different
     * table entry, or makes Resources throw NotFoundException when no entry has that ID.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0d00e8;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0d00e9;
    /**
     * Entry 0x0000, the lowest in this class; the highest is 0x00f3 in
     * switch_thumb_material_light. Split into bytes, 0x7f0d0000 has 0x7f on top and 0x0d next, the
     * same two bytes every field here carries, so only the low 16 bits tell the colors apart.
     */
    public static final int abc_input_method_navigation_guard = 0x7f0d0000;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0d00ea;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0d00eb;
    public static final int abc_primary_text_material_dark = 0x7f0d00ec;
    public static final int abc_primary_text_material_light = 0x7f0d00ed;
    public static final int abc_search_url_text = 0x7f0d00ee;
    public static final int abc_search_url_text_normal = 0x7f0d0001;
    public static final int abc_search_url_text_pressed = 0x7f0d0002;
    public static final int abc_search_url_text_selected = 0x7f0d0003;
    public static final int abc_secondary_text_material_dark = 0x7f0d00ef;
    public static final int abc_secondary_text_material_light = 0x7f0d00f0;
    public static final int accent_material_dark = 0x7f0d0004;
    public static final int accent_material_light = 0x7f0d0005;
    /**
     * The value is a resource ID, not an ARGB color. Passing it straight to a method that expects
     * a color, such as View.setBackgroundColor, uses 0x7f0d0006 as the color itself: alpha 0x7f,
     * red 0x0d, green 0x00, blue 0x06. That gives a half-transparent near-black, regardless of
     * what the resource table stores for aliceblue.
     */
    public static final int aliceblue = 0x7f0d0006;
    public static final int all_background = 0x7f0d0007;
    public static final int all_title_background = 0x7f0d0008;
    public static final int antiquewhite = 0x7f0d0009;
    public static final int appPrimary = 0x7f0d000a;
    public static final int aqua = 0x7f0d000b;
    public static final int aquamarine = 0x7f0d000c;
    public static final int azure = 0x7f0d000d;
    public static final int background_floating_material_dark = 0x7f0d000e;
    public static final int background_floating_material_light = 0x7f0d000f;
    public static final int background_material_dark = 0x7f0d0010;
    public static final int background_material_light = 0x7f0d0011;
    public static final int background_tab_pressed = 0x7f0d0012;
    public static final int beige = 0x7f0d0013;
    public static final int bg_sort_color = 0x7f0d0014;
    public static final int bisque = 0x7f0d0015;
    public static final int black = 0x7f0d0016;
    public static final int blanchedalmond = 0x7f0d0017;
    public static final int blue = 0x7f0d0018;
    public static final int blueviolet = 0x7f0d0019;
    public static final int bright_foreground_disabled_material_dark = 0x7f0d001a;
    public static final int bright_foreground_disabled_material_light = 0x7f0d001b;
    public static final int bright_foreground_inverse_material_dark = 0x7f0d001c;
    public static final int bright_foreground_inverse_material_light = 0x7f0d001d;
    public static final int bright_foreground_material_dark = 0x7f0d001e;
    public static final int bright_foreground_material_light = 0x7f0d001f;
    public static final int brown = 0x7f0d0020;
    public static final int btn_register_normal = 0x7f0d0021;
    public static final int btn_register_pressed = 0x7f0d0022;
    public static final int burlywood = 0x7f0d0023;
    public static final int button_material_dark = 0x7f0d0024;
    public static final int button_material_light = 0x7f0d0025;
    public static final int cadetblue = 0x7f0d0026;
    public static final int chartreuse = 0x7f0d0027;
    public static final int chat_btn_background = 0x7f0d0028;
    public static final int chat_btn_text_color = 0x7f0d0029;
    public static final int chat_msg_receive_text_color = 0x7f0d002a;
    public static final int chat_msg_send_text_color = 0x7f0d002b;
    public static final int chocolate = 0x7f0d002c;
    public static final int coral = 0x7f0d002d;
    public static final int core_video_btn_text_color = 0x7f0d002e;
    public static final int cornflowerblue = 0x7f0d002f;
    public static final int cornsilk = 0x7f0d0030;
    public static final int crimson = 0x7f0d0031;
    public static final int cyan = 0x7f0d0032;
    /**
     * dark_red (entry 0x0033) and darkred (entry 0x003f) are separate entries with separate IDs,
     * so swapping one name for the other changes which table entry is read.
     */
    public static final int dark_red = 0x7f0d0033;
    public static final int darkblue = 0x7f0d0034;
    public static final int darkcyan = 0x7f0d0035;
    public static final int darkgoldenrod = 0x7f0d0036;
    public static final int darkgray = 0x7f0d0037;
    public static final int darkgreen = 0x7f0d0038;
    /**
     * darkgray (0x0037) and darkgrey (0x0039) also have distinct entries, as do gray and grey,
     * dimgray and dimgrey, lightgray and lightgrey, and each slategray and slategrey pair. An
     * equality check on IDs never treats the two spellings of a pair as the same color.
     */
    public static final int darkgrey = 0x7f0d0039;
    public static final int darkkhaki = 0x7f0d003a;
    public static final int darkmagenta = 0x7f0d003b;
    public static final int darkolivegreen = 0x7f0d003c;
    public static final int darkorange = 0x7f0d003d;
    public static final int darkorchid = 0x7f0d003e;
    public static final int darkred = 0x7f0d003f;
    public static final int darksalmon = 0x7f0d0040;
    public static final int darkseagreen = 0x7f0d0041;
    public static final int darkslateblue = 0x7f0d0042;
    public static final int darkslategray = 0x7f0d0043;
    public static final int darkslategrey = 0x7f0d0044;
    public static final int darkturquoise = 0x7f0d0045;
    public static final int darkviolet = 0x7f0d0046;
    public static final int deeppink = 0x7f0d0047;
    public static final int deepskyblue = 0x7f0d0048;
    public static final int def_text_color = 0x7f0d0049;
    public static final int dim_foreground_disabled_material_dark = 0x7f0d004a;
    public static final int dim_foreground_disabled_material_light = 0x7f0d004b;
    public static final int dim_foreground_material_dark = 0x7f0d004c;
    public static final int dim_foreground_material_light = 0x7f0d004d;
    public static final int dimgray = 0x7f0d004e;
    public static final int dimgrey = 0x7f0d004f;
    public static final int dodgerblue = 0x7f0d0050;
    public static final int error_item_color = 0x7f0d0051;
    public static final int firebrick = 0x7f0d0052;
    public static final int floralwhite = 0x7f0d0053;
    public static final int forestgreen = 0x7f0d0054;
    public static final int fuchsia = 0x7f0d0055;
    public static final int gainsboro = 0x7f0d0056;
    public static final int ghostwhite = 0x7f0d0057;
    public static final int gold = 0x7f0d0058;
    public static final int goldenrod = 0x7f0d0059;
    public static final int gray = 0x7f0d005a;
    public static final int gray_color = 0x7f0d005b;
    public static final int green = 0x7f0d005c;
    public static final int greenyellow = 0x7f0d005d;
    public static final int grey = 0x7f0d005e;
    public static final int highlighted_text_material_dark = 0x7f0d005f;
    public static final int highlighted_text_material_light = 0x7f0d0060;
    public static final int hint_foreground_material_dark = 0x7f0d0061;
    public static final int hint_foreground_material_light = 0x7f0d0062;
    /**
     * A high entry, 0x00f1, placed by name between 0x0062 and 0x0063. The twelve fields numbered
     * 0x00e8 to 0x00f3 are scattered through the list this way, so a field's neighbours say
     * nothing about its own ID.
     */
    public static final int home_main_tab_1_bg = 0x7f0d00f1;
    public static final int home_tab_info_items_text_color = 0x7f0d0063;
    public static final int home_tab_info_title_bar_background_color = 0x7f0d0064;
    public static final int home_tab_info_title_bar_text_color = 0x7f0d0065;
    public static final int home_tab_mine_color = 0x7f0d0066;
    public static final int home_tab_nor_color = 0x7f0d0067;
    public static final int home_tab_pressed_color = 0x7f0d0068;
    public static final int honeydew = 0x7f0d0069;
    public static final int hotpink = 0x7f0d006a;
    public static final int indianred = 0x7f0d006b;
    public static final int indigo = 0x7f0d006c;
    public static final int ivory = 0x7f0d006d;
    public static final int khaki = 0x7f0d006e;
    public static final int lavender = 0x7f0d006f;
    public static final int lavenderblush = 0x7f0d0070;
    public static final int lawngreen = 0x7f0d0071;
    public static final int lemonchiffon = 0x7f0d0072;
    public static final int lightblue = 0x7f0d0073;
    public static final int lightcoral = 0x7f0d0074;
    public static final int lightcyan = 0x7f0d0075;
    public static final int lightgoldenrodyellow = 0x7f0d0076;
    public static final int lightgray = 0x7f0d0077;
    public static final int lightgreen = 0x7f0d0078;
    public static final int lightgrey = 0x7f0d0079;
    public static final int lightpink = 0x7f0d007a;
    public static final int lightsalmon = 0x7f0d007b;
    public static final int lightseagreen = 0x7f0d007c;
    public static final int lightskyblue = 0x7f0d007d;
    public static final int lightslategray = 0x7f0d007e;
    public static final int lightslategrey = 0x7f0d007f;
    public static final int lightsteelblue = 0x7f0d0080;
    public static final int lightyellow = 0x7f0d0081;
    public static final int lime = 0x7f0d0082;
    public static final int limegreen = 0x7f0d0083;
    public static final int linen = 0x7f0d0084;
    public static final int link_text_material_dark = 0x7f0d0085;
    public static final int link_text_material_light = 0x7f0d0086;
    public static final int login_text_color = 0x7f0d0087;
    public static final int magenta = 0x7f0d0088;
    public static final int main_tab_bg_color = 0x7f0d0089;
    public static final int maroon = 0x7f0d008a;
    /**
     * The digits in names such as material_blue_grey_800 are part of the name only; the ID is
     * 0x7f0d008b, and the color is whatever the table stores under that entry.
     */
    public static final int material_blue_grey_800 = 0x7f0d008b;
    public static final int material_blue_grey_900 = 0x7f0d008c;
    public static final int material_blue_grey_950 = 0x7f0d008d;
    public static final int material_deep_teal_200 = 0x7f0d008e;
    public static final int material_deep_teal_500 = 0x7f0d008f;
    public static final int mediumaquamarine = 0x7f0d0090;
    public static final int mediumblue = 0x7f0d0091;
    public static final int mediumorchid = 0x7f0d0092;
    public static final int mediumpurple = 0x7f0d0093;
    public static final int mediumseagreen = 0x7f0d0094;
    public static final int mediumslateblue = 0x7f0d0095;
    public static final int mediumspringgreen = 0x7f0d0096;
    public static final int mediumturquoise = 0x7f0d0097;
    public static final int mediumvioletred = 0x7f0d0098;
    public static final int midnightblue = 0x7f0d0099;
    public static final int mintcream = 0x7f0d009a;
    public static final int mistyrose = 0x7f0d009b;
    public static final int moccasin = 0x7f0d009c;
    public static final int navajowhite = 0x7f0d009d;
    public static final int navy = 0x7f0d009e;
    public static final int oldlace = 0x7f0d009f;
    public static final int olive = 0x7f0d00a0;
    public static final int olivedrab = 0x7f0d00a1;
    public static final int orange = 0x7f0d00a2;
    public static final int orangered = 0x7f0d00a3;
    public static final int orchid = 0x7f0d00a4;
    public static final int palegoldenrod = 0x7f0d00a5;
    public static final int palegreen = 0x7f0d00a6;
    public static final int paleturquoise = 0x7f0d00a7;
    public static final int palevioletred = 0x7f0d00a8;
    public static final int papayawhip = 0x7f0d00a9;
    public static final int peachpuff = 0x7f0d00aa;
    public static final int peru = 0x7f0d00ab;
    public static final int pink = 0x7f0d00ac;
    public static final int plum = 0x7f0d00ad;
    public static final int popupwindow_item_pressed = 0x7f0d00ae;
    public static final int powderblue = 0x7f0d00af;
    public static final int primary_dark_material_dark = 0x7f0d00b0;
    public static final int primary_dark_material_light = 0x7f0d00b1;
    public static final int primary_material_dark = 0x7f0d00b2;
    public static final int primary_material_light = 0x7f0d00b3;
    public static final int primary_text_default_material_dark = 0x7f0d00b4;
    public static final int primary_text_default_material_light = 0x7f0d00b5;
    public static final int primary_text_disabled_material_dark = 0x7f0d00b6;
    public static final int primary_text_disabled_material_light = 0x7f0d00b7;
    /**
     * protocol_color (0x00b8) and protocol_color1 (0x00b9) are neighbouring but independent
     * entries; the trailing 1 does not make one derive from the other.
     */
    public static final int protocol_color = 0x7f0d00b8;
    public static final int protocol_color1 = 0x7f0d00b9;
    public static final int purple = 0x7f0d00ba;
    public static final int red = 0x7f0d00bb;
    public static final int ripple_material_dark = 0x7f0d00bc;
    public static final int ripple_material_light = 0x7f0d00bd;
    public static final int rosybrown = 0x7f0d00be;
    public static final int royalblue = 0x7f0d00bf;
    public static final int saddlebrown = 0x7f0d00c0;
    public static final int salmon = 0x7f0d00c1;
    public static final int sandybrown = 0x7f0d00c2;
    public static final int seagreen = 0x7f0d00c3;
    public static final int seashell = 0x7f0d00c4;
    public static final int secondary_text_default_material_dark = 0x7f0d00c5;
    public static final int secondary_text_default_material_light = 0x7f0d00c6;
    public static final int secondary_text_disabled_material_dark = 0x7f0d00c7;
    public static final int secondary_text_disabled_material_light = 0x7f0d00c8;
    public static final int shixin_title_color_no_check = 0x7f0d00c9;
    public static final int sienna = 0x7f0d00ca;
    public static final int silver = 0x7f0d00cb;
    public static final int skyblue = 0x7f0d00cc;
    public static final int slateblue = 0x7f0d00cd;
    public static final int slategray = 0x7f0d00ce;
    public static final int slategrey = 0x7f0d00cf;
    public static final int snow = 0x7f0d00d0;
    public static final int springgreen = 0x7f0d00d1;
    public static final int steelblue = 0x7f0d00d2;
    public static final int sub_text_color = 0x7f0d00d3;
    public static final int switch_thumb_disabled_material_dark = 0x7f0d00d4;
    public static final int switch_thumb_disabled_material_light = 0x7f0d00d5;
    /**
     * switch_thumb_material_dark and switch_thumb_material_light take 0x00f2 and 0x00f3, the top
     * of this class's range. The switch_thumb fields around them sit at 0x00d4 to 0x00d7.
     */
    public static final int switch_thumb_material_dark = 0x7f0d00f2;
    public static final int switch_thumb_material_light = 0x7f0d00f3;
    public static final int switch_thumb_normal_material_dark = 0x7f0d00d6;
    public static final int switch_thumb_normal_material_light = 0x7f0d00d7;
    public static final int tab_blue = 0x7f0d00d8;
    public static final int tan = 0x7f0d00d9;
    public static final int teal = 0x7f0d00da;
    public static final int text_color = 0x7f0d00db;
    public static final int text_hint = 0x7f0d00dc;
    public static final int thistle = 0x7f0d00dd;
    public static final int tomato = 0x7f0d00de;
    /**
     * Because the field holds an ID, a check such as color == R$color.transparent compares against
     * 0x7f0d00df, not against a zero-alpha ARGB value. Such a check matches only another copy of
     * this ID.
     */
    public static final int transparent = 0x7f0d00df;
    public static final int turquoise = 0x7f0d00e0;
    public static final int violet = 0x7f0d00e1;
    public static final int voip_interface_text_color = 0x7f0d00e2;
    public static final int web_site_color = 0x7f0d00e3;
    public static final int wheat = 0x7f0d00e4;
    public static final int white = 0x7f0d00e5;
    public static final int whitesmoke = 0x7f0d00e6;
    /**
     * Last field in name order, at entry 0x00e7. A new color constant goes wherever its name
     * sorts, and its value must equal the ID the packaged resource table gives that name, not
     * simply the next free number.
     */
    public static final int yellow = 0x7f0d00e7;
}
