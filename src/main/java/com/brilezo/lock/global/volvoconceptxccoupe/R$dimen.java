/*
 * Maps dimension resource names to IDs under type byte 0b. The 25 fields use entries 0x00 to 0x18
 * with none skipped. Resolving one through the resources returns a size converted to pixels for
 * the current display metrics.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R$dimen {
	public static final int ad_image_height = 0x7f0b0014;
	public static final int custom_dialog_max_cut_height = 0x7f0b0013;
	/**
	 * detail_scene_button_width holds the highest entry, 0x18, even though it appears near the top
	 * of the list.
	 */
	public static final int detail_scene_button_width = 0x7f0b0018;
	public static final int dialog_cut_width = 0x7f0b000a;
	public static final int function_choice_view_space = 0x7f0b000b;
	public static final int grid_category_view_horizontal_Spacing = 0x7f0b0007;
	public static final int grid_view_horizontal_Spacing = 0x7f0b0004;
	/**
	 * grid_view_item_padding through grid_view_vertical_Spacing take entries 0x00 to 0x05 in this
	 * order: padding, padding_bottom, left, right, horizontal spacing, vertical spacing.
	 */
	public static final int grid_view_item_padding = 0x7f0b0000;
	public static final int grid_view_item_padding_bottom = 0x7f0b0001;
	public static final int grid_view_left = 0x7f0b0002;
	public static final int grid_view_right = 0x7f0b0003;
	public static final int grid_view_scene_label_height = 0x7f0b0008;
	public static final int grid_view_scene_name_height = 0x7f0b0006;
	public static final int grid_view_vertical_Spacing = 0x7f0b0005;
	public static final int list_foot_height = 0x7f0b0016;
	public static final int pager_tabstrip_text_space = 0x7f0b0015;
	public static final int pop_app_screen_cut_height = 0x7f0b0017;
	public static final int scene_label_padding = 0x7f0b0012;
	/**
	 * The scene thumbnail and preview sizes run from 0x0c to 0x11. Width comes before height for
	 * both the thumbnail (0x0c, 0x0d) and the preview (0x0e, 0x0f).
	 */
	public static final int scene_preview_height = 0x7f0b000f;
	public static final int scene_preview_padding_right = 0x7f0b0010;
	public static final int scene_preview_side_width = 0x7f0b0011;
	public static final int scene_preview_width = 0x7f0b000e;
	public static final int scene_thumbnail_height = 0x7f0b000d;
	public static final int scene_thumbnail_width = 0x7f0b000c;
	public static final int title_height = 0x7f0b0009;
}
