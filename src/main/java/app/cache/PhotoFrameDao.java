/*
 * Looks up background styles by a list of names or by a single name, and stores a list of frames
 * in one call.
 */
package app.cache;

import app.model.BackgroundStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups in mw_photo_frame_db by frame name, implemented by PhotoFrameDaoImpl.
 */
public interface PhotoFrameDao {
    ArrayList<BackgroundStyle> findByNames(ArrayList<String> names);

    BackgroundStyle findByName(String name);

    /** Keeps the frames (a frame already kept under the name is replaced). */
    void insertAll(List<BackgroundStyle> frames);
}
