package cyrarex.android;

public final class R
{
    public static final class id
    {
        public static final int horizontal = 2131361808;
        public static final int leftToRight = 2131361806;
        public static final int topToBottom = 2131361807;
        public static final int vertical = 2131361809;
        public static final int bottom = 2131361802;
        public static final int left = 2131361804;
        public static final int none = 2131361799;
        public static final int right = 2131361805;
        public static final int top = 2131361803;
    }

    public static final class attr
    {
        public static final int radiusTopRightX = 2130772011;
        public static final int bottom = 2130772002;
        public static final int anchorView = 2130772044;
        public static final int radiusBottomLeftX = 2130772015;
        public static final int flowDirection = 2130772018;
        public static final int layout_drawOrder = 2130772033;
        public static final int radiusTopLeftX = 2130772009;
        public static final int waitingDrawableBehavior = 2130772031;
        public static final int offsetToSizeRate = 2130772023;
        public static final int radiusTopRightY = 2130772012;
        public static final int shadowDy = 2130772038;
        public static final int sizeTriggerWorking = 2130772024;
        public static final int radiusTopLeftY = 2130772010;
        public static final int waitingDrawable = 2130772028;
        public static final int earseColorFilter = 2130772040;
        public static final int boundaryView = 2130772043;
        public static final int sizeWhenWorking = 2130772025;
        public static final int shadowRadius = 2130772036;
        public static final int hemline = 2130772005;
        public static final int emptyViewLayout = 2130772020;
        public static final int radiusBottomLeftY = 2130772016;
        public static final int edgePath = 2130772041;
        public static final int shrinkingDurationInMill = 2130772026;
        public static final int radiusX = 2130772007;
        public static final int width = 2130772003;
        public static final int contentLayout = 2130772042;
        public static final int waitingDrawableDuration = 2130772030;
        public static final int shadowColor = 2130772039;
        public static final int radiusBottomRightY = 2130772014;
        public static final int defaultOnly = 2130772029;
        public static final int position = 2130772004;
        public static final int defaultDrawable = 2130772027;
        public static final int tall = 2130772006;
        public static final int lanesCount = 2130772017;
        public static final int borderColor = 2130772035;
        public static final int borderWidth = 2130772034;
        public static final int left = 2130771999;
        public static final int shadowDx = 2130772037;
        public static final int layout_measureOrder = 2130772032;
        public static final int headerViewLayout = 2130772019;
        public static final int orientation = 2130772021;
        public static final int radiusBottomRightX = 2130772013;
        public static final int radiusY = 2130772008;
        public static final int top = 2130772000;
        public static final int initialSize = 2130772022;
        public static final int right = 2130772001;
    }

    public static final class style
    {
        public static final int Widget_Defaults_ListViewWithLanes = 2131492872;
        public static final int Widget_Defaults_ShrinkingView = 2131492873;
    }

    public static final class styleable
    {
        public static final int[] Widget_ListViewWithLanes = new int[] { 2130772017, 2130772018, 2130772019, 
                2130772020};
        public static final int Widget_ExtendedLinearLayout_Layout_layout_drawOrder = 1;
        public static final int Widget_ShrinkingView_shrinkingDurationInMill = 5;
        public static final int Widget_ExtendedLinearLayout_Layout_layout_measureOrder = 0;
        public static final int Widget_ShrinkingView_orientation = 0;
        public static final int[] Drawing_RectPath_Corner = new int[] { 2130772007, 2130772008, 2130772009, 
                2130772010, 2130772011, 2130772012, 
                2130772013, 2130772014, 2130772015, 
                2130772016};
        public static final int Drawing_RectPath_Angle_position = 0;
        public static final int Drawing_RectPath_Corner_radiusBottomLeftX = 8;
        public static final int Drawing_RectPath_Corner_radiusTopLeftX = 2;
        public static final int[] Widget_ShrinkingView = new int[] { 2130772021, 2130772022, 2130772023, 
                2130772024, 2130772025, 2130772026};
        public static final int[] Widget_CustomPathEdgeLayout = new int[] { 2130772041};
        public static final int[] Widget_LayoutWrapperView = new int[] { 2130772042};
        public static final int Drawing_RectPath_Corner_radiusTopLeftY = 3;
        public static final int Widget_ListViewWithLanes_flowDirection = 1;
        public static final int Drawing_RectPath_Angle_hemline = 1;
        public static final int Widget_ShrinkingView_offsetToSizeRate = 2;
        public static final int[] Widget_ClippedEdgeLayout = new int[] { 2130772034, 2130772035, 2130772036, 
                2130772037, 2130772038, 2130772039, 
                2130772040};
        public static final int[] Widget_ExtendedLinearLayout_Layout = new int[] { 2130772032, 2130772033};
        public static final int Widget_OverflowView_anchorView = 1;
        public static final int Widget_ClippedEdgeLayout_borderColor = 1;
        public static final int Drawing_Path_Padding_bottom = 3;
        public static final int Widget_ShrinkingView_sizeTriggerWorking = 3;
        public static final int[] Widget_OverflowView = new int[] { 2130772043, 2130772044};
        public static final int Drawing_RectPath_Angle_tall = 2;
        public static final int[] Drawing_RectPath_Angle = new int[] { 2130772004, 2130772005, 2130772006};
        public static final int Widget_ShrinkingView_sizeWhenWorking = 4;
        public static final int Drawing_Path_Size_width = 0;
        public static final int Widget_ExtendedImageView_waitingDrawableBehavior = 4;
        public static final int Widget_LayoutWrapperView_contentLayout = 0;
        public static final int Drawing_RectPath_Corner_radiusTopRightX = 4;
        public static final int Widget_ListViewWithLanes_lanesCount = 0;
        public static final int Drawing_Path_Padding_left = 0;
        public static final int Widget_OverflowView_boundaryView = 0;
        public static final int Drawing_RectPath_Corner_radiusBottomRightY = 7;
        public static final int Drawing_RectPath_Corner_radiusTopRightY = 5;
        public static final int Widget_ShrinkingView_initialSize = 1;
        public static final int Widget_ClippedEdgeLayout_earseColorFilter = 6;
        public static final int[] Drawing_Path_Padding = new int[] { 2130771999, 2130772000, 2130772001, 
                2130772002};
        public static final int Drawing_RectPath_Corner_radiusX = 0;
        public static final int Drawing_Path_Padding_right = 2;
        public static final int Drawing_Path_Padding_top = 1;
        public static final int Widget_ClippedEdgeLayout_shadowColor = 5;
        public static final int Drawing_RectPath_Corner_radiusBottomRightX = 6;
        public static final int Widget_ExtendedImageView_defaultOnly = 2;
        public static final int Widget_ExtendedImageView_waitingDrawableDuration = 3;
        public static final int Widget_ClippedEdgeLayout_shadowDx = 3;
        public static final int Widget_ClippedEdgeLayout_shadowDy = 4;
        public static final int Widget_ExtendedImageView_defaultDrawable = 0;
        public static final int[] Drawing_Path_Size = new int[] { 2130772003};
        public static final int Widget_ClippedEdgeLayout_shadowRadius = 2;
        public static final int Widget_ClippedEdgeLayout_borderWidth = 0;
        public static final int Widget_ListViewWithLanes_headerViewLayout = 2;
        public static final int Drawing_RectPath_Corner_radiusY = 1;
        public static final int Drawing_RectPath_Corner_radiusBottomLeftY = 9;
        public static final int Widget_CustomPathEdgeLayout_edgePath = 0;
        public static final int[] Widget_ExtendedImageView = new int[] { 2130772027, 2130772028, 2130772029, 
                2130772030, 2130772031};
        public static final int Widget_ExtendedImageView_waitingDrawable = 1;
        public static final int Widget_ListViewWithLanes_emptyViewLayout = 3;
    }
}
