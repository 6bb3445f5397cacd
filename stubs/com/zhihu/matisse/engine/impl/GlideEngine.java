// Stand-in for com.zhihu.matisse.engine.impl.GlideEngine (Matisse; no registry serves it): the
// engine that draws Matisse's gallery thumbnails. The system picker draws its own, so it holds
// nothing.
package com.zhihu.matisse.engine.impl;

/**
 * Has no members, unlike Matisse's GlideEngine, which implements ImageEngine and loads images with
 * Glide.
 */
public class GlideEngine {
}
