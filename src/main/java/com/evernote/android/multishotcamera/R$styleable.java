package com.evernote.android.multishotcamera;

/**
 * Attribute index tables for custom views. Each constant is a position in the same-named int array
 * below and is used to read a TypedArray obtained with that array. An index and its array must
 * change together; a mismatch silently reads another attribute's value.
 */
public final class R$styleable
{
        /**
         * These three indices run 0, 2, 1 because they follow array position, not name order.
         */
        public static final int AnnouncementMaxWidthRelativeLayout_announce_maxRelativeLayoutWidth = 0;
        public static final int AnnouncementMaxWidthRelativeLayout_announce_relativeLandscapeOnly = 2;
        public static final int AnnouncementMaxWidthRelativeLayout_announce_relativePadToBound = 1;
        public static final int AnnouncementTextView_annFontType = 0;
        public static final int BubbleField_maxHeight = 1;
        public static final int BubbleField_maxWidth = 0;
        /**
         * DragSortListView indices run 0 to 17, one per entry of its 18-element array. A new
         * attribute needs index 18 and a longer array.
         */
        public static final int DragSortListView_click_remove_id = 16;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_enabled = 10;
        public static final int DragSortListView_drag_handle_id = 14;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_drag_start_mode = 13;
        public static final int DragSortListView_drop_animation_duration = 9;
        public static final int DragSortListView_fling_handle_id = 15;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_remove_animation_duration = 8;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_sort_enabled = 11;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_use_default_controller = 17;
        /**
         * ENActionBar uses 0 to 9 across a 10-entry array; EvernoteBanner below uses 0 to 12
         * across 13.
         */
        public static final int ENActionBar_bottomOverflowResource = 6;
        public static final int ENActionBar_buttonTextStyle = 3;
        public static final int ENActionBar_countTextStyle = 4;
        public static final int ENActionBar_elephantUpIcon = 2;
        public static final int ENActionBar_footerActionBarBackground = 1;
        public static final int ENActionBar_headerActionBarBackground = 0;
        public static final int ENActionBar_titleDefaultStyle = 7;
        public static final int ENActionBar_titleLongLandscapeStyle = 9;
        public static final int ENActionBar_titleLongPortraitStyle = 8;
        public static final int ENActionBar_topOverflowResource = 5;
        public static final int EvernoteBanner_actionStr = 4;
        public static final int EvernoteBanner_bannerType = 9;
        public static final int EvernoteBanner_descriptionStr = 5;
        public static final int EvernoteBanner_dismissableImage = 12;
        public static final int EvernoteBanner_hideAction = 7;
        public static final int EvernoteBanner_hideDescription = 8;
        public static final int EvernoteBanner_hideTitle = 6;
        public static final int EvernoteBanner_image = 0;
        public static final int EvernoteBanner_imagePlacement = 1;
        public static final int EvernoteBanner_leftButtonText = 10;
        public static final int EvernoteBanner_rightButtonText = 11;
        public static final int EvernoteBanner_textPlacement = 2;
        public static final int EvernoteBanner_titleStr = 3;
        public static final int EvernoteTextView_fontType = 0;
        /**
         * JessAbsListView and amsc_ENAbsListView carry the same nine indices, but their arrays
         * hold different attribute IDs, so each must be read with its own array.
         */
        public static final int JessAbsListView_cacheColorHint = 5;
        public static final int JessAbsListView_drawSelectorOnTop = 1;
        public static final int JessAbsListView_listSelector = 0;
        public static final int JessAbsListView_scrollDirectionLandscape = 8;
        public static final int JessAbsListView_scrollDirectionPortrait = 7;
        public static final int JessAbsListView_scrollingCache = 3;
        public static final int JessAbsListView_smoothScrollbar = 6;
        public static final int JessAbsListView_stackFromBottom = 2;
        public static final int JessAbsListView_transcriptMode = 4;
        /**
         * Gravity is index 0 because the first ID of JessGridView's array stands apart from the
         * consecutive rest. The index order follows that array.
         */
        public static final int JessGridView_columnWidth = 4;
        public static final int JessGridView_gravity = 0;
        public static final int JessGridView_horizontalSpacing = 1;
        public static final int JessGridView_numColumns = 6;
        public static final int JessGridView_numRows = 7;
        public static final int JessGridView_rowHeight = 5;
        public static final int JessGridView_stretchMode = 3;
        public static final int JessGridView_verticalSpacing = 2;
        public static final int MaxWidthLinearLayout_maxLinearLayoutWidth = 0;
        public static final int RichTextEditor_bold = 0;
        public static final int RichTextEditor_highlight = 1;
        public static final int RichTextEditor_underline = 2;
        public static final int RotatingImageView_frameDuration = 0;
        public static final int RotatingImageView_framesCount = 1;
        public static final int RotatingImageView_pivotX = 2;
        public static final int RotatingImageView_pivotY = 3;
        public static final int ShopWindowImageView_crop = 0;
        public static final int SlidePanel_speed = 0;
        public static final int SlidePanel_targetHeight = 1;
        public static final int StaggeredGridView_sgv_drawSelectorOnTop = 0;
        public static final int StaggeredGridView_sgv_itemMargin = 2;
        public static final int StaggeredGridView_sgv_numColumns = 1;
        public static final int StickyGridHeadersGridView_areHeadersSticky = 0;
        /**
         * StretchView and BubbleField share both attribute IDs and indices, so maxWidth is 0 and
         * maxHeight 1 in either. Changing one array alone breaks that match.
         */
        public static final int StretchView_maxHeight = 1;
        public static final int StretchView_maxWidth = 0;
        /**
         * Landscape weights take indices 0–1 and 4–5, portrait 2–3 and 6–7. The min and max of
         * each pair are adjacent.
         */
        public static final int WeightedLinearLayout_landHeightWeightMax = 5;
        public static final int WeightedLinearLayout_landHeightWeightMin = 4;
        public static final int WeightedLinearLayout_landWidthWeightMax = 1;
        public static final int WeightedLinearLayout_landWidthWeightMin = 0;
        public static final int WeightedLinearLayout_portHeightWeightMax = 7;
        public static final int WeightedLinearLayout_portHeightWeightMin = 6;
        public static final int WeightedLinearLayout_portWidthWeightMax = 3;
        public static final int WeightedLinearLayout_portWidthWeightMin = 2;
        /**
         * WrapLayout's two IDs are also JessGridView's entries 1 and 2, so horizontalSpacing is
         * index 0 here but 1 there.
         */
        public static final int WrapLayout_horizontalSpacing = 0;
        public static final int WrapLayout_verticalSpacing = 1;
        public static final int amsc_BorderFrame_amsc_borderColor = 2;
        public static final int amsc_BorderFrame_amsc_horizontalPadding = 0;
        public static final int amsc_BorderFrame_amsc_verticalPadding = 1;
        public static final int amsc_CameraPreference_amsc_title = 0;
        public static final int amsc_ENAbsListView_amsc_cacheColorHint = 5;
        public static final int amsc_ENAbsListView_amsc_drawSelectorOnTop = 1;
        public static final int amsc_ENAbsListView_amsc_listSelector = 0;
        public static final int amsc_ENAbsListView_amsc_scrollDirectionLandscape = 8;
        public static final int amsc_ENAbsListView_amsc_scrollDirectionPortrait = 7;
        public static final int amsc_ENAbsListView_amsc_scrollingCache = 3;
        public static final int amsc_ENAbsListView_amsc_smoothScrollbar = 6;
        public static final int amsc_ENAbsListView_amsc_stackFromBottom = 2;
        public static final int amsc_ENAbsListView_amsc_transcriptMode = 4;
        public static final int amsc_ENGridView_amsc_columnWidth = 4;
        public static final int amsc_ENGridView_amsc_gravity = 0;
        public static final int amsc_ENGridView_amsc_horizontalSpacing = 1;
        public static final int amsc_ENGridView_amsc_numColumns = 6;
        public static final int amsc_ENGridView_amsc_numRows = 7;
        public static final int amsc_ENGridView_amsc_rowHeight = 5;
        public static final int amsc_ENGridView_amsc_stretchMode = 3;
        public static final int amsc_ENGridView_amsc_verticalSpacing = 2;
        /**
         * amsc_IconIndicator and amsc_IconListPreference share the icons attribute at index 0; the
         * rest of each array is its own.
         */
        public static final int amsc_IconIndicator_amsc_icons = 0;
        public static final int amsc_IconIndicator_amsc_modes = 1;
        public static final int amsc_IconListPreference_amsc_icons = 0;
        public static final int amsc_IconListPreference_amsc_images = 3;
        public static final int amsc_IconListPreference_amsc_largeIcons = 2;
        public static final int amsc_IconListPreference_amsc_singleIcon = 1;
        public static final int amsc_ListPreference_amsc_defaultValue = 1;
        public static final int amsc_ListPreference_amsc_entries = 3;
        public static final int amsc_ListPreference_amsc_entryValues = 2;
        public static final int amsc_ListPreference_amsc_key = 0;
        /**
         * Array order defines the indices above. Entries ascend by ID, so inserting one shifts
         * every later index of the same view.
         */
        public static final int AnnouncementMaxWidthRelativeLayout[] = {
                0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int AnnouncementTextView[] = {
                0x7f010000
        };
        public static final int BubbleField[] = {
                0x7f010059, 0x7f01005a
        };
        /**
         * 18 IDs across two lines, matching indices 0 through 17.
         */
        public static final int DragSortListView[] = {
                0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072, 
                0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a
        };
        public static final int ENActionBar[] = {
                0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d
        };
        public static final int EvernoteBanner[] = {
                0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 
                0x7f010041, 0x7f010042, 0x7f010043
        };
        public static final int EvernoteTextView[] = {
                0x7f010035
        };
        public static final int JessAbsListView[] = {
                0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034
        };
        public static final int JessGridView[] = {
                0x7f01002a, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054
        };
        public static final int MaxWidthLinearLayout[] = {
                0x7f010068
        };
        public static final int RichTextEditor[] = {
                0x7f010027, 0x7f010028, 0x7f010029
        };
        public static final int RotatingImageView[] = {
                0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058
        };
        public static final int ShopWindowImageView[] = {
                0x7f010036
        };
        public static final int SlidePanel[] = {
                0x7f010066, 0x7f010067
        };
        public static final int StaggeredGridView[] = {
                0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int StickyGridHeadersGridView[] = {
                0x7f010026
        };
        /**
         * Same IDs as BubbleField.
         */
        public static final int StretchView[] = {
                0x7f010059, 0x7f01005a
        };
        public static final int WeightedLinearLayout[] = {
                0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062
        };
        /**
         * Shares its two IDs with the second and third JessGridView entries.
         */
        public static final int WrapLayout[] = {
                0x7f01004e, 0x7f01004f
        };
        public static final int amsc_BorderFrame[] = {
                0x7f010023, 0x7f010024, 0x7f010025
        };
        public static final int amsc_CameraPreference[] = {
                0x7f010009
        };
        public static final int amsc_ENAbsListView[] = {
                0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b
        };
        /**
         * As with JessGridView, the first ID stands apart from the consecutive rest, which is why
         * gravity is index 0.
         */
        public static final int amsc_ENGridView[] = {
                0x7f010007, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022
        };
        public static final int amsc_IconIndicator[] = {
                0x7f01000e, 0x7f01000f
        };
        public static final int amsc_IconListPreference[] = {
                0x7f01000e, 0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int amsc_ListPreference[] = {
                0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
        };

        public R$styleable()
        {
        }
}
