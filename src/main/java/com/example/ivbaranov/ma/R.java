package com.example.ivbaranov.ma;

public final class R {

    public static final class attr {
        public static final int mli_initials = 2130772341;
        public static final int mli_initials_number = 2130772342;
        public static final int mli_letter = 2130772337;
        public static final int mli_letter_color = 2130772338;
        public static final int mli_letter_size = 2130772339;
        public static final int mli_letters_number = 2130772340;
        public static final int mli_round_rect_rx = 2130772343;
        public static final int mli_round_rect_ry = 2130772344;
        public static final int mli_shape_color = 2130772335;
        public static final int mli_shape_type = 2130772336;
    }

    public static final class id {
        public static final int circle = 2131689547;
        public static final int rect = 2131689548;
        public static final int round_rect = 2131689549;
        public static final int triangle = 2131689550;
    }

    public static final class styleable {
        public static final int MaterialLetterIcon_mli_initials = 6;
        public static final int MaterialLetterIcon_mli_initials_number = 7;
        public static final int MaterialLetterIcon_mli_letter = 2;
        public static final int MaterialLetterIcon_mli_letter_color = 3;
        public static final int MaterialLetterIcon_mli_letter_size = 4;
        public static final int MaterialLetterIcon_mli_letters_number = 5;
        public static final int MaterialLetterIcon_mli_round_rect_rx = 8;
        public static final int MaterialLetterIcon_mli_round_rect_ry = 9;
        public static final int MaterialLetterIcon_mli_shape_color = 0;
        public static final int MaterialLetterIcon_mli_shape_type = 1;
        public static final int[] MaterialLetterIcon = {R.attr.mli_shape_color, R.attr.mli_shape_type, R.attr.mli_letter, R.attr.mli_letter_color, R.attr.mli_letter_size, R.attr.mli_letters_number, R.attr.mli_initials, R.attr.mli_initials_number, R.attr.mli_round_rect_rx, R.attr.mli_round_rect_ry};
    }
}
