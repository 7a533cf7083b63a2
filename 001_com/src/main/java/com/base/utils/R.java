package com.base.utils;

public final class R {
  private R() {
  }

  public static final class id {
    public static int trigger_last_time_id = 0x7f0808c0;

    private id() {
    }
  }
}
