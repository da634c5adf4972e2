/*
 * Static tables of resource IDs, asset URLs and names for lock styles, pattern sets, transitions,
 * layouts, text colors, puzzle shapes, category labels and fonts, plus the folder name that
 * AppUtils.getAppStorageDir appends to the external storage root. Several tables list the same
 * items in the same order, such as the pattern previews, names and per-set normal and pressed
 * image arrays, so one position picks the matching entry in each. Some arrays are built from
 * earlier ones, which makes their textual order matter. Two fields are not final and can be
 * changed at run time.
 */
package com.pelrolor.lock.utils;

import com.pelrolor.lock.R;

import java.io.File;

public class LockAssets {
	
	public static final String[] lockStyleUrls = new String[] {
		"file:///android_asset/lockstyle/slide_1.jpg",
		"file:///android_asset/lockstyle/pattern_1.jpg",
		"file:///android_asset/lockstyle/digit_1.jpg",
		"file:///android_asset/lockstyle/dpicture_1.jpg",
		"file:///android_asset/lockstyle/ppicture_1.jpg",
		"file:///android_asset/lockstyle/lpicture_1.jpg",
		
		"file:///android_asset/lockstyle/myname_1.jpg",
		"file:///android_asset/lockstyle/mylover_1.jpg",
		"file:///android_asset/lockstyle/cpicture_1.jpg",
		"file:///android_asset/lockstyle/puzzle_1.jpg",
		"file:///android_asset/lockstyle/cpattern_1.jpg",
		"file:///android_asset/lockstyle/gpicture_1.jpg",
		"file:///android_asset/lockstyle/mixpattern_1.jpg"
	};
	
	/**
	 * Four names whose order matches the four mainScreenStyleUrls entries: slide, myname, mylover,
	 * puzzle.
	 */
	public static final String[] lockStyleNames = new String[] {
		"Slide",
		"My Name",
		"My Lover",
		"Puzzle"
	};
	
	/**
	 * Previews from a separate assets folder; these file names end in _2 where those in
	 * lockStyleUrls end in _1.
	 */
	public static final String[] mainScreenStyleUrls = new String[] {
		"file:///android_asset/mainscreenstyle/slide_2.jpg",
		"file:///android_asset/mainscreenstyle/myname_2.jpg",
		"file:///android_asset/mainscreenstyle/mylover_2.jpg",
		"file:///android_asset/mainscreenstyle/puzzle_2.jpg"
	};
	
	/**
	 * Preview drawables for the four pattern sets, in the same order as patternNames,
	 * normalPatternIds and pressedPatternIds: Christmas, Queen, Animals, Fluorescent.
	 */
	public static final int[] patternIds = new int[] {
		R.drawable.pattern_christmas,
		R.drawable.pattern_queen,
		R.drawable.pattern_animals,
		R.drawable.pattern_fluorescent
	};
	
	public static final String[] patternNames = new String[] {
		"Christmas",
		"Queen",
		"Animals",
		"Fluorescent"
	};
	
	/**
	 * Nine images per set and state, indexed 0 to 8; each normal array has a pressed counterpart
	 * of the same length and order.
	 */
	public static final int[] christmasNormalIds = new int[] {
		R.drawable.pattern_chris_normal_0,
		R.drawable.pattern_chris_normal_1,
		R.drawable.pattern_chris_normal_2,
		R.drawable.pattern_chris_normal_3,
		R.drawable.pattern_chris_normal_4,
		R.drawable.pattern_chris_normal_5,
		R.drawable.pattern_chris_normal_6,
		R.drawable.pattern_chris_normal_7,
		R.drawable.pattern_chris_normal_8
	};
	
	public static final int[] christmasPressedIds = new int[] {
		R.drawable.pattern_chris_pressed_0,
		R.drawable.pattern_chris_pressed_1,
		R.drawable.pattern_chris_pressed_2,
		R.drawable.pattern_chris_pressed_3,
		R.drawable.pattern_chris_pressed_4,
		R.drawable.pattern_chris_pressed_5,
		R.drawable.pattern_chris_pressed_6,
		R.drawable.pattern_chris_pressed_7,
		R.drawable.pattern_chris_pressed_8
	};
	
	/**
	 * Declared before the Queen arrays, but the position in normalPatternIds and
	 * pressedPatternIds, not declaration order, gives each set its index: Animals is index 2.
	 */
	public static final int[] animalsNormalIds = new int[] {
		R.drawable.pattern_animals_normal_0,
		R.drawable.pattern_animals_normal_1,
		R.drawable.pattern_animals_normal_2,
		R.drawable.pattern_animals_normal_3,
		R.drawable.pattern_animals_normal_4,
		R.drawable.pattern_animals_normal_5,
		R.drawable.pattern_animals_normal_6,
		R.drawable.pattern_animals_normal_7,
		R.drawable.pattern_animals_normal_8
	};
	
	public static final int[] animalsPressedIds = new int[] {
		R.drawable.pattern_animals_pressed_0,
		R.drawable.pattern_animals_pressed_1,
		R.drawable.pattern_animals_pressed_2,
		R.drawable.pattern_animals_pressed_3,
		R.drawable.pattern_animals_pressed_4,
		R.drawable.pattern_animals_pressed_5,
		R.drawable.pattern_animals_pressed_6,
		R.drawable.pattern_animals_pressed_7,
		R.drawable.pattern_animals_pressed_8
	};
	
	public static final int[] fluorescentNormalIds = new int[] {
		R.drawable.pattern_fluorescent_normal_0,
		R.drawable.pattern_fluorescent_normal_1,
		R.drawable.pattern_fluorescent_normal_2,
		R.drawable.pattern_fluorescent_normal_3,
		R.drawable.pattern_fluorescent_normal_4,
		R.drawable.pattern_fluorescent_normal_5,
		R.drawable.pattern_fluorescent_normal_6,
		R.drawable.pattern_fluorescent_normal_7,
		R.drawable.pattern_fluorescent_normal_8
	};
	
	public static final int[] fluorescentPressedIds = new int[] {
		R.drawable.pattern_fluorescent_pressed_0,
		R.drawable.pattern_fluorescent_pressed_1,
		R.drawable.pattern_fluorescent_pressed_2,
		R.drawable.pattern_fluorescent_pressed_3,
		R.drawable.pattern_fluorescent_pressed_4,
		R.drawable.pattern_fluorescent_pressed_5,
		R.drawable.pattern_fluorescent_pressed_6,
		R.drawable.pattern_fluorescent_pressed_7,
		R.drawable.pattern_fluorescent_pressed_8
	};
	
	public static final int[] queenNormalIds = new int[] {
		R.drawable.pattern_queen_normal_0,
		R.drawable.pattern_queen_normal_1,
		R.drawable.pattern_queen_normal_2,
		R.drawable.pattern_queen_normal_3,
		R.drawable.pattern_queen_normal_4,
		R.drawable.pattern_queen_normal_5,
		R.drawable.pattern_queen_normal_6,
		R.drawable.pattern_queen_normal_7,
		R.drawable.pattern_queen_normal_8
	};
	
	public static final int[] queenPressedIds = new int[] {
		R.drawable.pattern_queen_pressed_0,
		R.drawable.pattern_queen_pressed_1,
		R.drawable.pattern_queen_pressed_2,
		R.drawable.pattern_queen_pressed_3,
		R.drawable.pattern_queen_pressed_4,
		R.drawable.pattern_queen_pressed_5,
		R.drawable.pattern_queen_pressed_6,
		R.drawable.pattern_queen_pressed_7,
		R.drawable.pattern_queen_pressed_8
	};
	
	/**
	 * Rows are the per-set arrays declared above; the qualified names compile even as forward
	 * references, so moving this above them would leave null rows rather than fail to build.
	 */
	public static final int[][] normalPatternIds = new int[][] {
		LockAssets.christmasNormalIds,
		LockAssets.queenNormalIds,
		LockAssets.animalsNormalIds,
		LockAssets.fluorescentNormalIds
	};
	
	/**
	 * Same row order as normalPatternIds, so row i here holds the pressed images for the set whose
	 * normal images are row i there.
	 */
	public static final int[][] pressedPatternIds = new int[][] {
		LockAssets.christmasPressedIds,
		LockAssets.queenPressedIds,
		LockAssets.animalsPressedIds,
		LockAssets.fluorescentPressedIds
	};
	
	/**
	 * Four transition style resources, indexed 0 to 3.
	 */
	public static final int[] transitionStyles = new int[] {
		R.style.none_out,
		R.style.fade_out,
		R.style.zoom_out,
		R.style.wind_out
	};
	
	/**
	 * Twenty-three item shapes; lockStyleNormalIds and lockStylePressedIds list matching drawables
	 * in this same order, so one index selects an item in all three.
	 */
	public static final int[] lockStyleItemIds = new int[] {
		R.drawable.lock_style_item_love,
		R.drawable.lock_style_item_circle,
		R.drawable.lock_style_item_start,
		R.drawable.lock_style_item_rect,
		R.drawable.lock_style_item_prism,
		R.drawable.lock_style_item_triangle,
		R.drawable.lock_style_item_hexagon,
		R.drawable.lock_style_item_apple,
		R.drawable.lock_style_item_strawberry,
		R.drawable.lock_style_item_pear,
		R.drawable.lock_style_item_miky,
		R.drawable.lock_style_item_duolaameng,
		R.drawable.lock_style_item_kety,
		R.drawable.lock_style_item_robot,
		R.drawable.lock_style_item_medal,
		R.drawable.lock_style_item_alarm,
		R.drawable.lock_style_item_flower,
		R.drawable.lock_style_item_strawberry_2,
		R.drawable.lock_style_item_leaf,
		R.drawable.lock_style_item_crab,
		R.drawable.lock_style_item_crown,
		R.drawable.lock_style_item_fish,
		R.drawable.lock_style_item_rect_2
	};
	
	public static final int[] lockStyleNormalIds = new int[] {
		R.drawable.lock_style_normal_love,
		R.drawable.lock_style_normal_circle,
		R.drawable.lock_style_normal_start,
		R.drawable.lock_style_normal_rect,
		R.drawable.lock_style_normal_prism,
		R.drawable.lock_style_normal_triangle,
		R.drawable.lock_style_normal_hexagon,
		R.drawable.lock_style_normal_apple,
		R.drawable.lock_style_normal_strawberry,
		R.drawable.lock_style_normal_pear,
		R.drawable.lock_style_normal_miky,
		R.drawable.lock_style_normal_doulaameng,
		R.drawable.lock_style_normal_kety,
		R.drawable.lock_style_normal_robot,
		R.drawable.lock_style_normal_medal,
		R.drawable.lock_style_normal_alarmclock,
		R.drawable.lock_style_normal_flower,
		R.drawable.lock_style_normal_strawberry_2,
		R.drawable.lock_style_normal_leaf,
		R.drawable.lock_style_normal_crab,
		R.drawable.lock_style_normal_crown,
		R.drawable.lock_style_normal_fish,
		R.drawable.lock_style_normal_rect_2
	};
	
	public static final int[] lockStylePressedIds = new int[] {
		R.drawable.lock_style_pressed_love,
		R.drawable.lock_style_pressed_circle,
		R.drawable.lock_style_pressed_start,
		R.drawable.lock_style_pressed_rect,
		R.drawable.lock_style_pressed_prism,
		R.drawable.lock_style_pressed_triangle,
		R.drawable.lock_style_pressed_hexagon,
		R.drawable.lock_style_pressed_apple,
		R.drawable.lock_style_pressed_strawberry,
		R.drawable.lock_style_pressed_pear,
		R.drawable.lock_style_pressed_miky,
		R.drawable.lock_style_pressed_doulaameng,
		R.drawable.lock_style_pressed_kety,
		R.drawable.lock_style_pressed_robot,
		R.drawable.lock_style_pressed_medal,
		R.drawable.lock_style_pressed_alarmclock,
		R.drawable.lock_style_pressed_flower,
		R.drawable.lock_style_pressed_strawberry_2,
		R.drawable.lock_style_pressed_leaf,
		R.drawable.lock_style_pressed_crab,
		R.drawable.lock_style_pressed_crown,
		R.drawable.lock_style_pressed_fish,
		R.drawable.lock_style_pressed_rect_2
	};
	
	/**
	 * Ten puzzle shape drawables, indexed 0 to 9.
	 */
	public static final int[] puzzleIds = new int[] {
		R.drawable.lock_puzzle_rect,
		R.drawable.lock_puzzle_circle,
		R.drawable.lock_puzzle_prism,
		R.drawable.lock_puzzle_octagon,
		R.drawable.lock_puzzle_triangle,
		R.drawable.lock_puzzle_flower_10,
		R.drawable.lock_puzzle_flower_4,
		R.drawable.lock_puzzle_star,
		R.drawable.lock_puzzle_hexagon,
		R.drawable.lock_puzzle_egg
	};
	
	/**
	 * Seven category labels, indexed 0 to 6.
	 */
	public static final String[] categoryNames = new String[] {
		"VIP",
		"Love",
		"Animal",
		"Flower",
		"Landscape",
		"Festival",
		"Other"
	};
	
	/**
	 * Starts and ends with a separator, so it can be appended directly to a root path. For example
	 * "/storage/emulated/0" becomes "/storage/emulated/0/PelroLor/".
	 */
	public static final String storageFolder = File.separator + "PelroLor" + File.separator;
	
	/**
	 * Not final, so any code can reassign it; it starts as a package name.
	 */
	public static String calculatorPackageName = "com.android.calculator2";
	/**
	 * Also mutable and shared across the process; it starts false.
	 */
	public static boolean enabled = false;
	
	/**
	 * Two layout resources, indexed 0 and 1.
	 */
	public static final int[] layoutIds = new int[] {
		R.layout.lock_screen_horizontal,
		R.layout.lock_screen_vetical
	};
	
	/**
	 * Fifteen color resources, indexed 0 to 14.
	 */
	public static final int[] textColorIds = new int[] {
		R.color.text_color_0,
		R.color.text_color_1,
		R.color.text_color_2,
		R.color.text_color_3,
		R.color.text_color_4,
		R.color.text_color_5,
		R.color.text_color_6,
		R.color.text_color_7,
		R.color.text_color_8,
		R.color.text_color_9,
		R.color.text_color_10,
		R.color.text_color_11,
		R.color.text_color_12,
		R.color.text_color_13,
		R.color.text_color_14
	};
	
	/**
	 * A zero-length array has no elements to change, so this one instance can be shared by any
	 * caller that needs an empty array.
	 */
	public static final int[] emptyIds = new int[0];
	
	/**
	 * Ten entries not in numeric order: index 0 is font3.otf, indexes 1 and 2 are font1.otf and
	 * font2.otf, and the last entry is an empty string.
	 */
	public static final String[] fontFiles = new String[] {
		"font3.otf",
		"font1.otf",
		"font2.otf",
		"font4.otf",
		"font5.otf",
		"font6.otf",
		"font7.otf",
		"font8.otf",
		"font9.otf",
		""
	};
	
	/**
	 * Reorders fontFiles: slot 0 takes its last entry, then fontFiles[1], [2], [0] and [3] to [8],
	 * giving font1.otf to font9.otf in numeric order at indexes 1 to 9. fontFiles is read by
	 * simple name, so placing this above it would be an illegal forward reference.
	 */
	public static final String[] fontFilesWithDefault = new String[] {
		fontFiles[9],
		fontFiles[1],
		fontFiles[2],
		fontFiles[0],
		fontFiles[3],
		fontFiles[4],
		fontFiles[5],
		fontFiles[6],
		fontFiles[7],
		fontFiles[8]
	};
	
}
