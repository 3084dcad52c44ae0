/*
 * Static paths to a bitmap font file and its texture image.
 */
package com.dorderen.realrally3d.assets;

public class AssetPaths {
    public static String fontPath = "font/arial32.fnt";
    public static String texturePath = "textures/arial32.png";
}
