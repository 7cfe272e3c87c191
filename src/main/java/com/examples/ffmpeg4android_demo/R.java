package com.examples.ffmpeg4android_demo;

public final class R
{
  public static final class string
  {
    public static final int app_name = 2131230769;
    public static final int commandText = 2131230914;
    public static final int commandTextView = 2131230915;
    public static final int email = 2131231036;
    public static final int full_app_name = 2131231125;
    public static final int welcome_1 = 2131231418;
    public static final int welcome_2 = 2131231419;
    public static final int welcome_3 = 2131231420;
    public static final int welcome_demo = 2131231421;
  }

  public static final class style
  {
    public static final int h1 = 2131493304;
    public static final int h2 = 2131493305;
    public static final int t1 = 2131493310;
  }

  public static final class id {
	    public static final int action_about = 2131690069;
  }

  public static final class menu
  {
    public static final int main = 2131820556;
  }
}
