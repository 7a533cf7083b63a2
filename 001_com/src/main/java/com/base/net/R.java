package com.base.net;

public final class R {
  private R() {
  }
}
