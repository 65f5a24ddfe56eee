/*
 * Enumerates fill kinds: none, a pattern, or a texture.
 */
package com.obvovan.ptouch.lbxwrapper

enum class FillType {
  NONE,
  PATTERN,
  TEXTURE,
}
