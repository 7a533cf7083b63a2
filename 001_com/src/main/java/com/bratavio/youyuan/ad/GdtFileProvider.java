/*
 * Registers a FileProvider subclass under its own class name, with no added behaviour.
 */
package com.bratavio.youyuan.ad;

import androidx.core.content.FileProvider;

public class GdtFileProvider extends FileProvider {

}
