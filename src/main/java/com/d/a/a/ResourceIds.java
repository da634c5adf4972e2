/*
 * Holds fixed integer identifiers for attributes, colors, dimensions, drawables, views and styles,
 * with each kind in its own nested holder class. StyleableIds also builds attribute arrays from
 * AttrIds constants, one array per widget name. Beside each array sits a set of index constants
 * that give every attribute's position in that array, so an array plus an index reaches exactly
 * one attribute. Every int here is a compile-time constant, so Java copies its value into each
 * class that reads it, and a changed value only reaches those classes after they are recompiled.
 */
package com.d.a.a;

/**
 * Serves only as a namespace: it declares no instance fields or methods, only static nested
 * classes of constants.
 */
public final class ResourceIds {

    /**
     * Attribute IDs that StyleableIds reads by name to build its arrays. Declared order here does
     * not have to follow numeric order, because each array is ordered by value and not by where
     * its constants are declared.
     */
    public static final class AttrIds {

        /**
         * Appears in none of the StyleableIds arrays, so no index constant refers to it.
         */
        public static final int discreteSeekBarStyle = 2130771971;
        /**
         * Sole member of StyleableIds.AddFloatingActionButton, which is why its index constant
         * there is 0.
         */
        public static final int fab_plusIconColor = 2130772016;
        /**
         * The eleven card and contentPadding values below are consecutive and fill the CardView
         * array in this same order, so contentPaddingBottom, the eleventh, sits at index 10.
         */
        public static final int cardBackgroundColor = 2130772149;
        public static final int cardCornerRadius = 2130772150;
        public static final int cardElevation = 2130772151;
        public static final int cardMaxElevation = 2130772152;
        public static final int cardUseCompatPadding = 2130772153;
        public static final int cardPreventCornerOverlap = 2130772154;
        public static final int contentPadding = 2130772155;
        public static final int contentPaddingLeft = 2130772156;
        public static final int contentPaddingRight = 2130772157;
        public static final int contentPaddingTop = 2130772158;
        public static final int contentPaddingBottom = 2130772159;

        /**
         * The thirteen dsb values here and the five after the blank line, eighteen in all, make up
         * the DiscreteSeekBar array, whose indices run 0 to 17.
         */
        public static final int dsb_min = 2130772195;
        public static final int dsb_max = 2130772196;
        public static final int dsb_value = 2130772197;
        public static final int dsb_mirrorForRtl = 2130772198;
        public static final int dsb_allowTrackClickToDrag = 2130772199;
        public static final int dsb_progressColor = 2130772200;
        public static final int dsb_trackColor = 2130772201;
        public static final int dsb_indicatorTextAppearance = 2130772202;
        public static final int dsb_indicatorColor = 2130772203;
        public static final int dsb_indicatorElevation = 2130772204;
        public static final int dsb_indicatorFormatter = 2130772205;
        /**
         * Declared before dsb_rippleColor but one higher in value, so in the value-ordered
         * DiscreteSeekBar array rippleColor comes first at index 11 and this one follows at index
         * 12.
         */
        public static final int dsb_indicatorPopupEnabled = 2130772207;
        public static final int dsb_rippleColor = 2130772206;

        public static final int dsb_trackHeight = 2130772208;
        public static final int dsb_scrubberHeight = 2130772209;
        public static final int dsb_thumbSize = 2130772210;
        public static final int dsb_indicatorSeparation = 2130772211;
        public static final int dsb_thumbDrawable = 2130772212;

        /**
         * These eighteen consecutive values fill the DragSortListView array in declared order,
         * from collapsed_height at index 0 to use_default_controller at index 17.
         */
        public static final int collapsed_height = 2130772213;
        public static final int drag_scroll_start = 2130772214;
        public static final int max_drag_scroll_speed = 2130772215;
        public static final int float_background_color = 2130772216;
        public static final int remove_mode = 2130772217;
        public static final int track_drag_sort = 2130772218;
        public static final int float_alpha = 2130772219;
        public static final int slide_shuffle_speed = 2130772220;
        public static final int remove_animation_duration = 2130772221;
        public static final int drop_animation_duration = 2130772222;
        public static final int drag_enabled = 2130772223;
        public static final int sort_enabled = 2130772224;
        public static final int remove_enabled = 2130772225;
        public static final int drag_start_mode = 2130772226;
        public static final int drag_handle_id = 2130772227;
        public static final int fling_handle_id = 2130772228;
        public static final int click_remove_id = 2130772229;
        public static final int use_default_controller = 2130772230;


        /**
         * These three make up the FlatButton array. They share the pb prefix with the
         * ProcessButton attributes further down but belong to a separate array with its own
         * indices.
         */
        public static final int pb_colorPressed = 2130772239;
        public static final int pb_colorNormal = 2130772240;
        public static final int pb_cornerRadius = 2130772241;

        /**
         * These seven values fill slots 6 to 12 of the FloatingActionButton array, after the six
         * raw values that open it.
         */
        public static final int fab_colorPressed = 2130772247;
        public static final int fab_colorDisabled = 2130772248;
        public static final int fab_colorNormal = 2130772249;
        public static final int fab_icon = 2130772250;
        public static final int fab_size = 2130772251;
        public static final int fab_title = 2130772252;
        public static final int fab_stroke_visible = 2130772253;

        /**
         * These eight values form the FloatingActionsMenu array in declared order, at indices 0 to
         * 7.
         */
        public static final int fab_addButtonColorPressed = 2130772254;
        public static final int fab_addButtonColorNormal = 2130772255;
        public static final int fab_addButtonSize = 2130772256;
        public static final int fab_addButtonPlusIconColor = 2130772257;
        public static final int fab_addButtonStrokeVisible = 2130772258;
        public static final int fab_labelStyle = 2130772259;
        public static final int fab_labelsPosition = 2130772260;
        public static final int fab_expandDirection = 2130772261;

        /**
         * These ten values form the ProcessButton array in declared order, so pb_iconProgress, the
         * tenth, is index 9.
         */
        public static final int pb_width = 2130772339;
        public static final int pb_textProgress = 2130772340;
        public static final int pb_textComplete = 2130772341;
        public static final int pb_textError = 2130772342;
        public static final int pb_colorProgress = 2130772343;
        public static final int pb_colorComplete = 2130772344;
        public static final int pb_colorError = 2130772345;
        public static final int pb_iconError = 2130772346;
        public static final int pb_iconComplete = 2130772347;
        public static final int pb_iconProgress = 2130772348;
    }

    /**
     * Color IDs. The values do not follow declared order: cardview_light_background is one above
     * cardview_dark_background although it is listed first. Code should therefore refer to each
     * color by its name, never by its position.
     */
    public static final class ColorIds {

        public static final int cardview_light_background = 2131623988;
        public static final int cardview_dark_background = 2131623987;
        public static final int cardview_shadow_start_color = 2131623990;
        public static final int cardview_shadow_end_color = 2131623989;

        /**
         * The three color-list IDs lie in a different numeric range from the five plain dsb colors
         * that follow. No constant here is derived from another, so each can be changed on its
         * own.
         */
        public static final int dsb_progress_color_list = 2131624291;
        public static final int dsb_track_color_list = 2131624293;
        public static final int dsb_ripple_color_list = 2131624292;
        public static final int dsb_progress_color = 2131624049;
        public static final int dsb_track_color = 2131624052;
        public static final int dsb_ripple_color_pressed = 2131624051;
        public static final int dsb_ripple_color_focused = 2131624050;
        public static final int dsb_disabled_color = 2131624048;

        public static final int blue_pressed = 2131623959;
        public static final int blue_normal = 2131623958;
        public static final int purple_progress = 2131624185;
        public static final int green_complete = 2131624078;
        public static final int red_error = 2131624191;

        public static final int holo_blue_bright = 2131624084;
        public static final int holo_green_light = 2131624085;
        public static final int holo_orange_light = 2131624086;
        public static final int holo_red_light = 2131624087;
    }

    /**
     * Dimension IDs, each independent of the others and not referenced by any array in this class.
     */
    public static final class DimenIds {

        /**
         * The three cardview dimensions are consecutive in value in the order listed.
         */
        public static final int cardview_compat_inset_shadow = 2131362020;
        public static final int cardview_default_elevation = 2131362021;
        public static final int cardview_default_radius = 2131362022;

        /**
         * Declared order differs from numeric order: fab_size_mini is one below fab_size_normal,
         * and fab_shadow_offset is lower than both.
         */
        public static final int fab_size_normal = 2131362068;
        public static final int fab_size_mini = 2131362067;
        public static final int fab_stroke_width = 2131362069;
        public static final int fab_shadow_radius = 2131362066;
        public static final int fab_shadow_offset = 2131362065;
        public static final int fab_icon_size = 2131362060;
        public static final int fab_plus_icon_size = 2131362062;
        public static final int fab_plus_icon_stroke = 2131362063;
        public static final int fab_actions_spacing = 2131362059;
        public static final int fab_labels_margin = 2131362061;
        public static final int fab_scroll_threshold = 2131362064;

        public static final int corner_radius = 2131362026;
        public static final int layer_padding = 2131362106;
    }

    /**
     * Drawable IDs. The pb_rect values are not in declared order: normal_pay and
     * normal_no_more_pay lie between normal and pressed in value.
     */
    public static final class DrawableIds {

        public static final int ic_launcher = 2130837762;

        public static final int fab_bg_normal = 2130837727;
        public static final int fab_bg_mini = 2130837726;

        public static final int pb_rect_pressed = 2130838107;
        public static final int pb_rect_normal = 2130838104;
        public static final int pb_rect_error = 2130838103;
        public static final int pb_rect_complete = 2130838102;
        public static final int pb_rect_progress = 2130838108;
        public static final int pb_rect_normal_pay = 2130838106;
        public static final int pb_rect_normal_no_more_pay = 2130838105;
    }

    /**
     * View IDs with no arithmetic relation to one another, and declared order differs from numeric
     * order (up is lower than left). Code should compare against these constants by name.
     */
    public static final class ViewIds {

        public static final int left = 2131689528;
        public static final int right = 2131689529;
        public static final int up = 2131689485;
        public static final int down = 2131689545;
        public static final int normal = 2131689499;
        public static final int mini = 2131689544;

        /**
         * These five values are consecutive in the order listed, from clickRemove to onMove, and
         * mini follows onMove in value.
         */
        public static final int clickRemove = 2131689539;
        public static final int flingRemove = 2131689540;
        public static final int onDown = 2131689541;
        public static final int onLongPress = 2131689542;
        public static final int onMove = 2131689543;

        /**
         * The only two consecutive values in this class that carry the fab prefix.
         */
        public static final int fab_expand_menu_button = 2131689478;
        public static final int fab_label = 2131689479;
    }

    /**
     * Style IDs, independent of the attribute arrays below.
     */
    public static final class StyleIds {

        public static final int AppBaseTheme = 2131427340;
        /**
         * CardView_Light is one above CardView_Dark, which is one above CardView, the reverse of
         * declared order.
         */
        public static final int CardView_Light = 2131427540;
        public static final int CardView_Dark = 2131427539;
        public static final int CardView = 2131427538;

        /**
         * Widget_DiscreteSeekBar is one above the indicator text appearance style.
         */
        public static final int Widget_DiscreteIndicatorTextAppearance = 2131427750;
        public static final int Widget_DiscreteSeekBar = 2131427751;
    }

    /**
     * Each int[] lists attribute IDs for one widget name, and each Name_attr constant gives that
     * attribute's zero-based position in the array of the same name. Every array here keeps its
     * IDs in ascending order, checked entry by entry. To add an attribute, insert it at its
     * numeric place and renumber every index constant after it. Otherwise an index will point at a
     * neighbouring attribute.
     */
    public static final class StyleableIds {

        /**
         * A single-element array, so its only index constant is 0.
         */
        public static final int[] AddFloatingActionButton = {AttrIds.fab_plusIconColor};
        public static final int AddFloatingActionButton_fab_plusIconColor = 0;

        /**
         * Eleven entries in ascending order; the index constants below run 0 to 10 and each
         * matches its position.
         */
        public static final int[] CardView = { AttrIds.cardBackgroundColor, AttrIds.cardCornerRadius,
                AttrIds.cardElevation, AttrIds.cardMaxElevation, AttrIds.cardUseCompatPadding,
                AttrIds.cardPreventCornerOverlap, AttrIds.contentPadding, AttrIds.contentPaddingLeft,
                AttrIds.contentPaddingRight, AttrIds.contentPaddingTop, AttrIds.contentPaddingBottom };
        public static final int CardView_cardBackgroundColor = 0;
        public static final int CardView_cardCornerRadius = 1;
        public static final int CardView_cardElevation = 2;
        public static final int CardView_cardMaxElevation = 3;
        public static final int CardView_cardUseCompatPadding = 4;
        public static final int CardView_cardPreventCornerOverlap = 5;
        public static final int CardView_contentPadding = 6;
        public static final int CardView_contentPaddingLeft = 7;
        public static final int CardView_contentPaddingRight = 8;
        public static final int CardView_contentPaddingTop = 9;
        public static final int CardView_contentPaddingBottom = 10;

        /**
         * Eighteen entries in ascending value order. That is why dsb_rippleColor is listed before
         * dsb_indicatorPopupEnabled even though AttrIds declares them the other way round.
         */
        public static final int[] DiscreteSeekBar = {
                AttrIds.dsb_min, AttrIds.dsb_max, AttrIds.dsb_value,
                AttrIds.dsb_mirrorForRtl, AttrIds.dsb_allowTrackClickToDrag,
                AttrIds.dsb_progressColor, AttrIds.dsb_trackColor,
                AttrIds.dsb_indicatorTextAppearance, AttrIds.dsb_indicatorColor,
                AttrIds.dsb_indicatorElevation,
                AttrIds.dsb_indicatorFormatter, AttrIds.dsb_rippleColor,
                AttrIds.dsb_indicatorPopupEnabled,
                AttrIds.dsb_trackHeight, AttrIds.dsb_scrubberHeight,
                AttrIds.dsb_thumbSize, AttrIds.dsb_indicatorSeparation, AttrIds.dsb_thumbDrawable };
        /**
         * The index constants below are declared out of order, but each one still equals its
         * attribute's position in the array, which is all a lookup depends on.
         */
        public static final int DiscreteSeekBar_dsb_min = 0;
        public static final int DiscreteSeekBar_dsb_max = 1;
        public static final int DiscreteSeekBar_dsb_allowTrackClickToDrag = 4;
        public static final int DiscreteSeekBar_dsb_progressColor = 5;
        public static final int DiscreteSeekBar_dsb_trackColor = 6;
        /**
         * Traced: rippleColor is the twelfth element listed, after the formatter at position 10,
         * so its index is 11.
         */
        public static final int DiscreteSeekBar_dsb_rippleColor = 11;
        public static final int DiscreteSeekBar_dsb_indicatorColor = 8;
        public static final int DiscreteSeekBar_dsb_indicatorTextAppearance = 7;
        /**
         * Popup-enabled sits right after rippleColor in the array, giving 12; trackHeight then
         * starts the last five at 13.
         */
        public static final int DiscreteSeekBar_dsb_indicatorPopupEnabled = 12;
        public static final int DiscreteSeekBar_dsb_indicatorFormatter = 10;
        public static final int DiscreteSeekBar_dsb_indicatorElevation = 9;
        public static final int DiscreteSeekBar_dsb_mirrorForRtl = 3;
        public static final int DiscreteSeekBar_dsb_value = 2;
        public static final int DiscreteSeekBar_dsb_trackHeight = 13;
        public static final int DiscreteSeekBar_dsb_scrubberHeight = 14;
        public static final int DiscreteSeekBar_dsb_thumbSize = 15;
        public static final int DiscreteSeekBar_dsb_indicatorSeparation = 16;
        public static final int DiscreteSeekBar_dsb_thumbDrawable = 17;

        /**
         * Eighteen consecutive entries in the same order as AttrIds, so each index constant below
         * equals the attribute's declaration rank in that group minus one.
         */
        public static final int[] DragSortListView = { AttrIds.collapsed_height,
                AttrIds.drag_scroll_start, AttrIds.max_drag_scroll_speed,
                AttrIds.float_background_color, AttrIds.remove_mode,
                AttrIds.track_drag_sort, AttrIds.float_alpha,
                AttrIds.slide_shuffle_speed, AttrIds.remove_animation_duration,
                AttrIds.drop_animation_duration, AttrIds.drag_enabled,
                AttrIds.sort_enabled, AttrIds.remove_enabled, AttrIds.drag_start_mode,
                AttrIds.drag_handle_id, AttrIds.fling_handle_id, AttrIds.click_remove_id,
                AttrIds.use_default_controller };
        /**
         * Every value from 0 to 17 appears exactly once below, matching the eighteen array slots.
         */
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_remove_animation_duration = 8;
        public static final int DragSortListView_drop_animation_duration = 9;
        public static final int DragSortListView_drag_enabled = 10;
        public static final int DragSortListView_sort_enabled = 11;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_drag_start_mode = 13;
        public static final int DragSortListView_drag_handle_id = 14;
        public static final int DragSortListView_fling_handle_id = 15;
        public static final int DragSortListView_click_remove_id = 16;
        public static final int DragSortListView_use_default_controller = 17;

        /**
         * Three ascending entries at indices 0 to 2.
         */
        public static final int[] FlatButton = { AttrIds.pb_colorPressed,
                AttrIds.pb_colorNormal, AttrIds.pb_cornerRadius };
        public static final int FlatButton_pb_colorPressed = 0;
        public static final int FlatButton_pb_colorNormal = 1;
        public static final int FlatButton_pb_cornerRadius = 2;

        // Entries 0-5, 13 and 14 are attributes not declared in AttrIds.
        public static final int[] FloatingActionButton = {2130772011, 2130772242,
                2130772243, 2130772244, 2130772245, 2130772246,
                AttrIds.fab_colorPressed, AttrIds.fab_colorDisabled, AttrIds.fab_colorNormal,
                AttrIds.fab_icon, AttrIds.fab_size, AttrIds.fab_title, AttrIds.fab_stroke_visible,
                2130772488, 2130772489};
        /**
         * Indices start at 6 because the six raw values ahead of fab_colorPressed take slots 0 to
         * 5. The array has fifteen entries, and slots 13 and 14 have no index constant here
         * either. Adding one for them means using 13 and 14, not 0 or 15.
         */
        public static final int FloatingActionButton_fab_colorPressed = 6;
        public static final int FloatingActionButton_fab_colorDisabled = 7;
        public static final int FloatingActionButton_fab_colorNormal = 8;
        public static final int FloatingActionButton_fab_icon = 9;
        public static final int FloatingActionButton_fab_size = 10;
        public static final int FloatingActionButton_fab_title = 11;
        /**
         * fab_stroke_visible is the last named slot, 12. The two raw values after it are larger
         * than every fab constant, which keeps the array ascending.
         */
        public static final int FloatingActionButton_fab_stroke_visible = 12;

        /**
         * Eight ascending entries. The index constants below run 0 to 7 in the same order as the
         * array.
         */
        public static final int[] FloatingActionsMenu = { AttrIds.fab_addButtonColorPressed,
                AttrIds.fab_addButtonColorNormal, AttrIds.fab_addButtonSize,
                AttrIds.fab_addButtonPlusIconColor, AttrIds.fab_addButtonStrokeVisible,
                AttrIds.fab_labelStyle, AttrIds.fab_labelsPosition, AttrIds.fab_expandDirection };
        public static final int FloatingActionsMenu_fab_addButtonColorPressed = 0;
        public static final int FloatingActionsMenu_fab_addButtonColorNormal = 1;
        public static final int FloatingActionsMenu_fab_addButtonSize = 2;
        public static final int FloatingActionsMenu_fab_addButtonPlusIconColor = 3;
        public static final int FloatingActionsMenu_fab_addButtonStrokeVisible = 4;
        public static final int FloatingActionsMenu_fab_labelStyle = 5;
        public static final int FloatingActionsMenu_fab_labelsPosition = 6;
        public static final int FloatingActionsMenu_fab_expandDirection = 7;

        /**
         * Ten ascending entries. Indices 0 to 9 follow the array order, from pb_width through
         * pb_iconProgress.
         */
        public static final int[] ProcessButton = { AttrIds.pb_width, AttrIds.pb_textProgress,
                AttrIds.pb_textComplete, AttrIds.pb_textError, AttrIds.pb_colorProgress,
                AttrIds.pb_colorComplete, AttrIds.pb_colorError, AttrIds.pb_iconError,
                AttrIds.pb_iconComplete, AttrIds.pb_iconProgress };
        public static final int ProcessButton_pb_width = 0;
        public static final int ProcessButton_pb_textProgress = 1;
        public static final int ProcessButton_pb_textComplete = 2;
        public static final int ProcessButton_pb_textError = 3;
        public static final int ProcessButton_pb_colorProgress = 4;
        public static final int ProcessButton_pb_colorComplete = 5;
        public static final int ProcessButton_pb_colorError = 6;
        /**
         * The icon indices follow array order (error, complete, progress), which differs from the
         * order used for the text and color attributes (progress, complete, error).
         */
        public static final int ProcessButton_pb_iconError = 7;
        public static final int ProcessButton_pb_iconComplete = 8;
        public static final int ProcessButton_pb_iconProgress = 9;
    }
}
