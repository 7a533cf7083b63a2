package com.base.router;

public final class R {
  private R() {
  }
}
