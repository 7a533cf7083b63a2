package com.base.webview;

public final class R {
  private R() {
  }

  public static final class id {
    public static int bar_title = 0x7f080076;

    public static int ibBack = 0x7f0801d8;

    public static int ibClose = 0x7f0801d9;

    public static int progress_horizontal = 0x7f08076e;

    public static int top_layout = 0x7f0808b3;

    public static int webview_content = 0x7f080916;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_gray_webview_layout = 0x7f0b001e;

    private layout() {
    }
  }
}
