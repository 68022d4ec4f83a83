package unnamed;

/**
 * The index constants are positions inside the int[] array of the same prefix. For example,
 * AVLoadingIndicatorView_maxHeight = 2 reads the third entry of AVLoadingIndicatorView.
 */
public final class Styleables {


    public static final class Attrs {
        public static final int AVLoadingIndicatorView_indicatorColor = 0;
        public static final int AVLoadingIndicatorView_indicatorName = 1;
        public static final int AVLoadingIndicatorView_maxHeight = 2;
        public static final int AVLoadingIndicatorView_maxWidth = 3;
        public static final int AVLoadingIndicatorView_minHeight = 4;
        public static final int AVLoadingIndicatorView_minWidth = 5;
        public static final int CheckBox_Sample_color_background = 0;
        public static final int CheckBox_Sample_color_border = 1;
        public static final int CheckBox_Sample_size = 2;
        public static final int CircleLoadingView_progress_color = 0;
        public static final int NineGridLayout_sapcing = 0;
        public static final int RatioImageView_ratio = 0;
        public static final int RingShapeView_color = 0;
        public static final int SeekBarForBook_cicle_thum_color = 0;
        public static final int SeekBarForBook_left_seeked_color = 1;
        public static final int SeekBarForBook_right_unseeked_color = 2;
        /**
         * Entry order must stay aligned with the index constants above. Reordering an array
         * changes which entry every index reads.
         */
        public static final int[] AVLoadingIndicatorView = {
                2130837508, 2130837509, 2130837511,
                2130837512, 2130837513, 2130837514
        };
        public static final int[] CheckBox_Sample = {
                2130837506, 2130837507, 2130837520
        };
        public static final int[] CircleLoadingView = {
                2130837515
        };
        public static final int[] NineGridLayout = {
                2130837519
        };
        public static final int[] RatioImageView = {
                2130837516
        };
        public static final int[] RingShapeView = {
                2130837505
        };
        public static final int[] SeekBarForBook = {
                2130837504, 2130837510, 2130837518
        };
    }
}
