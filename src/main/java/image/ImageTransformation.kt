package image

import com.bumptech.glide.load.resource.bitmap.CenterInside

/**
 * The transformation of the rating stars' gif (TaskRunnable kind 12): each frame is kept whole
 * inside the view, scaled down only when it is larger.
 */
class ImageTransformation : CenterInside()
