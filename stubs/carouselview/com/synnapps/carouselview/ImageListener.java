// Stand-in for the CarouselView library (com.synnapps:carouselview), which no registry here serves.
package com.synnapps.carouselview;

import android.widget.ImageView;

/**
 * Fills the ImageView of the carousel page at a position.
 */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
