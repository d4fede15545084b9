// Stand-in for the game's texture filter mode (blaze3d FilterMode).
package com.mojang.blaze3d.textures;

/**
 * Only LINEAR here; blaze3d also has NEAREST.
 */
public enum FilterMode { LINEAR }
