package com.telnerex.magicwidgets.jigsaw;

/**
 * The one-time guide of the classic collage's gap editor (CollageRenderer starts it the first
 * time a classic template opens): the image-and-tip alert with what its layout shows.
 */
public class CollageGapGuideActivity extends ImageStyleAlertActivity {
}
