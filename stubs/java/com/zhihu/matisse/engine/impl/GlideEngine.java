// Stand-in for com.zhihu.matisse.engine.impl.GlideEngine (Matisse): the Glide thumbnail engine.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
