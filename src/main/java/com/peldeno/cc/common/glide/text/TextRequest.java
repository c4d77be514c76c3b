/*
 * Model that Glide loads: the text to draw and its background color.
 */
package com.peldeno.cc.common.glide.text;

public interface TextRequest {

    String getText();

    int getBgColor();
}
