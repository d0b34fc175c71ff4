/*
 * Holds the layout ids as int constants under the high half 0x7f0a, which differs from the 0x7f06
 * of the drawable ids and the 0x7f0e of the string ids. An int from one of these classes can
 * therefore never equal one from another. The values are compile-time constants, so readers are
 * bound to them when they are compiled.
 */
package app.resids;

/**
 * Has only static constants, so no instance is needed.
 */
public final class LayoutIds {
	/**
	 * The abc_ run is contiguous from 0x0000 to 0x001b, which is 28 entries.
	 */
	public static final int abc_action_bar_title_item=0x7f0a0000;
	public static final int abc_action_bar_up_container=0x7f0a0001;
	public static final int abc_action_menu_item_layout=0x7f0a0002;
	public static final int abc_action_menu_layout=0x7f0a0003;
	public static final int abc_action_mode_bar=0x7f0a0004;
	public static final int abc_action_mode_close_item_material=0x7f0a0005;
	public static final int abc_activity_chooser_view=0x7f0a0006;
	public static final int abc_activity_chooser_view_list_item=0x7f0a0007;
	public static final int abc_alert_dialog_button_bar_material=0x7f0a0008;
	public static final int abc_alert_dialog_material=0x7f0a0009;
	public static final int abc_alert_dialog_title_material=0x7f0a000a;
	public static final int abc_cascading_menu_item_layout=0x7f0a000b;
	public static final int abc_dialog_title_material=0x7f0a000c;
	public static final int abc_expanded_menu_layout=0x7f0a000d;
	public static final int abc_list_menu_item_checkbox=0x7f0a000e;
	public static final int abc_list_menu_item_icon=0x7f0a000f;
	public static final int abc_list_menu_item_layout=0x7f0a0010;
	public static final int abc_list_menu_item_radio=0x7f0a0011;
	public static final int abc_popup_menu_header_item_layout=0x7f0a0012;
	public static final int abc_popup_menu_item_layout=0x7f0a0013;
	public static final int abc_screen_content_include=0x7f0a0014;
	public static final int abc_screen_simple=0x7f0a0015;
	public static final int abc_screen_simple_overlay_action_mode=0x7f0a0016;
	public static final int abc_screen_toolbar=0x7f0a0017;
	public static final int abc_search_dropdown_item_icons_2line=0x7f0a0018;
	public static final int abc_search_view=0x7f0a0019;
	public static final int abc_select_dialog_material=0x7f0a001a;
	public static final int abc_tooltip=0x7f0a001b;
	/**
	 * Jumps from 0x001b to 0x0021, which leaves the five values 0x001c through 0x0020 unassigned
	 * in this class.
	 */
	public static final int custom_dialog=0x7f0a0021;
	/**
	 * A second jump, from 0x0021 to 0x0026, leaves 0x0022 through 0x0025, four values, unassigned.
	 */
	public static final int notification_action=0x7f0a0026;
	public static final int notification_action_tombstone=0x7f0a0027;
	public static final int notification_template_custom_big=0x7f0a0028;
	public static final int notification_template_icon_group=0x7f0a0029;
	public static final int notification_template_part_chronometer=0x7f0a002a;
	public static final int notification_template_part_time=0x7f0a002b;
	/**
	 * Skips only 0x002c between the last notification entry and this one.
	 */
	public static final int select_dialog_item_material=0x7f0a002d;
	public static final int select_dialog_multichoice_material=0x7f0a002e;
	public static final int select_dialog_singlechoice_material=0x7f0a002f;
	/**
	 * Highest layout id in the class, with low half 0x0030, or 48, although only 39 constants are
	 * declared.
	 */
	public static final int support_simple_spinner_dropdown_item=0x7f0a0030;
}
