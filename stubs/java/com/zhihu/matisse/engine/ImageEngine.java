// Stand-in for com.zhihu.matisse.engine.ImageEngine (Matisse): what draws the picker's thumbnails.
// The stand-in picker is the system's own, which draws its own, so nothing is asked of it.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
