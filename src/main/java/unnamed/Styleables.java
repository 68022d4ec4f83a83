/*
 * Gives custom views a second name for aapt's styleable arrays and fixed indexes into them. They
 * are used to read attributes from the TypedArray that obtainStyledAttributes returns for one of
 * these arrays. Each index counts from 0 within its own array.
 */
package unnamed;

import com.galnofen.ad.R;

public final class Styleables {


    public static final class Attrs {
        /**
         * Example: reading maxHeight uses index 2, the third entry of the AVLoadingIndicatorView
         * array.
         */
        public static final int AVLoadingIndicatorView_indicatorColor = 0;
        public static final int AVLoadingIndicatorView_indicatorName = 1;
        public static final int AVLoadingIndicatorView_maxHeight = 2;
        public static final int AVLoadingIndicatorView_maxWidth = 3;
        public static final int AVLoadingIndicatorView_minHeight = 4;
        public static final int AVLoadingIndicatorView_minWidth = 5;
        /**
         * CheckBox_Sample's entries follow the same scheme, 0 to 2.
         */
        public static final int CheckBox_Sample_color_background = 0;
        public static final int CheckBox_Sample_color_border = 1;
        public static final int CheckBox_Sample_size = 2;
        public static final int CircleLoadingView_progress_color = 0;
        public static final int NineGridLayout_sapcing = 0;
        public static final int RatioImageView_ratio = 0;
        public static final int RingShapeView_color = 0;
        /**
         * Indexes restart at 0 for each view: SeekBarForBook's three attributes use 0 to 2.
         */
        public static final int SeekBarForBook_cicle_thum_color = 0;
        public static final int SeekBarForBook_left_seeked_color = 1;
        public static final int SeekBarForBook_right_unseeked_color = 2;
        /**
         * Entry order must stay aligned with the index constants above. The arrays are aapt's,
         * ordered by the attrs' declaration order in res/values/attrs.xml.
         */
        public static final int[] AVLoadingIndicatorView = R.styleable.AVLoadingIndicatorView;
        public static final int[] CheckBox_Sample = R.styleable.CheckBox_Sample;
        public static final int[] CircleLoadingView = R.styleable.CircleLoadingView;
        public static final int[] NineGridLayout = R.styleable.NineGridLayout;
        public static final int[] RatioImageView = R.styleable.RatioImageView;
        public static final int[] RingShapeView = R.styleable.RingShapeView;
        public static final int[] SeekBarForBook = R.styleable.SeekBarForBook;
    }
}
